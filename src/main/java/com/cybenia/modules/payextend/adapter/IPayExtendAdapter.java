/*
 * Declares a pay module driven by JSON order data, with hooks for application and activity
 * start-up, new intents and resume. Results come back through the ResultInfoCallBack or
 * ApiNotifyCallBack the caller passes.
 */
package com.cybenia.modules.payextend.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cybenia.base.callback.ResultInfoCallBack;
import com.cybenia.base.tools.http.ApiNotifyCallBack;

import org.json.JSONObject;

/**
 * A client pay module (orders as JSON), beside the channel's own pay.
 */
public interface IPayExtendAdapter {
    void init(Activity activity);

    void onNewIntent(Intent intent);

    void onResume(Activity activity);

    void pay(Activity activity, JSONObject orderInfo, ApiNotifyCallBack apiNotifyCallBack);

    String getSDKName();

    void orderCreateBefore(Activity activity, JSONObject orderInfo, ResultInfoCallBack resultInfoCallBack);

    void applicationOnCreate(Application application);
}
