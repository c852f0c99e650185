package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;

import com.cybenia.backend.AccountServer;
import com.cybenia.common.MainModule;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.ThirdSDKFactory;
import com.cybenia.user.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK as a game does, under Robolectric, and prints what comes back.
 * Run: mvn -B test -Dtest=example.Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // The account server stand-in; SDK_URL of the config points at it.
        AccountServer accountServer = AccountServer.start();
        System.setProperty("SDK_URL", accountServer.url());

        // Robolectric creates the app class from the manifest; its onCreate is the SDK's start.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("channel: " + ThirdSDKFactory.getPayType().getSDKName());

        // The game's main activity inits the SDK.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdkImpl.getInstance().init(game, () -> System.out.println("init: success"));
        System.out.println("modules: " + MainModule.getInstance().getAdModule().getClass().getSimpleName()
                + ", " + MainModule.getInstance().getDataReportModule().getClass().getSimpleName()
                + ", " + MainModule.getInstance().getPayExtendModule().getClass().getSimpleName());

        // Login: AldUserSDK.login opens the login screen; register the account it offers, which logs in.
        AldUserSDK.getInstance().login(game);
        while (shadowOf(game).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        login.findViewById(login.getResources().getIdentifier("ald_login_account_fast_register", "id", login.getPackageName())).performClick();
        ((CheckBox) login.findViewById(login.getResources().getIdentifier("ald_privacy_policy_checkbox", "id", login.getPackageName()))).setChecked(true);
        login.findViewById(login.getResources().getIdentifier("ald_register_account_register", "id", login.getPackageName())).performClick();
        while (!login.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("login: " + AldTempData.getInstance().user.userName + ", user id " + AldUserSDK.getInstance().getUserId());
        accountServer.stop();
        // Products and pay join here with PayApi and the ASDK (its backend stand-in).
    }
}
