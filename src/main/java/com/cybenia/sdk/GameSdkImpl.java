package com.cybenia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.cybenia.common.MainModule;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdBack;
import com.cybenia.user.distribute.ThirdSDKFactory;
import com.cybenia.user.view.activity.SwitchAccountActivity;

/**
 * What a game calls: init with its Activity and callback, and pay. Holds the state the SDK's screens read.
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
     * Pays an order through the registered channel: the channel readies the order, then pays it.
     * The result reaches the game's onPayResult.
     */
    public void pay(final Activity activity, final OrderInfo orderInfo) {
        InnerOrderInfo.getInstance().orderInfo = orderInfo;
        final IThird third = ThirdSDKFactory.getPayType();
        third.orderCreateBefore(activity, orderInfo, obj -> third.pay(activity, third.getSDKName(), orderInfo,
                info -> onPayCallBack(info.code == 0, InnerOrderInfo.getInstance())));
    }

    /**
     * A channel's pay result, handed to the game with the order it paid.
     */
    public void onPayCallBack(boolean success, InnerOrderInfo innerOrderInfo) {
        mSdkCallback.onPayResult(success, innerOrderInfo.orderInfo);
    }

    /**
     * The store review goes through the registered channel.
     */
    public void launchReviewFlow(Activity activity) {
        ThirdSDKFactory.getPayType().openReview(false, activity);
    }

    /**
     * Opens the account switch screen over the game.
     */
    public void switchAccount(Activity activity) {
        activity.startActivity(new Intent(activity, SwitchAccountActivity.class));
    }

    /**
     * Logs the player out of the channel and tells the game.
     */
    public void logout(Activity activity) {
        ThirdSDKFactory.getPayType().logout(activity);
        mSdkCallback.onLogout();
    }
}
