/*
 * Drives GameSdkImpl.pay end to end against a local AsdkBackendServer and the IapClient cashier.
 * startGame points OrderService at the backend, makes the cashier refuse by default, and inits the
 * SDK with a callback that stores the result in paid and order. It also clears the Firebase event
 * lists. pay() then idles the main looper until that callback fires. Each test checks the result,
 * the order the backend recorded and whether Firebase logged a purchase.
 */
package com.cybenia.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.SdkCallBack;
import com.cybenia.sdk.model.OrderInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.iap.IapClient;
import com.renrinex.android.asdk.backend.AsdkBackendServer;
import com.renrinex.android.asdk.channel.huawei.HuaweiChannel;
import com.renrinex.android.asdk.core.ASDKManager;
import com.renrinex.android.asdk.core.login.LogContentProvider;
import com.renrinex.android.asdk.core.net.service.OrderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * A game paying an order through GameSdkImpl.pay: PayApi hands it to the ASDK, whose backend
 * stand-in lists one store channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PayApiTest {
    /**
     * Created per test and closed in stopBackend, so no orders carry over between tests.
     */
    private AsdkBackendServer backend;
    private Activity game;
    private FirebaseAnalytics firebase;
    /**
     * Stays null until onPayResult runs, and pay() polls on it; JUnit builds a new instance per
     * test, so each test starts with null.
     */
    private Boolean paid;
    private OrderInfo order;

    @Before
    public void startGame() {
        Application app = RuntimeEnvironment.getApplication();
        // config.ini's APKPURE_APPID
        backend = new AsdkBackendServer("1001");
        // The backend offers exactly one channel, built on HuaweiChannel, so the payment goes
        // through IapClient and its cashier.
        backend.getChannels().add(new AsdkBackendServer.Channel(4, "Huawei", HuaweiChannel.class.getName(), Collections.emptyMap(), 0));
        // Product "gem" at 0.99 USD matches the product id and price that pay() sends.
        backend.getProducts().add(new AsdkBackendServer.Product("gem", "Gem", "0.99", "USD", "$"));
        // Orders the ASDK creates land in backend.getOrders(), which the tests read back.
        OrderService.Companion.setBizHost(backend.getUrl());
        // IapClient keeps static state across tests. Clearing owned purchases and using a refusing
        // cashier means a payment fails unless a test installs its own cashier.
        IapClient.getOwnedPurchases().clear();
        IapClient.setCashier(req -> false);
        // Android creates the ASDK's provider at process start; Robolectric leaves it to the test.
        if (LogContentProvider.app == null) Robolectric.setupContentProvider(LogContentProvider.class);
        ASDKManager.app = app;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Only onPayResult matters here; it records the success flag and the OrderInfo handed
        // back.
        GameSdkImpl.getInstance().init(game, new SdkCallBack() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onPayResult(boolean success, OrderInfo orderInfo) {
                paid = success;
                order = orderInfo;
            }
        });
        // The test reads the recorded events and their Bundles straight from these lists; clearing
        // them leaves only this test's events.
        firebase = FirebaseAnalytics.getInstance(app);
        firebase.events.clear();
        firebase.params.clear();
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    private void pay(String orderId) throws InterruptedException {
        // Order fields are order id, product "gem", price "0.99", real amount "89" and currency
        // "RUB"; the last three reappear in the purchase Bundle as price, amount_real and
        // currency_real.
        GameSdkImpl.getInstance().pay(game, new OrderInfo(orderId, "gem", "0.99", "89", "RUB"));
        long end = System.currentTimeMillis() + 15_000;
        while (paid == null) {
            // The pay result is posted to the main looper and runs only when the test idles it, so
            // without this line paid would never leave null.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before sleeping, so after 15 seconds with no result the test fails instead
            // of looping forever.
            assertTrue("timed out waiting for the pay result", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void unpaidOrderFailsAtTheGameAndIsNotReported() throws Exception {
        // The default cashier refuses, but the order is still created on the backend before the
        // cashier is asked.
        pay("order-1");

        assertFalse(paid);
        assertEquals("order-1", order.getAldOrderId());
        assertEquals("gem", backend.getOrders().get("order-1").getProductId());
        // A failed payment must not reach analytics.
        assertFalse(firebase.events.contains("purchase"));
    }

    @Test
    public void paidOrderIsReportedWithItsAmounts() throws Exception {
        IapClient.setCashier(req -> {
            // The purchase request's developer payload carries the game's order id. Marking that
            // backend order PAID lets the ASDK's check report it as paid.
            backend.getOrders().get(req.getDeveloperPayload()).setStatus(AsdkBackendServer.Order.PAID);
            return true;
        });

        pay("order-2");

        assertTrue(paid);
        assertEquals("order-2", order.getAldOrderId());
        // Exactly one event is logged, so params.get(0) is the purchase Bundle; its amounts are
        // the "0.99", "89" and "RUB" that pay() sent.
        assertEquals(Collections.singletonList("purchase"), firebase.events);
        Bundle purchase = firebase.params.get(0);
        assertEquals("order-2", purchase.getString("ald_orderid"));
        assertEquals("0.99", purchase.getString("price"));
        assertEquals("89", purchase.getString("amount_real"));
        assertEquals("RUB", purchase.getString("currency_real"));
    }
}
