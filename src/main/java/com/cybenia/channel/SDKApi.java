/*
 * A placeholder IThird implementation named "ald". It keeps the callback passed to init, lets
 * order creation proceed at once, and reports itself as absent through exist(). Its payment, login
 * and lifecycle hooks do nothing.
 */
package com.cybenia.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IResultInfoWithCallback;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdBack;

/**
 * SDK的实现
 */
public class SDKApi implements IThird {
    private String sdkUid;
    private String developerPayload;
    /**
     * Holds the callback passed to init. It is null until init runs, and no other method here
     * reads it.
     */
    IThirdBack mThirdBack;
    private String productId;
    private String uid;
    private String cpOrderId;
    private String token;
    boolean isLogin;
    boolean inited;


    @Override
    public void init(Activity activity, IThirdBack thirdBack) {
        // Only stores the callback. No third-party library is started and no configuration is
        // read.
        mThirdBack = thirdBack;
    }

    @Override
    public void applicationOnCreate(Application context) {

    }

    @Override
    public void orderCreateBefore(Activity activity, OrderInfo orderInfo, ObjCallBack infoCallBack) {
        // Order creation continues immediately with true, with no check on orderInfo.
        infoCallBack.onFinish(true);
    }

    @Override
    public void isLogged(Activity activity, IResultInfoCallBack infoCallBack) {

    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void pay(Activity activity, String payType, OrderInfo orderInfo, IResultInfoCallBack infoCallBack) {

    }

    @Override
    public void pay(Activity activity, String payType, OrderInfo orderInfo, IResultInfoWithCallback callback) {

    }

    @Override
    public boolean exist() {
        // Returning false marks this implementation as absent, while PayApi returns true.
        return false;
    }

    @Override
    public void initThirdView(Activity activity, View view, IResultInfoCallBack infoCallBack, Object... args) {

    }

    @Override
    public void openReview(boolean isDomestic, Activity activity) {

    }

    @Override
    public void transferToAppStore(Activity activity) {

    }

    @Override
    public void showExitView(Activity activity) {

    }

    @Override
    public void goAsodesk(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void roleLogin(Activity activity, RoleData roleData) {

    }

    @Override
    public void roleLevelUpdate(Activity activity, RoleData roleData) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public String getSDKName() {
        // The name reported for this implementation; PayApi reports "apkpure".
        return "ald";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack infoCallBack) {

    }
}
