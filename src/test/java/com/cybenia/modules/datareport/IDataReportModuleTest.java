/*
 * Sends three notifyAdvertReport events through MainModule's data report module after a full SDK
 * init, and checks both places they reach. Firebase must log sign_up, level_up and purchase in
 * that order, with the pay extras copied into the purchase Bundle. DataReportWanXiang's record
 * list must hold EVENT_REPORT lines for the same three events. Both Firebase and WanXiang records
 * are cleared first, so only this test's events are counted.
 */
package com.cybenia.modules.datareport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cybenia.common.MainModule;
import com.cybenia.module.datareport.DataReportWanXiang;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrinex.android.asdk.core.ASDKManager;
import com.renrinex.android.asdk.core.login.LogContentProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IDataReportModuleTest {

    @Test
    public void reportsReachFirebaseAndItsPostReportsReachWanXiang() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not create the ASDK's content provider on its own, so it is set up once
        // per process when missing.
        if (LogContentProvider.app == null) Robolectric.setupContentProvider(LogContentProvider.class);
        ASDKManager.app = app;
        // The SDK must be initialised before reports can reach Firebase and WanXiang.
        GameSdkImpl.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), () -> { });
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        firebase.events.clear();
        firebase.params.clear();
        List<String> wanxiang = DataReportWanXiang.getInstance().reports;
        wanxiang.clear();
        IDataReportModule module = MainModule.getInstance().getDataReportModule();

        module.notifyAdvertReport(app, AdvertStatusEnum.GAME_CREATE_ROLE, null);
        module.notifyAdvertReport(app, AdvertStatusEnum.GAME_UPDATE_LEVEL, null);
        // The pay JSON maps to the purchase Bundle, for example amountUsd "4.99" becomes price and
        // currency "RUB" becomes currency_real; amountReal is sent but not checked.
        module.notifyAdvertReport(app, AdvertStatusEnum.SDK_PAY_FINISH, new JSONObject()
                .put("amountUsd", "4.99").put("amountReal", "399").put("currency", "RUB").put("ald_orderid", "A7"));

        // The third event is the purchase, so its Bundle is params.get(2).
        assertEquals(Arrays.asList("sign_up", "level_up", "purchase"), firebase.events);
        Bundle purchase = firebase.params.get(2);
        assertEquals("4.99", purchase.getString("price"));
        assertEquals("RUB", purchase.getString("currency_real"));
        assertEquals("A7", purchase.getString("ald_orderid"));
        List<String> posted = new ArrayList<>();
        for (String report : wanxiang) {
            // Other kinds of WanXiang record are skipped; only EVENT_REPORT lines count.
            if (report.startsWith("EVENT_REPORT ")) {
                // "EVENT_REPORT " is 13 characters including the space, so substring(13) leaves
                // just the JSON body.
                posted.add(new JSONObject(report.substring(13)).getString("report_event"));
            }
        }
        assertEquals(Arrays.asList("sign_up", "level_up", "purchase"), posted);
        // The purchase is reported last, and its record carries the order id "A7".
        assertTrue(wanxiang.get(wanxiang.size() - 1).contains("A7"));
    }
}
