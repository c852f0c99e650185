/*
 * Declares a channel SDK the game runs on, picked through ThirdSDKFactory. GameSdkImpl drives it:
 * init on game start, orderCreateBefore then pay for each order, and openReview and logout on
 * request. AldApplication calls applicationOnCreate.
 */
package com.cybenia.user.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

/**
 * A channel: the third-party SDK the game runs on (sign-in, pay, review, lifecycle hooks).
 */
public interface IThird {
    void init(Activity activity, IThirdBack thirdBack);

    void applicationOnCreate(Application context);

    /**
     * GameSdkImpl.pay calls pay only from this callback, so an implementation that never calls it
     * never starts the payment.
     */
    void orderCreateBefore(Activity activity, OrderInfo orderInfo, ObjCallBack infoCallBack);

    void isLogged(Activity activity, IResultInfoCallBack infoCallBack);

    void logout(Activity activity);

    /**
     * GameSdkImpl passes getSDKName() as payType and treats ResultInfo code 0 as paid and any
     * other code as failed.
     */
    void pay(Activity activity, String payType, OrderInfo orderInfo, IResultInfoCallBack infoCallBack);

    void pay(Activity activity, String payType, OrderInfo orderInfo, IResultInfoWithCallback callback);

    boolean exist();

    void initThirdView(Activity activity, View view, IResultInfoCallBack infoCallBack, Object... args);

    void openReview(boolean isDomestic, Activity activity);

    void transferToAppStore(Activity activity);

    void showExitView(Activity activity);

    void goAsodesk(Activity activity);

    void onNewIntent(Intent intent);

    void roleLogin(Activity activity, RoleData roleData);

    void roleLevelUpdate(Activity activity, RoleData roleData);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    String getSDKName();

    void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack infoCallBack);
}
