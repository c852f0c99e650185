/*
 * Connects the SDK payment flow to the ASDKManager purchase library for the apkpure channel. init
 * reads two app ids from the configuration and starts the library. orderCreateBefore sets the
 * current user and lets order creation continue. pay starts the purchase and, on success, records
 * and reports the order before passing the result to GameSdkImpl. Most other IThird hooks are
 * empty.
 */
package com.cybenia.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.AldMiniGames;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.data.report.OrderReportManager;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IResultInfoWithCallback;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdBack;
import com.renrinex.android.asdk.base.PublicPurchaseListener;
import com.renrinex.android.asdk.base.ValueGetListener;
import com.renrinex.android.asdk.core.ASDKManager;
import com.renrinex.android.asdk.core.SDKInitConfig;
import com.renrinex.android.asdk.core.log.LoggedCallBack;
import com.renrinex.android.asdk.core.net.entity.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayApi implements IThird {

    List<String> products = new ArrayList<>();
    String appid;
    String gameid;
    /**
     * Extra parameters sent with every purchase. The same map is reused across calls, so each pay
     * call overwrites its app_id entry.
     */
    Map map = new HashMap();
    private boolean isMethodCalled = false; // 标记方法是否被调用过

    @Override
    public void init(Activity activity, IThirdBack thirdBack) {
        Logger.d("apkpurePay---初始化");
        // Both ids are read with an empty-string default. appid configures the library, and gameid
        // is only sent with purchases, so a pay call made before init sends a null app_id.
        appid = ConfigINIUtil.getConfigValue(activity, ConfigKey.APKPURE_APPID,""); //apkpure的appId
        gameid = ConfigINIUtil.getConfigValue(activity, ConfigKey.APP_ID,""); //此项目的 appId
        // Debug mode is switched on, and the library's log lines are forwarded to Logger through
        // the callback below.
        ASDKManager.init(activity, new SDKInitConfig.Builder(appid).setDebug(true).setLogCallback(new LoggedCallBack() {
            @Override
            public void onCallBack(int level, String className, String message) {//统一管理SDK内日志的回调
                // Null messages are dropped instead of being logged.
                if (message!=null){
                    Logger.d("apkpurePay---初始化-onCallBack: "+level+" "+className+" "+message);
                }
            }
        }).build());
    }


    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public void pay(Activity activity, String payType, OrderInfo orderInfo, IResultInfoCallBack infoCallBack) {
        map.put("app_id",gameid);//订单附带本项目的 app_id
        // The SDK's own order id serves as the library's order reference. The outcome is delivered
        // to the listener below rather than returned.
        ASDKManager.purchaseProduct(activity,orderInfo.getAldOrderId(), orderInfo.getProducId(),  map,new PublicPurchaseListener() {

            @Override
            public void onSucceed(String result) {
                Logger.d("apkpurePay---success: " + result);
                // When the mini-game path reports that it handles shipment itself, the success is
                // not saved, not reported and not passed to onPayCallBack.
                if (AldMiniGames.getInstance().notifyGameShipment()) {
                    return;
                }
                // The order is saved with the raw result string and tagged "apkpure", the same
                // name getSDKName returns. Saving happens before the report check and the success
                // callback.
                OrderReportManager.getInstance().saveOrderInfo(orderInfo.getAldOrderId(), result, "apkpure");
                OrderReportManager.getInstance().checkOrderToReport(GameSdkImpl.getInstance().mActivity, orderInfo.getAldOrderId(), result, "apkpure");
                // The callback receives the shared InnerOrderInfo instance, not the orderInfo
                // passed to pay.
                GameSdkImpl.getInstance().onPayCallBack(true, InnerOrderInfo.getInstance());
            }
            @Override
            public void onFailed(Throwable e) {
                Logger.d("apkpurePay---error："+e);
                // A failure skips order saving and reporting and goes straight to a false pay
                // callback.
                GameSdkImpl.getInstance().onPayCallBack(false, InnerOrderInfo.getInstance());
            }
        });
    }

    @Override
    public void pay(Activity activity, String payType, OrderInfo orderInfo, IResultInfoWithCallback callback) {

    }

    @Override
    public void orderCreateBefore(Activity activity, OrderInfo orderInfo, ObjCallBack infoCallBack) {
        // The current user id is handed to the library before products are requested.
        ASDKManager.setUserid(AldUserSDK.getInstance().getUserId());
        // The product list is only logged. It is not stored or checked against orderInfo.
        ASDKManager.getProducts(new ValueGetListener<List<Product>>() {
            @Override
            public void onSucceed(List<Product> list) {
                Logger.d("apkpurePay---获取成功："+list);
            }

            @Override
            public void onFailed(Throwable e) {
                Logger.d("apkpurePay---获取失败："+e);
            }
        });
        // Order creation is released at once with an empty string, without waiting for the product
        // request to finish.
        infoCallBack.onFinish("");
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public boolean exist() {
        // Returning true marks this channel as present, while SDKApi returns false.
        return true;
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
        return "apkpure";
    }

    @Override
    public void isLogged(Activity activity, IResultInfoCallBack infoCallBack) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack infoCallBack) {

    }
}
