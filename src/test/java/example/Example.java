package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.cybenia.backend.AccountServer;
import com.cybenia.common.MainModule;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.SdkCallBack;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.ThirdSDKFactory;
import com.cybenia.user.view.activity.LoginActivity;
import com.iap.common.floating.FloatBallClickHandler;
import com.iap.common.floating.FloatBallController;
import com.iap.common.floating.model.FloatingConfig;
import com.renrinex.android.asdk.backend.AsdkBackendServer;
import com.renrinex.android.asdk.base.ValueGetListener;
import com.renrinex.android.asdk.channel.huawei.HuaweiChannel;
import com.renrinex.android.asdk.core.ASDKManager;
import com.renrinex.android.asdk.core.login.LogContentProvider;
import com.renrinex.android.asdk.core.net.entity.Product;
import com.renrinex.android.asdk.core.net.service.OrderService;
import com.tencent.bugly.launch.AppLaunch;
import com.tencent.bugly.proguard.BuglyAppLaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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

        // The ASDK backend stand-in for the app id APKPURE_APPID of the config: one store channel and one
        // product; the ASDK reaches it through its business host setting.
        AsdkBackendServer asdkBackend = new AsdkBackendServer("1001");
        asdkBackend.getChannels().add(new AsdkBackendServer.Channel(4, "Huawei", HuaweiChannel.class.getName(), Collections.emptyMap(), 0));
        asdkBackend.getProducts().add(new AsdkBackendServer.Product("gem", "Gem", "0.99", "USD", "$"));
        OrderService.Companion.setBizHost(asdkBackend.getUrl());

        // Robolectric creates the app class from the manifest; its onCreate is the SDK's start.
        // Android creates the ASDK's provider at process start too; Robolectric leaves it to the host.
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(LogContentProvider.class);
        System.out.println("application: " + app.getClass().getName());
        System.out.println("channel: " + ThirdSDKFactory.getPayType().getSDKName());

        // The game's main activity inits the SDK.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> payResult = new AtomicReference<>();
        GameSdkImpl.getInstance().init(game, new SdkCallBack() {
            @Override
            public void onInitSuccess() {
                System.out.println("init: success");
            }

            @Override
            public void onPayResult(boolean success, OrderInfo orderInfo) {
                payResult.set((success ? "paid" : "not paid") + ", order " + orderInfo.getAldOrderId());
            }
        });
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

        // The ASDK's products.
        AtomicReference<List<Product>> products = new AtomicReference<>();
        ASDKManager.getProducts(new ValueGetListener<List<Product>>() {
            @Override
            public void onSucceed(List<Product> list) {
                products.set(list);
            }

            @Override
            public void onFailed(Throwable e) {
                System.out.println("products: failed, " + e);
            }
        });
        while (products.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (Product product : products.get()) {
            System.out.println("product: " + product.getId() + " " + product.getName() + " " + product.getPrice() + " " + product.getUnit());
        }

        // Pay an order: PayApi hands it to the ASDK, whose store channel stand-in answers unpaid.
        Product gem = products.get().get(0);
        GameSdkImpl.getInstance().pay(game, new OrderInfo("order-1", gem.getId(), gem.getPrice(), gem.getPrice(), gem.getUnit()));
        while (payResult.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AsdkBackendServer.Order order = asdkBackend.getOrders().get("order-1");
        System.out.println("pay: " + payResult.get() + " (ASDK backend: user " + order.getUserId() + ", status " + order.getStatus() + ")");
        asdkBackend.close();

        // Library parts that a host joins. The floating cashier ball over the game's activity, with the host's tap action.
        FloatBallController ball = new FloatBallController(game, new FloatingConfig("Floating",
                new FloatingConfig.LabelInfo("Coupons", "coupon", "https://store.example/coupon")));
        ball.show();
        AtomicReference<String> tapped = new AtomicReference<>("host action not run");
        ((FloatBallClickHandler) ball.floatBallView.clickListener).onBallClickAction = () -> tapped.set("host action ran");
        ball.floatBallView.floatBall.performClick();
        System.out.println("float ball: " + (ball.floatBallView.getEdgeBarVisibility() == View.VISIBLE ? "unfolded" : "folded")
                + ", label " + ball.floatBallView.labelTxt.getText() + ", " + tapped.get());

        // The launch adapter records the host's launch: a span, then the full launch, which the tracker logs.
        AppLaunch launch = new BuglyAppLaunch();
        launch.install(app);
        launch.spanStart("firstScreen", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        launch.spanEnd("firstScreen");
        launch.reportAppFullLaunch();
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("LaunchTracker");
        System.out.println("launch: " + logged.get(logged.size() - 1).msg);
    }
}
