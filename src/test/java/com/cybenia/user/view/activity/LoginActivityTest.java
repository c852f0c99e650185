/*
 * Covers the login jobs against a local AccountServer reached through SDK_URL. setUp clears the
 * current user and the switch-account flag, and installs a callback that collects each reported
 * Session. register and loggedInAs call ApiClient directly and block until its asynchronous reply
 * arrives. openLogin goes through AldUserSDK.login, and openAccountLogin sets the switch flag
 * first so the account form opens directly. tearDown stops the server, clears SDK_URL and zeroes
 * is_examine, so no state carries into the next test.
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
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.backend.AccountServer;
import com.cybenia.channel.SDKApi;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.Utils.UserFileUtil;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.SdkCallBack;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.Session;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The login jobs, from the game's AldUserSDK.login through the screens to the account server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private AccountServer server;
    private Activity game;
    /**
     * Sessions from onLoginSuccess in call order; tests read the first one.
     */
    private final List<Session> loggedIn = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AccountServer.start();
        System.setProperty("SDK_URL", server.url());
        AldTempData.getInstance().user = null;
        // openAccountLogin sets this flag on the shared AldTempData, so it is reset before every
        // test.
        AldTempData.getInstance().isSwitchAccountLogin = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdkImpl.getInstance().mSdkCallback = new SdkCallBack() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onLoginSuccess(Session session) {
                loggedIn.add(session);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("SDK_URL");
        // The examine test turns the mode on through the server, and this resets the shared
        // InitResultInfo afterwards.
        InitResultInfo.getInstance().is_examine = 0;
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock, running delayed posts such as the auto-login's wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** What the game does: AldUserSDK.login, which opens LoginActivity. */
    private LoginActivity openLogin() throws InterruptedException {
        AldUserSDK.getInstance().login(game);
        return Robolectric.buildActivity(LoginActivity.class, opened(game, LoginActivity.class)).setup().get();
    }

    /** The switch-account screen's way in: straight to the account login. */
    private LoginActivity openAccountLogin() throws InterruptedException {
        // With the flag set, the login screen skips the saved-session path and opens the account
        // form.
        AldTempData.getInstance().isSwitchAccountLogin = true;
        return openLogin();
    }

    private void register(String userName, String password) throws InterruptedException {
        String[] reply = {null};
        ApiClient.getInstance().register(userName, password, result -> reply[0] = result);
        // Only waits for an answer; the reply is not checked, so a failed registration shows up
        // later as a failed login.
        waitFor(() -> reply[0] != null);
    }

    /** Logs in on the server and keeps the session, as a login on the screens does. */
    private void loggedInAs(String userName, String password) throws InterruptedException {
        String[] reply = {null};
        ApiClient.getInstance().login(userName, password, result -> reply[0] = result);
        waitFor(() -> reply[0] != null);
        // Saved as type 1 with name and password, so the auto-login screen can show the name and
        // change-account can refill both fields.
        ApiClient.getInstance().saveDataInDB(1, userName, password, ApiClient.getInstance().decryptResponseResult(reply[0]));
    }

    @Test
    public void accountLoginShowsTheServersRefusalRefusesEmptyFieldsAndLogsIn() throws Exception {
        register("alice01", "secret1");
        LoginActivity login = openAccountLogin();

        type(login, "ald_login_account_username", "alice01");
        type(login, "ald_login_account_password", "wrong12");
        view(login, "ald_login_pwd_confirm").performClick();
        // The refusal comes from the server asynchronously, so the test waits for its toast.
        waitFor(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));

        type(login, "ald_login_account_password", "");
        view(login, "ald_login_pwd_confirm").performClick();
        // An empty password is refused on the device with the ald_user_and_pwd_cant_be_empty
        // toast, and the screen stays.
        assertEquals(string("ald_user_and_pwd_cant_be_empty"), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        type(login, "ald_login_account_password", "secret1");
        view(login, "ald_login_pwd_confirm").performClick();
        waitFor(login::isFinishing);
        // The reported session carries the user name and the server's user id as its session id,
        // and the account is saved first in the device's user list.
        assertEquals("alice01", loggedIn.get(0).userName);
        assertEquals(server.account("alice01").userId, loggedIn.get(0).sessionId);
        assertEquals("alice01", UserFileUtil.getInstance(login).getUsers().get(0).getUserName());
    }

    @Test
    public void registerCreatesTheOfferedAccountOnceThePolicyIsAgreed() throws Exception {
        LoginActivity login = openLogin();
        view(login, "ald_login_account_fast_register").performClick();
        // Fast register fills in a generated user name, which the test reads back to find the
        // account on the server.
        String userName = text(login, "ald_login_account_username");

        view(login, "ald_register_account_register").performClick();
        // Registering without the policy ticked only toasts.
        assertEquals("Please agree to the Privacy Policy", ShadowToast.getTextOfLatestToast());

        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        view(login, "ald_register_account_register").performClick();
        waitFor(login::isFinishing);
        assertEquals(userName, server.account(userName).userName);
        // The password shown on the register form is the one the server stores.
        assertEquals(text(login, "ald_register_account_password"), server.account(userName).password);
        assertEquals(userName, AldTempData.getInstance().user.userName);
    }

    @Test
    public void guestLoginKeepsTheGuestSession() throws Exception {
        // The guest button also needs the policy ticked.
        LoginActivity login = openLogin();
        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        view(login, "ald_login_account_fast_guest").performClick();
        waitFor(login::isFinishing);

        Session saved = UserFileUtil.getInstance(login).getSession();
        // A guest session is saved with login type 9 and the same session id reported to the game.
        assertEquals(9, saved.loginType);
        assertEquals(loggedIn.get(0).sessionId, saved.sessionId);
        assertTrue(saved.userName.startsWith("guest"));
    }

    @Test
    public void theSavedSessionLogsInAgainUnlessTheAccountIsChanged() throws Exception {
        register("bob0001", "secret2");
        loggedInAs("bob0001", "secret2");
        AldTempData.getInstance().user = null;

        LoginActivity auto = openLogin();
        assertTrue(text(auto, "gowan_login_auto_username").contains("bob0001"));
        // The auto-login waits about two seconds before logging in, then takes one more second to
        // close the screen.
        idleFor(2);
        waitFor(() -> AldTempData.getInstance().user != null);
        idleFor(1);
        assertTrue(auto.isFinishing());

        AldTempData.getInstance().user = null;
        LoginActivity change = openLogin();
        // Changing account during the wait cancels the auto-login; three seconds later no user is
        // set and the form holds the saved name and password.
        view(change, "gowan_login_auto_change_account").performClick();
        idleFor(3);
        assertEquals("bob0001", text(change, "ald_login_account_username"));
        assertEquals("secret2", text(change, "ald_login_account_password"));
        assertNull(AldTempData.getInstance().user);
        assertFalse(change.isFinishing());
    }

    @Test
    public void aThirdPartyAutoLoginWhoseAnswerCannotBeKeptReturnsToTheLoginScreen() throws Exception {
        // Kept so the real third-party SDK can be put back at the end.
        IThird third = AldUserSDK.getInstance().mThird;
        AldUserSDK.getInstance().mThird = new SDKApi() {
            @Override
            public void isLogged(Activity activity, IResultInfoCallBack infoCallBack) {
                // Answers at once with a successful mode "3" sign-in, the result the auto-login
                // hands to the server.
                infoCallBack.onResult(new ResultInfo(0, "", "{\"mode\":\"3\",\"open_id\":\"g-1\",\"token\":\"t\"}"));
            }
        };
        // A saved type 3 session sends the auto-login down the third-party path.
        ApiClient.getInstance().saveDataInDB(3, null, null, "{\"user_id\":1001,\"user_name\":\"user1001\"}");
        AldTempData.getInstance().user = null;
        LoginActivity auto = openLogin();
        // The server answers the third-party login without a code.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            // Every path answers with the two bytes "{}", a reply with no code, so the content
            // length is 2.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        busy.start();
        // SDK_URL is switched after the screen opens but before the idle, so the delayed
        // auto-login reaches this server.
        System.setProperty("SDK_URL", "http://127.0.0.1:" + busy.getAddress().getPort() + "/");
        idleFor(2);
        // An answer that can't be kept sends the screen back to the login form, with the guest
        // button showing and no user set.
        waitFor(() -> view(auto, "ald_login_account_fast_guest") != null);
        assertNull(AldTempData.getInstance().user);
        busy.stop(0);
        AldUserSDK.getInstance().mThird = third;
    }

    @Test
    public void theDropDownFillsTheFieldsWithASavedAccount() throws Exception {
        UserFileUtil.getInstance(game).saveUser("carol01", "pass111");
        UserFileUtil.getInstance(game).saveUser("dave001", "pass222");
        LoginActivity login = openAccountLogin();

        view(login, "ald_login_pwd_account_select").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(
                login.getResources().getIdentifier("gowan_login_select_list_view", "id", login.getPackageName()));
        // Item position 1 is the entry the test expects to be carol01; tapping it fills both
        // fields and closes the popup.
        list.performItemClick(null, 1, 1);

        assertEquals("carol01", text(login, "ald_login_account_username"));
        assertEquals("pass111", text(login, "ald_login_account_password"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void forgotPasswordResetsItByEmailCodeThenLogsInWithTheEmail() throws Exception {
        register("erin001", "oldpass1");
        // Attaching the email on the server lets the reset find the account by email.
        server.account("erin001").email = "erin@example.com";
        LoginActivity login = openAccountLogin();

        view(login, "gowan_login_account_forget_password").performClick();
        type(login, "ald_forget_1_account_edt", "erin@example.com");
        view(login, "ald_forget_account_btn").performClick();
        view(login, "ald_forget_2_get_code").performClick();
        // The code is read from the server once sent; the get-code button stays disabled while its
        // countdown runs.
        waitFor(() -> server.sentCode("erin@example.com") != null && !view(login, "ald_forget_2_get_code").isEnabled());
        type(login, "ald_forget_2_verity_code_edt", server.sentCode("erin@example.com"));
        view(login, "ald_forget_2_verity_confirm").performClick();
        waitFor(() -> view(login, "ald_forget_3_updatepwd_pwd1") != null);
        type(login, "ald_forget_3_updatepwd_pwd1", "newpass1");
        type(login, "ald_forget_3_updatepwd_pwd2", "newpass1");
        view(login, "ald_forget_3_confirm_btn").performClick();

        // After the reset the account form comes back filled with the email and the new password,
        // and logging in with them must succeed.
        waitFor(() -> view(login, "ald_login_pwd_confirm") != null);
        assertEquals("erin@example.com", text(login, "ald_login_account_username"));
        assertEquals("newpass1", text(login, "ald_login_account_password"));
        view(login, "ald_login_pwd_confirm").performClick();
        waitFor(login::isFinishing);
        assertEquals("newpass1", server.account("erin001").password);
    }

    @Test
    public void deleteAccountRemovesTheLoggedInAccount() throws Exception {
        register("frank01", "secret3");
        loggedInAs("frank01", "secret3");
        LoginActivity login = openAccountLogin();

        view(login, "ald_delete_account").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's action button confirms the delete; the success toast, the closed dialog and
        // the removed server account all follow.
        dialog.findViewById(login.getResources().getIdentifier("gowan_dialog_action", "id", login.getPackageName())).performClick();
        waitFor(() -> string("ald_account_delete_success").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertNull(server.account("frank01"));
    }

    @Test
    public void theHelpDialogCopiesTheNumberOfItsText() throws Exception {
        // A help value that is text, not an address, is shown in a dialog; its action copies just
        // the number, so "Customer service qq：123456" gives "123456".
        server.helpUrl = "Customer service qq：123456";
        LoginActivity login = openLogin();
        View help = new View(login);
        help.setTag(login.getResources().getIdentifier("sdk_tag_operate_type", "id", login.getPackageName()), LoginActivity.OPERATE_HELP);
        login.onClick(help);

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(login.getResources().getIdentifier("gowan_dialog_content", "id", login.getPackageName()));
        assertEquals(server.helpUrl, content.getText().toString());
        dialog.findViewById(login.getResources().getIdentifier("gowan_dialog_action", "id", login.getPackageName())).performClick();
        ClipboardManager clipboard = (ClipboardManager) login.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(string("ald_copy_success"), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void examineModeLogsInWithTheExamineAccount() throws Exception {
        register("review1", "secret4");
        // In examine mode the server names an account, and opening the login screen logs into it
        // with no input.
        server.isExamine = 1;
        server.examineUserName = "review1";
        server.examinePassword = "secret4";
        LoginActivity login = openLogin();
        waitFor(login::isFinishing);
        assertEquals("review1", loggedIn.get(0).userName);
    }
}
