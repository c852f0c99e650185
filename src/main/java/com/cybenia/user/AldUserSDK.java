package com.cybenia.user;

import android.app.Activity;
import android.content.Intent;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.ThirdSDKFactory;
import com.cybenia.user.view.activity.LoginActivity;

/**
 * The game's login: opens the login screens once the server's init result is in.
 */
public class AldUserSDK {
    private static AldUserSDK instance;

    public IThird mThird = ThirdSDKFactory.getPayType();
    public AldFaceBook mFaceBook = new AldFaceBook();

    public static synchronized AldUserSDK getInstance() {
        if (instance == null) {
            instance = new AldUserSDK();
        }
        return instance;
    }

    /**
     * After a switch-account tap the login opens on the account login, not the auto-login.
     */
    public void login(final Activity activity) {
        ApiClient.getInstance().sdkInit(new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                AldUserInitData.getInstance().setInitResult(ApiClient.getInstance().decryptResponseResult(result));
                Intent intent = new Intent(activity, LoginActivity.class);
                if (AldTempData.getInstance().isSwitchAccountLogin) {
                    AldTempData.getInstance().isSwitchAccountLogin = false;
                    intent.putExtra("type", LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.name());
                }
                activity.startActivity(intent);
            }
        });
    }

    /**
     * The signed-in account's user id; "" before a login.
     */
    public String getUserId() {
        return AldTempData.getInstance().user == null ? "" : String.valueOf(AldTempData.getInstance().user.sessionId);
    }
}
