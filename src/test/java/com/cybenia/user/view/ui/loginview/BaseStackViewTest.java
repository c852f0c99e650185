/*
 * Robolectric tests of BaseStackView's input checks and of how it handles an empty login reply.
 * Each refusal is checked by the toast text it shows. A bare Activity hosts the view. refused
 * compares the latest toast with a string resource and then clears the toast record, so the next
 * check and the final toast count start from zero.
 */
package com.cybenia.user.view.ui.loginview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cybenia.api.ApiClient;
import com.cybenia.sdk.AldTempData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class BaseStackViewTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own activity
     * and view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final BaseStackView view = new BaseStackView(activity);

    private void refused(String message) {
        int id = activity.getResources().getIdentifier(message, "string", activity.getPackageName());
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void registrationTakesOnlyAccountsOfTheRulesWhileLoginTakesAnyName() {
        // With mode 1, three names are refused: "1player", the two-letter "pl" and "player_1" with
        // an underscore. A 5-character password and an empty one are refused too, each with its
        // own message.
        assertFalse(view.userNameAndPasswordValidation(1, activity, "1player", "secret1"));
        refused("ald_user_begin_error");
        assertFalse(view.userNameAndPasswordValidation(1, activity, "pl", "secret1"));
        refused("ald_user_error");
        assertFalse(view.userNameAndPasswordValidation(1, activity, "player_1", "secret1"));
        refused("ald_user_error");
        assertFalse(view.userNameAndPasswordValidation(1, activity, "player1", "12345"));
        refused("ald_login_password_should_be_6_18_bit_letters_or_numbers");
        assertFalse(view.userNameAndPasswordValidation(1, activity, "player1", ""));
        refused("ald_user_and_pwd_cant_be_empty");
        assertTrue(view.userNameAndPasswordValidation(1, activity, "player1", "secret1"));
        // With mode 2, an email address and a 1-character password both pass, so this mode does
        // not apply the name and length rules.
        assertTrue(view.userNameAndPasswordValidation(2, activity, "erin@example.com", "x"));
        // Only refusals show toasts, so after the last reset the accepted calls leave the count at
        // 0.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void emailAndNewPasswordRules() {
        assertFalse(view.emailValidation(activity, ""));
        refused("ald_email_cant_be_empty");
        assertFalse(view.emailValidation(activity, "erin@example"));
        refused("ald_email_format_error");
        assertTrue(view.emailValidation(activity, "erin@example.com"));
        assertFalse(view.passwordValidation(activity, ""));
        refused("ald_pwd_cant_be_empty");
        // "new pass" has 8 characters, which fits the 6 to 18 range, so the space alone causes the
        // refusal.
        assertFalse(view.passwordValidation(activity, "new pass"));
        refused("ald_login_password_should_be_6_18_bit_letters_or_numbers");
    }

    @Test
    public void anUnreachableServerIsNoLogin() throws Exception {
        int port;
        // Binding port 0 gets a free port from the OS. Closing the socket right away leaves
        // nothing listening there, so the login connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Points the SDK_URL property at the closed port for the login call. The finally block
        // clears it even if the call throws, so no later test inherits it.
        System.setProperty("SDK_URL", "http://127.0.0.1:" + port + "/");
        AldTempData.getInstance().user = null;
        // A one-element array lets the lambda store the reply. null means no reply yet, so the
        // loop polls the main looper for up to 500 rounds of 10 ms.
        String[] reply = {null};
        try {
            ApiClient.getInstance().login("player1", "secret1", result -> reply[0] = result);
            for (int i = 0; i < 500 && reply[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            System.clearProperty("SDK_URL");
        }
        // The failed connection reaches the callback as an empty string, not null, and that is
        // what ends the wait loop.
        assertEquals("", reply[0]);
        // The empty reply makes dealLoginOrRegisterResult refuse with the retry message and leave
        // the user unset. The user was set to null beforehand, so a user left over from another
        // test cannot satisfy this check.
        assertFalse(view.dealLoginOrRegisterResult(1, true, "player1", "secret1", reply[0], null));
        refused("ald_content_null_again_login");
        assertEquals(null, AldTempData.getInstance().user);
    }
}
