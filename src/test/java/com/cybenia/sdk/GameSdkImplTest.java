package com.cybenia.sdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.cybenia.admonetize.ToponAutoApi;
import com.cybenia.channel.ChannelApplication;
import com.cybenia.module.datareport.DataReportAppsflyer;
import com.cybenia.module.datareport.DataReportWanXiang;
import com.cybenia.user.distribute.ThirdSDKFactory;
import com.renrinex.android.asdk.core.ASDKManager;
import com.renrinex.android.asdk.core.login.LogContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSdkImplTest {

    @Test
    public void initStartsTheModulesTheConfigSwitchesOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's app registers its pay channel before the SDK's start.
        assertSame(((ChannelApplication) app).payApi, ThirdSDKFactory.getPayType());
        // Android creates the ASDK's provider at process start; Robolectric leaves it to the test.
        if (LogContentProvider.app == null) Robolectric.setupContentProvider(LogContentProvider.class);
        ASDKManager.app = app;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] told = {false};

        GameSdkImpl.getInstance().init(game, () -> told[0] = true);

        assertTrue(told[0]);
        assertSame(game, GameSdkImpl.getInstance().mActivity);
        // config.ini switches on ads, data report (with WanXiang) and client pay
        assertSame(app, ToponAutoApi.started);
        assertSame(app, DataReportAppsflyer.getInstance().started);
        assertSame(app, DataReportWanXiang.getInstance().started);
    }
}
