/*
 * Tests the account screens, each opened the way the game opens it. setUp starts a local
 * AccountServer and points SDK_URL at it, clears the logged-in user, and replaces AldUserSDK's
 * third-party SDKApi with one that keeps each sign-in callback it is given. It also installs an
 * SdkCallBack that counts logouts. A helper first makes the game-facing call, then builds the
 * started intent into a real activity with Robolectric. The tests then drive views by resource
 * name and check toasts, finished screens and the server's stored accounts.
 */
package com.cybenia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cybenia.user.view.activity.Screens.opened;
import static com.cybenia.user.view.activity.Screens.string;
import static com.cybenia.user.view.activity.Screens.text;
import static com.cybenia.user.view.activity.Screens.type;
import static com.cybenia.user.view.activity.Screens.view;
import static com.cybenia.user.view.activity.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.cybenia.api.ApiClient;
import com.cybenia.backend.AccountServer;
import com.cybenia.channel.SDKApi;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.SdkCallBack;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The account screens, each opened where the program opens it: switch account, account binding,
 * the privacy policy reader and the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Started fresh in setUp and stopped in tearDown; its url() is what SDK_URL points to.
     */
    private AccountServer server;
    private Activity game;
    /**
     * Counts onLogout calls; a third-party login from the switch screen must add exactly one.
     */
    private int logouts;
    /** What the channel got from the screen that built its sign-in buttons, by scene. */
    private final IResultInfoCallBack[] channel = new IResultInfoCallBack[4];

    @Before
    public void setUp() throws Exception {
        server = AccountServer.start();
        // SDK_URL routes the SDK's requests to the local server; tearDown clears it so later tests
        // don't reach a stopped server.
        System.setProperty("SDK_URL", server.url());
        // With no current user, opening the login screen has to use the saved session or show the
        // login form.
        AldTempData.getInstance().user = null;
        AldUserSDK.getInstance().mThird = new SDKApi() {
            @Override
            public void initThirdView(Activity activity, View view, IResultInfoCallBack infoCallBack, Object... args) {
                // Keeps the callback instead of showing real sign-in buttons, so a test can later
                // feed a sign-in result to the screen that built them.
                channel[(int) args[1]] = infoCallBack;
            }
        };
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Set directly instead of through init, so only onLogout is observed and no SDK start-up
        // runs.
        GameSdkImpl.getInstance().mSdkCallback = new SdkCallBack() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onLogout() {
                logouts++;
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("SDK_URL");
    }

    private SwitchAccountActivity openSwitch() throws InterruptedException {
        GameSdkImpl.getInstance().switchAccount(game);
        // switchAccount only starts SwitchAccountActivity from the game; the started intent is
        // built here into a real activity.
        return Robolectric.buildActivity(SwitchAccountActivity.class, opened(game, SwitchAccountActivity.class)).setup().get();
    }

    private LoginActivity openLogin() throws InterruptedException {
        AldUserSDK.getInstance().login(game);
        return Robolectric.buildActivity(LoginActivity.class, opened(game, LoginActivity.class)).setup().get();
    }

    /** A guest login kept on the device, as the guest button leaves it. */
    private int guestSession() throws InterruptedException {
        String[] reply = {null};
        // The guest login gets empty arguments; its encrypted reply is awaited because the call
        // answers asynchronously.
        ApiClient.getInstance().guestLogin("", "", "", result -> reply[0] = result);
        waitFor(() -> reply[0] != null);
        // Saved with login type 9, the type the guest button stores, so the next login screen
        // finds a guest session to log in with again.
        ApiClient.getInstance().saveDataInDB(9, null, null, ApiClient.getInstance().decryptResponseResult(reply[0]));
        // Clearing the current user forces the next login screen to auto-login from the saved
        // session.
        AldTempData.getInstance().user = null;
        return AldUserInitData.getInstance().mSession.sessionId;
    }

    @Test
    public void switchAccountOpensTheAccountLoginContinuesOrShowsThePolicy() throws Exception {
        SwitchAccountActivity switcher = openSwitch();
        // The guest-mode row shows the lp_play string.
        assertEquals(string("lp_play"), text(switcher, "ald_switch_account_guest_mode_txt"));
        view(switcher, "ald_switch_account_privacy_policy").performClick();
        // The privacy link only starts PrivacyPolicyActivity; the switch screen stays open for the
        // next tap.
        opened(switcher, PrivacyPolicyActivity.class);

        view(switcher, "ald_switch_account_account_login").performClick();
        // Choosing account login closes the switch screen and starts LoginActivity with the
        // username field showing.
        assertTrue(switcher.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened(switcher, LoginActivity.class)).setup().get();
        assertTrue(view(login, "ald_login_account_username").isShown());

        SwitchAccountActivity again = openSwitch();
        // Guest mode just closes the switch screen.
        view(again, "ald_switch_account_guest_mode").performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aThirdPartyAccountChosenOnTheSwitchScreenLogsTheGameOut() throws Exception {
        SwitchAccountActivity switcher = openSwitch();
        // A result with code 1 is a failure: its message is toasted and the switch screen stays
        // open.
        channel[2].onResult(new ResultInfo(1, "Sign-in cancelled", ""));
        assertEquals("Sign-in cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(switcher.isFinishing());

        // A code 0 result with mode "3" and an open_id logs in with the server. The game is logged
        // out once and the new user is stored with login type 3, with the server's user id as its
        // session id.
        channel[2].onResult(new ResultInfo(0, "", "{\"mode\":\"3\",\"open_id\":\"g-42\",\"token\":\"t\"}"));
        waitFor(switcher::isFinishing);
        assertEquals(1, logouts);
        assertEquals(3, AldTempData.getInstance().user.loginType);
        assertEquals(AldTempData.getInstance().user.sessionId, server.account(AldTempData.getInstance().user.userName).userId);
    }

    /** A guest's auto-login whose answer asks for a bind opens the bind screen. */
    private AccountBindActivity openBind() throws InterruptedException {
        int userId = guestSession();
        LoginActivity login = openLogin();
        // Idling two seconds lets the delayed auto-login run; the server's answer for a guest
        // makes LoginActivity start the bind screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class, opened(login, AccountBindActivity.class)).setup().get();
        // The bind rows appear only after the screen has loaded, hence the wait.
        waitFor(() -> view(bind, "ald_user_email_bind_txt") != null);
        // Binding must keep the guest's session id.
        assertEquals(userId, AldUserInitData.getInstance().mSession.sessionId);
        return bind;
    }

    @Test
    public void aGuestBindsAnEmailWithTheCodeSentToIt() throws Exception {
        AccountBindActivity bind = openBind();
        // The email row's label before binding; after binding it gains a bracketed bound suffix.
        String email = string("lp_bind_email");
        view(bind, "ald_user_email_bind").performClick();
        // Without the policy box ticked, the toast joins lp_pleas_check and lp_privacy_policy.
        assertEquals(string("lp_pleas_check") + string("lp_privacy_policy"), ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(bind, "ald_user_bind_check")).setChecked(true);
        view(bind, "ald_user_email_bind").performClick();
        waitFor(() -> view(bind, "ald_email_back") != null);
        // The email form's back button returns to the bind list, where the box must be ticked
        // again before the email form opens.
        view(bind, "ald_email_back").performClick();
        waitFor(() -> view(bind, "ald_user_email_bind") != null);

        ((CheckBox) view(bind, "ald_user_bind_check")).setChecked(true);
        view(bind, "ald_user_email_bind").performClick();
        waitFor(() -> view(bind, "ald_email_getcode") != null);
        type(bind, "ald_email_email", "guest@example.com");
        view(bind, "ald_email_getcode").performClick();
        // Asking for a code starts a countdown shown on the button with the ald_wait prefix, and
        // the email field can't be focused until it ends.
        waitFor(() -> text(bind, "ald_email_getcode").startsWith(string("ald_wait")));
        assertFalse(view(bind, "ald_email_email").isFocusableInTouchMode());
        // When the countdown ends, the fields can be tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(view(bind, "ald_email_email").isFocusableInTouchMode());
        assertTrue(view(bind, "ald_email_pwd").isFocusableInTouchMode());
        type(bind, "ald_email_pwd", "secret9");
        // Prefixing "x" makes the code wrong, so the server refuses and the enter button stays on
        // screen.
        type(bind, "ald_email_code", "x" + server.sentCode("guest@example.com"));
        view(bind, "ald_email_enter").performClick();
        waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(bind, "ald_email_enter").isShown());

        type(bind, "ald_email_code", server.sentCode("guest@example.com"));
        view(bind, "ald_email_enter").performClick();
        // The full-width bracket marks the bound state: the label becomes the email label, "（",
        // lp_bind and "）", and the email row is disabled.
        waitFor(() -> view(bind, "ald_user_email_bind") != null && text(bind, "ald_user_email_bind_txt").contains("（"));
        assertEquals(email + "（" + string("lp_bind") + "）", text(bind, "ald_user_email_bind_txt"));
        assertFalse(view(bind, "ald_user_email_bind").isEnabled());
        assertEquals("secret9", server.account("guest@example.com").password);

        // Guest mode closes the bind screen.
        view(bind, "ald_user_bind_guest_mode").performClick();
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aGoogleSignInFromTheChannelIsBoundAndShownBound() throws Exception {
        AccountBindActivity bind = openBind();
        // The scene 3 callback belongs to the bind screen. A successful mode "3" sign-in binds
        // that account to the guest, marks only the Google row as bound and records bind type 3 on
        // the server.
        channel[3].onResult(new ResultInfo(0, "", "{\"mode\":\"3\",\"open_id\":\"g-7\",\"token\":\"t\"}"));
        waitFor(() -> text(bind, "ald_user_google_bind_txt").contains("（"));
        assertFalse(view(bind, "ald_user_google_bind").isEnabled());
        assertTrue(view(bind, "ald_user_email_bind").isEnabled());
        assertTrue(server.account(AldUserInitData.getInstance().mSession.userName).binds.contains(3));
    }

    private ActivityController<PrivacyPolicyActivity> openPrivacy() throws InterruptedException {
        SwitchAccountActivity switcher = openSwitch();
        view(switcher, "ald_switch_account_privacy_policy").performClick();
        // The controller is returned, not the activity, so a test can later drop and regain window
        // focus.
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, opened(switcher, PrivacyPolicyActivity.class))
                .setup().windowFocusChanged(true);
    }

    @Test
    public void thePrivacyReaderPagesForwardAndBack() throws Exception {
        ActivityController<PrivacyPolicyActivity> controller = openPrivacy();
        PrivacyPolicyActivity reader = controller.get();
        String first = text(reader, "ald_privacy_policy_txt");
        // The first page starts with the title and stops before Section 14.
        assertTrue(first.startsWith("Privacy Policy"));
        assertFalse(first.contains("Section 14"));

        view(reader, "ald_privacy_policy_right_arrow").performClick();
        String second = text(reader, "ald_privacy_policy_txt");
        assertTrue(second.contains("Section 14"));
        assertFalse(second.contains("Privacy Policy"));
        view(reader, "ald_privacy_policy_right_arrow").performClick();
        // A second right tap leaves the text unchanged, so the second page is the last one.
        assertEquals(second, text(reader, "ald_privacy_policy_txt"));
        // Leaving the window and coming back keeps the page.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(second, text(reader, "ald_privacy_policy_txt"));

        // The left arrow goes back to the first page, and enter closes the reader.
        view(reader, "ald_privacy_policy_left_arrow").performClick();
        assertEquals(first, text(reader, "ald_privacy_policy_txt"));
        view(reader, "ald_privacy_policy_enter").performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    @Config(qualifiers = "ru")
    public void thePrivacyTextFollowsTheLanguage() throws Exception {
        assertTrue(text(openPrivacy().get(), "ald_privacy_policy_txt").startsWith("Политика конфиденциальности"));
    }

    private WebviewPageActivity openPage(LoginActivity login, int operateType, String url) throws InterruptedException {
        View tagged = new View(login);
        // LoginActivity.onClick chooses its action from the view's tag under sdk_tag_operate_type,
        // so a bare view carrying that tag triggers the same action as a button would.
        tagged.setTag(login.getResources().getIdentifier("sdk_tag_operate_type", "id", login.getPackageName()), operateType);
        login.onClick(tagged);
        Intent intent = opened(login, WebviewPageActivity.class);
        // The page address travels as the webview_url extra; the helper checks it before building
        // the page.
        assertEquals(url, intent.getStringExtra("webview_url"));
        return Robolectric.buildActivity(WebviewPageActivity.class, intent).setup().get();
    }

    private static WebView webView(WebviewPageActivity page) {
        // The page's WebView is the first child of gowan_webview_container.
        return (WebView) ((ViewGroup) view(page, "gowan_webview_container")).getChildAt(0);
    }

    @Test
    public void theHelpAgreementAndPrivacyPagesOpenAndGoBack() throws Exception {
        // These are the addresses the server hands out; each operate type must open its own one.
        server.helpUrl = server.url() + "help";
        server.agreementUrl = server.url() + "agreement";
        server.secretUrl = server.url() + "privacy";
        LoginActivity login = openLogin();
        assertEquals(server.agreementUrl, shadowOf(webView(openPage(login, LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT, server.agreementUrl))).getLastLoadedUrl());
        assertEquals(server.secretUrl, shadowOf(webView(openPage(login, LoginActivity.OPERATE_DECLARE_REGISTER_SECRET, server.secretUrl))).getLastLoadedUrl());

        WebviewPageActivity help = openPage(login, LoginActivity.OPERATE_HELP, server.helpUrl);
        WebView web = webView(help);
        assertEquals(server.helpUrl, shadowOf(web).getLastLoadedUrl());
        // With two history entries the WebView can go back, so the first back tap calls goBack and
        // the page stays open.
        shadowOf(web).pushEntryToHistory(server.helpUrl);
        shadowOf(web).pushEntryToHistory(server.url() + "help/faq");
        view(help, "gowan_webview_back").performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(help.isFinishing());
        // The second back tap closes the page.
        view(help, "gowan_webview_back").performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void aPageWithoutAddressClosesAndOneWithoutNetworkShowsTheError() throws Exception {
        server.helpUrl = server.url() + "help";
        LoginActivity login = openLogin();
        // An empty address makes the page finish at once and toast the message checked below.
        WebviewPageActivity empty = openPage(login, LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT, "");
        assertTrue(empty.isFinishing());
        assertEquals("url为空", ShadowToast.getTextOfLatestToast());

        // With no active network the page loads the ald_network_error_try text as data instead of
        // the address.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebView offline = webView(openPage(login, LoginActivity.OPERATE_HELP, server.helpUrl));
        assertEquals(string("ald_network_error_try"), shadowOf(offline).getLastLoadData().data);
    }
}
