javascript:(function () {
    /* Lets the player save a page image: a long press on an img hands its address to the WebView's
       download path through a link with the download attribute. Injected again as a page loads, so
       it sets itself up once per page. */
    if (window.__saveImageJs) return;
    window.__saveImageJs = true;
    var timer = null;
    function cancel() {
        if (timer) clearTimeout(timer);
        timer = null;
    }
    function save(img) {
        var link = document.createElement('a');
        link.href = img.currentSrc || img.src;
        link.download = '';
        document.body.appendChild(link);
        link.click();
        document.body.removeChild(link);
    }
    document.addEventListener('touchstart', function (e) {
        cancel();
        var target = e.target;
        if (target && target.tagName === 'IMG') {
            timer = setTimeout(function () { timer = null; save(target); }, 600);
        }
    }, true);
    document.addEventListener('touchend', cancel, true);
    document.addEventListener('touchmove', cancel, true);
})();
