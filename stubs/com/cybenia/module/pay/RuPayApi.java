// Stand-in for the RuStore client pay module: starts, and answers every payment unpaid.
package com.cybenia.module.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cybenia.base.callback.ResultInfoCallBack;
import com.cybenia.base.tools.http.ApiNotifyCallBack;
import com.cybenia.modules.payextend.adapter.IPayExtendAdapter;

import org.json.JSONObject;

public class RuPayApi implements IPayExtendAdapter {
    /** The application and the activity the module was started with. */
    public static Application application;
    public static Activity activity;

    @Override
    public void applicationOnCreate(Application application) {
        RuPayApi.application = application;
    }

    @Override
    public void init(Activity activity) {
        RuPayApi.activity = activity;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void orderCreateBefore(Activity activity, JSONObject orderInfo, ResultInfoCallBack resultInfoCallBack) {
    }

    @Override
    public void pay(Activity activity, JSONObject orderInfo, ApiNotifyCallBack apiNotifyCallBack) {
        apiNotifyCallBack.onFinish("{\"code\":1,\"msg\":\"unpaid\"}");
    }

    @Override
    public String getSDKName() {
        return "ru_pay";
    }
}
