package example;

import android.app.Activity;
import android.app.Application;

import com.cybenia.common.MainModule;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.distribute.ThirdSDKFactory;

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
    public void run() {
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

        // Login joins here with the login screens (AldUserSDK.login and the account server stand-in).
        // Products and pay join here with PayApi and the ASDK (its backend stand-in).
    }
}
