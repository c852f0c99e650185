package com.cybenia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.cybenia.common.MainModule;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.user.distribute.IThirdBack;
import com.cybenia.user.distribute.ThirdSDKFactory;

/**
 * What a game calls: init with its Activity and callback. Holds the state the SDK's screens read.
 */
public class GameSdkImpl {
    private static GameSdkImpl instance;

    public Activity mActivity;
    public Context mApplicationContext;
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public SdkCallBack mSdkCallback;

    public static synchronized GameSdkImpl getInstance() {
        if (instance == null) {
            instance = new GameSdkImpl();
        }
        return instance;
    }

    /**
     * Initialises the modules, reports SDK_INIT, starts the pay-extend adapters and the channel,
     * then tells the game. The SDK's screens follow the game activity's orientation.
     */
    public void init(Activity activity, SdkCallBack callBack) {
        mActivity = activity;
        mSdkCallback = callBack;
        screenOrientation = activity.getRequestedOrientation();
        MainModule mainModule = MainModule.getInstance();
        mainModule.initAct(mApplicationContext);
        mainModule.getDataReportModule().notifyAdvertReport(mApplicationContext, AdvertStatusEnum.SDK_INIT, null);
        mainModule.getPayExtendModule().init(activity);
        ThirdSDKFactory.getPayType().init(activity, new IThirdBack() {
        });
        callBack.onInitSuccess();
    }

    /**
     * The store review goes through the registered channel.
     */
    public void launchReviewFlow(Activity activity) {
        ThirdSDKFactory.getPayType().openReview(false, activity);
    }
}
