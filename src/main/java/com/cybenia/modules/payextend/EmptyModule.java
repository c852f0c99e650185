/*
 * No-op IPayExtendAdapter. Every lifecycle, order and payment call returns without doing anything
 * or invoking the supplied callback, and getSDKName returns an empty string. It can be used where
 * an adapter is required but no payment extension should act.
 */
package com.cybenia.modules.payextend;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cybenia.base.callback.ResultInfoCallBack;
import com.cybenia.base.tools.http.ApiNotifyCallBack;
import com.cybenia.modules.payextend.adapter.IPayExtendAdapter;

import org.json.JSONObject;

public class EmptyModule implements IPayExtendAdapter {

  @Override
  public void init(Activity activity) {

  }

  @Override
  public void onNewIntent(Intent intent) {

  }

  @Override
  public void onResume(Activity activity) {

  }

  /**
   * Never calls apiNotifyCallBack, so a caller waiting on it gets no result from this adapter.
   */
  @Override
  public void pay(Activity activity, JSONObject orderInfo, ApiNotifyCallBack apiNotifyCallBack) {

  }

  @Override
  public String getSDKName() {
    return "";
  }

  @Override
  public void orderCreateBefore(Activity activity, JSONObject orderInfo, ResultInfoCallBack resultInfoCallBack) {

  }

  @Override
  public void applicationOnCreate(Application application) {

  }

}
