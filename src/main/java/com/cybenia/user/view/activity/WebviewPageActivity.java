/*
 * Shows a web page whose address comes from the launching intent, either as a full-screen page
 * with a bottom bar or as a floating panel that slides up from below. onCreate reads the extras,
 * sets up the window and layout and wires the back and close buttons. initProgressWebView then
 * builds the web view, applies its settings and loads the page, or an offline error page. In
 * floating mode the panel is sized and animated here, JavaScript is turned on and a bridge object
 * is exposed to the page, and closeWithAnim later reverses the slide before finishing. Back
 * navigation walks the web history first and closes the screen only when no history is left.
 */
package com.cybenia.user.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenia.api.AldWebViewInterface;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.user.view.ui.ProgressWebView;

public class WebviewPageActivity extends Activity {
	private TextView titleView;
	private ProgressWebView progressWebView;

	public static final int FILECHOOSER_RESULTCODE = 1;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_13 = 6;

	// 是否显示标题
	private boolean isViewNullTitle;

	public ValueCallback<Uri> mUploadMessage;
	private boolean isFloat;

	private String url;
	private AldWebViewInterface aldWebViewInterface;
	private RelativeLayout webViewBody;
	/**
	 * Vertical offsets used only in floating mode: the panel rests at startHeight (10% of screen
	 * height) when open and slides out to endHeight (60%), so on a 2000 px tall screen it sits 200
	 * px down and leaves at 1200 px.
	 */
	private int startHeight;
	private int endHeight;
	private boolean entered = false;

	/**
	 * Set once the closing slide begins, so repeated taps or back presses start no second
	 * animation and no second finish call.
	 */
	private boolean isClosing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		url = getIntent().getStringExtra("webview_url");
		isFloat = getIntent().getBooleanExtra("IS_VIEW_FLOATING", false);
		// A non-null customer service extra, whatever its value, replaces the passed URL with the
		// address built by ApiClient.
		String customerService = getIntent().getStringExtra("CUSTOMER_SERVICE_URL");

		if (customerService != null) {
			url = ApiClient.getInstance().getWebCustomerServiceUrl(this);
		}
		if (getIntent().getBooleanExtra("IS_VIEW_NULL_TITLE", true)) {
			isViewNullTitle = getIntent().getBooleanExtra("IS_VIEW_NULL_TITLE", false);
		}
		// With no address to load, the screen closes at once; onDestroy checks the web view for
		// null because it is never created on this path.
		if (TextUtils.isEmpty(url)) {
			Utils.ToastUtil.show(this, "url为空");
			finish();
			return;
		}
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// From Android 9 the window may draw into the display cutout on the short edges, so the
		// page can use the full height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(attributes);
		}
		
		//去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The no-title request just above has to come before setContentView, because window
		// features cannot be requested once content is added; the layout is resolved by name
		// through ResUtil.
		setContentView(Utils.ResUtil.getResId(WebviewPageActivity.this, "layout", "google_webview_page"));

		RelativeLayout bottomview = findViewById(Utils.ResUtil.getResId(this, "id", "ald_webview_bottom"));
		if (isFloat) {

			DisplayMetrics metrics = this.getResources().getDisplayMetrics();
			// For a 2000 px screen this gives startHeight 200 and endHeight 1200, and the panel
			// below is given a height of 1800 px.
			startHeight = (int) (metrics.heightPixels * 0.1f);
			endHeight = (int) (metrics.heightPixels * 0.6f);
			webViewBody = findViewById(Utils.ResUtil.getResId(this, "id", "ald_webview_body"));
			// The slide-in waits until the panel is laid out and about to draw, so the start
			// offset is applied before anything is shown.
			webViewBody.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					webViewBody.getViewTreeObserver().removeOnPreDrawListener(this);
					// 只执行一次，防止多次重复从endHeight升到startHeight
					if (!entered) {
						entered = true;
						webViewBody.setTranslationY(endHeight);
						webViewBody.animate()
								.translationY(startHeight)
								.setDuration(280L)
								.setInterpolator(new DecelerateInterpolator())
								.start();
					}
					// Returning true lets this first frame draw, already moved to the endHeight
					// offset.
					return true;
				}
			});
			ViewGroup.LayoutParams layoutParams = webViewBody.getLayoutParams();
			layoutParams.height = (int) (metrics.heightPixels * 0.9f);
			webViewBody.setLayoutParams(layoutParams);

			// The floating panel hides the bottom bar and gets a bridge whose close request
			// finishes the activity directly, without the slide-out animation.
			bottomview.setVisibility(View.GONE);
			aldWebViewInterface = new AldWebViewInterface(this);
			aldWebViewInterface.setWebViewH5Listener(new AldWebViewInterface.WXWebViewListener() {
				@Override
				public void onPay(String url) {
				}

				@Override
				public void isClose() {
					finish();
				}
			});
		}else{
			// Only full-screen mode reports a page view, under the payment screen name.
			AnalysisUtils.getInstance().sendPageEvent(WebviewPageActivity.this,
					"支付界面");
			bottomview.setVisibility(View.VISIBLE);
		}
		Button backBtn = findViewById(Utils.ResUtil.getResId(this, "id", "gowan_webview_back"));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isFloat){
					AnalysisUtils.getInstance().sendClickEvent(WebviewPageActivity.this, "悬浮窗红包界面", "48", "返回按钮");
				}else{
					AnalysisUtils.getInstance().sendClickEvent(WebviewPageActivity.this, "支付界面", "52", "返回按钮");
				}
				// Steps back through the page history first; see doFinish.
				doFinish();
			}
		});

		titleView = findViewById(Utils.ResUtil.getResId(this, "id", "gowan_webview_title"));

		ImageView closeView = findViewById(Utils.ResUtil.getResId(this, "id", "gowan_close"));
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the back button, close ignores the page history and always leaves the
				// screen; it is animated only for the floating panel.
				if(isFloat){
					AnalysisUtils.getInstance().sendClickEvent(WebviewPageActivity.this, "悬浮窗红包界面", "49", "关闭按钮");
					closeWithAnim();// 悬浮窗才用动画
				}else {
					AnalysisUtils.getInstance().sendClickEvent(WebviewPageActivity.this, "支付界面", "53", "关闭按钮");
					finish();
				}
			}
		});
		initProgressWebView(WebviewPageActivity.this);

	}

	/**
	 * Slides the panel from its resting offset down to endHeight over 220 ms, then finishes.
	 * Callers reach it only when isFloat is true, which is the only case where webViewBody is
	 * assigned.
	 */
	private void closeWithAnim() {
		if (isClosing) return;
		isClosing = true;

		webViewBody.animate()
				.translationY(endHeight)
				.setDuration(220L)
				.setInterpolator(new AccelerateInterpolator())
				.withEndAction(() -> {
					// The end action does nothing if the activity is already finishing, for
					// example when the bridge closed it during the slide.
					if (!isFinishing()) {
						finish();                                // 真正的 Activity 结束
						overridePendingTransition(0, 0);         // 避免系统用默认退场动画覆盖
					}
				})
				.start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initProgressWebView(Context context) {

		// The web view is created in code and added to the layout's container instead of being
		// declared in the layout.
		progressWebView = new ProgressWebView(this);
		progressWebView.setProgressBarVisible(false);
		progressWebView.setVerticalScrollBarEnabled(true);
		progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		FrameLayout layout = findViewById(Utils.ResUtil.getResId(this, "id", "gowan_webview_container"));
		layout.addView(progressWebView);

		WebSettings settings = progressWebView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setSupportZoom(true);
		settings.setSaveFormData(true);

		settings.setSavePassword(true);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setSupportMultipleWindows(false);

		settings.setDomStorageEnabled(true);
		// 悬浮窗模式下启用JS并注入接口
		if (isFloat) {
			// JavaScript and the bridge are enabled only when floating mode is on and the bridge
			// was built in onCreate; otherwise JavaScript keeps its default disabled state. The 38
			// bottom padding is in raw pixels.
			if (aldWebViewInterface != null) {
				layout.setPadding(0, 0, 0, 38);
				progressWebView.setHorizontalScrollBarEnabled(false);
				settings.setLoadWithOverviewMode(true);
				settings.setJavaScriptEnabled(true);
				//noinspection AddJavascriptInterface
				progressWebView.addJavascriptInterface(aldWebViewInterface, "gowanWebview");
			}
		}
		
		settings.setGeolocationEnabled(true);
		settings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
		settings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		// createInstance has to run before getInstance, which throws if no instance exists; sync
		// then flushes cookies before the page loads.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		// When offline, an HTML error message taken from the string resources is shown instead of
		// the requested address.
		if (ApiClient.isNetworkConnected(this)) {
			progressWebView.loadUrl(url);// 载入网页
		} else {
			progressWebView.loadData(this.getResources().getString(Utils.ResUtil.getResId(this, "string", "ald_network_error_try")),
					"text/html; charset=UTF-8", null);// 直接将HTML代码嵌入页面
		}

		// These clients only log page start and finish and pass progress to the default handling.
		progressWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String str, Bitmap bitmap) {
				super.onPageStarted(view, str, bitmap);
				Logger.d("onPageStarted");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.d("onPageFinished");
			}
		});
		progressWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
		});

	}

	@Override
	public void onBackPressed() {
		doFinish();
	}

	/**
	 * Shared by the back button and the system back key: steps back in the web history while
	 * possible, otherwise closes with the floating slide or a plain finish.
	 */
	private void doFinish() {
		if (progressWebView != null && progressWebView.canGoBack()) {
			progressWebView.goBack();
		} else {
			if (isFloat) {
				 closeWithAnim();
			} else {
				finish();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate finished early because the URL was empty.
		if (progressWebView != null) {
			progressWebView.destroy();
		}
	}

}
