/*
 * Builds the main login screen from the "ald_login_main" layout and wires its register,
 * guest-login, privacy-policy and third-party login controls, each reporting analytics events when
 * clicked. Guest and third-party logins both require the privacy checkbox to be ticked. Guest
 * login calls the server directly. A third-party flow goes through an IThird or IThirdUser object,
 * whose successful ResultInfo is parsed by getResultInfo and passed on to doApiThirdSDKLogin. A
 * server reply with code 0 goes to dealLoginOrRegisterResult, and only a true return from it
 * reports success to the LoginResultListener. mCurrentThirdSDK and mCurrentCallBack record which
 * SDK and callback onActivityResult forwards results to.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.base.Costants;
import com.cybenia.common.MainModule;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdUser;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMainView extends BaseStackView {
    private LinearLayout facebookLoginBtn;
    private LinearLayout googleLoginBtn;
    private LinearLayout qooLoginBtn;
    private LinearLayout huaweiIdAuthBtn;
    private LinearLayout landieLoginBtn;
    /**
     * Caller-supplied click handler, run by the register button and also handed to
     * dealLoginOrRegisterResult after each successful login.
     */
    private View.OnClickListener listener;
    /**
     * Privacy consent box; its state is read at click time, so ticking it later unblocks the guest
     * and third-party buttons without rewiring anything.
     */
    private CheckBox checkbox;
    private TextView huaweiText;
    private ImageView huaweiIconIv;
    private int RC_SIGN_IN = 9999;
    /**
     * Starts as the SDK-wide third-party object and is replaced by doThirdContent just before a
     * per-provider login starts.
     */
    protected IThird mCurrentThirdSDK;

    /**
     * Paired with mCurrentThirdSDK; onActivityResult uses both, so they must stay in step.
     */
    protected IResultInfoCallBack mCurrentCallBack;
    /**
     * Receives failure(0) when the server answers with a non-zero code, and success() only when
     * dealLoginOrRegisterResult returns true.
     */
    LoginActivity.LoginResultListener loginResultListener;

    private static final int REQUEST_CODE = 48154845;

    /**
     * This constructor runs no initView and sets no SDK or callback, so onActivityResult does
     * nothing for an instance built this way.
     */
    public LoginMainView(Context context) {
        super(context);
    }

    public LoginMainView(Activity activity, View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        super(activity, "ald_login_main");
        // The screen-open event is reported before any view is built.
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity.getApplicationContext(), AdvertStatusEnum.SDK_OPEN_LOGIN, null);
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        mCurrentThirdSDK = AldUserSDK.getInstance().mThird;
        // Default callback: a successful info is turned into a server login by getResultInfo; any
        // other result, including a null or non-zero code, is shown as a long toast of info.msg.
        mCurrentCallBack = new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo info) {
                if (!getResultInfo(activity, info)) {
                    Toast.makeText(activity, info.msg, Toast.LENGTH_LONG).show();
                }
            }
        };
        initView(activity, listener);
    }

    private void initView(final Activity activity, View.OnClickListener listener) {
        // Ids are resolved at runtime by resource name, so a renamed layout id yields a lookup
        // failure here rather than a compile error.
        LinearLayout accountShortRegisterBtn = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_account_fast_register"));
        LinearLayout guestLoginBtn = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_account_fast_guest"));

        LinearLayout thirdAccountLoginBtn = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_user_login_layout"));
        LinearLayout customServiceLoginBtn = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_account_fast_leidian"));

        checkbox = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_privacy_policy_checkbox"));
        TextView privacyPolicyText = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_privacy_policy"));
        // Appends the SDK version on a new line under the existing policy text.
        privacyPolicyText.setText(privacyPolicyText.getText().toString() + "\n" + Costants.ALD_SDK_VERSION);

        AnalysisUtils.getInstance().sendPageEvent(activity, "用户登录主界面");
        // The third-party object builds its own buttons inside contentView and receives the
        // checkbox so it can apply the same consent gate; its results go through the same
        // success-or-toast logic as mCurrentCallBack.
        AldUserSDK.getInstance().mThird.initThirdView(activity, contentView, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo info) {

                if (!getResultInfo(activity, info)) {
                    Toast.makeText(activity, info.msg, Toast.LENGTH_LONG).show();
                }
            }
        }, checkbox, 1);

        // The listener only logs and reports the click; it does not gate anything itself.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.d("SDK登录主界面的隐私政策选择框被触发，isChecked：" + checkbox.isChecked() + ", 界面名称： 用户登录主界面, 控件名称： 隐私政策勾选框按钮");
                AnalysisUtils.getInstance().sendClickEvent(activity, "用户登录主界面",
                        "5", "隐私政策勾选框按钮");
            }
        });

        //注册
        accountShortRegisterBtn.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_REGISTER);
        // Registration is not gated on consent; it reports the selection and then defers to the
        // caller's listener, which can read the operate-type tag set above to tell this button
        // apart.
        accountShortRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendClickEvent(activity, "用户登录主界面",
                        "1", "注册账号按钮");

                MainModule.getInstance().getDataReportModule().notifyAdvertReport(GameSdkImpl.getInstance().mApplicationContext,
                        AdvertStatusEnum.SDK_SELECT_REGISTER, null);
                listener.onClick(v);
            }
        });


        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisUtils.getInstance().sendPageEvent(activity, "隐私政策界面");
                AnalysisUtils.getInstance().sendClickEvent(activity, "用户登录主界面",
                        "5", "隐私政策按钮");


                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                activity.startActivity(intent);
            }
        });

        guestLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendClickEvent(activity, "用户登录主界面",
                        "4", "账号登录按钮");

                MainModule.getInstance().getDataReportModule().notifyAdvertReport(AdvertStatusEnum.SDK_Guest_LOGIN, null);
                // The advert event has already been sent at this point, so a refused click is
                // still reported; the message joins two string resources.
                if (!checkbox.isChecked()) {
                    String msg = activity.getResources().getString(Utils.ResUtil.getResId(activity.getApplicationContext(), "string", "lp_pleas_check")) +
                            activity.getResources().getString(Utils.ResUtil.getResId(activity.getApplicationContext(), "string", "lp_privacy_policy"));
                    Utils.ToastUtil.show(activity.getApplicationContext(), msg);
                    return;
                } else {

                    // The progress dialog is shown before the request and dismissed first thing in
                    // onFinish, whatever the reply.
                    final Dialog dialog = DialogHelper.showProgress(activity, "", false);
                    dialog.show();
                    ApiClient.getInstance().guestLogin("", "", "", new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            dialog.dismiss();
                            try {
                                JSONObject rs = new JSONObject(result);
                                int code = rs.optInt("code");
                                // A non-zero code shows the server message and reports failure(0)
                                // on the UI thread, then stops.
                                if (code != 0) {
                                    String msg = rs.optString("msg");
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.ToastUtil.show(activity, msg);
                                            loginResultListener.failure(0);
                                        }
                                    });
                                    return;
                                }

                                // Mode 9 is passed with the raw reply; only a true return
                                // continues to success and the bind lookup.
                                if (dealLoginOrRegisterResult(9, true,
                                        null, null, result, listener)) {
                                    loginResultListener.success();
                                    // The reply is decrypted a second time here just to read
                                    // user_id; with no such key, optString gives an empty string.
                                    JSONObject regInfo = new JSONObject(ApiClient.getInstance().decryptResponseResult(result));
                                    String userId = regInfo.optString("user_id");

                                    // Fetches the account's bindings after success has already
                                    // been reported, so its outcome does not affect the login
                                    // result.
                                    ApiClient.getInstance().bindsInfo(userId, new ApiCallBack() {
                                        @Override
                                        public void onFinish(String result) {
                                            try {
                                                JSONObject rs = new JSONObject(result);
                                                int code = rs.optInt("code");
                                                if (code != 0) {
                                                    // The toast call is posted to the UI thread because
                                                    // this callback's thread is not assumed.
                                                    activity.runOnUiThread(() -> Utils.ToastUtil.show(rs.optString("msg")));
                                                } else {
                                                    JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponseResult(result));
                                                    String bindsText = data.getJSONArray("bind_arr").toString();
                                                    if (bindsText.contains(String.valueOf(3)) && bindsText.contains(String.valueOf(4))) {
                                                        bindsText.contains(String.valueOf(2));
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }


            }
        });


    }


    /**
     * Reveals the provider's layout named by resName and makes its click start that provider's
     * login.
     */
    private void doThirdContent(View parent, final Activity context, final View view, final IThirdUser thirdSDK,
                                String resName) {

        View layout = parent.findViewById(Utils.ResUtil.getResId(context, "id", resName));
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reportAdvertEvent(thirdSDK);
                // The same consent gate as guest login: without a tick it shows the combined
                // message and stops.
                if (!checkbox.isChecked()) {
                    String msg = context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check")) +
                            context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
                    Utils.ToastUtil.show(context.getApplicationContext(), msg);
                    return;
                }
                // Asks the provider whether a session exists; if it returns a successful info,
                // getResultInfo goes straight to the server login and no provider login is
                // started.
                thirdSDK.isLogged(context, new IResultInfoCallBack() {
                    @Override
                    public void onResult(ResultInfo info) {
                        if (!getResultInfo(context, info)) {
                            //  没有登录，先登录。
                            IResultInfoCallBack loginCallBack = new IResultInfoCallBack() {
                                @Override
                                public void onResult(ResultInfo info) {
                                    if (!getResultInfo(context, info)) {
                                        Utils.ToastUtil.show(context, info.msg);
                                    }
                                }
                            };
                            // Recorded before login so that results arriving through
                            // onActivityResult reach this provider and this callback.
                            mCurrentThirdSDK = thirdSDK;
                            mCurrentCallBack = loginCallBack;
                            thirdSDK.login(context, loginCallBack);
                        }
                    }
                });

            }
        });


    }

    private void reportAdvertEvent(IThirdUser thirdSDK) {
    }

    /**
     * Returns true only for a non-null info with code 0. For example, data
     * {"mode":"2","open_id":"a","token":"t"} leads to doApiThirdSDKLogin(activity, 2, "a", "t").
     * mode must hold integer text for parseInt. True is returned even when the JSON cannot be
     * parsed, so callers then show no toast.
     */
    private boolean getResultInfo(final Activity activity, ResultInfo info) {
        if (null != info && 0 == info.code) {
            try {
                JSONObject data = new JSONObject(info.data);
                String mode = data.optString("mode");
                String openId = data.optString("open_id");
                String token = data.optString("token");
                FLogger.d("登录mode:" + mode + "personId:" + openId);
                doApiThirdSDKLogin(activity, Integer.parseInt(mode), openId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Queries the bindings for userId, dismisses the dialog when the reply arrives, toasts the
     * server message on a non-zero code and otherwise reads bind_arr from the decrypted reply.
     */
    private void getBindsInfo(Activity activity, final String userId) {
        final Dialog dialog = DialogHelper.showProgress(activity, "", false);

        ApiClient.getInstance().bindsInfo(userId, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                dialog.dismiss();
                try {
                    JSONObject rs = new JSONObject(result);
                    int code = rs.optInt("code");
                    if (code != 0) {
                        activity.runOnUiThread(() -> Utils.ToastUtil.show(rs.optString("msg")));
                    } else {
                        JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponseResult(result));
                        data.getJSONArray("bind_arr").toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Reports the server-login event and then exchanges the provider's mode, openId and token for
     * an account login.
     */
    public void doApiThirdSDKLogin(final Activity context, int mode, String openId, final String token) {
        final Dialog dialog = DialogHelper.showProgress(context, "", false);

        MainModule.getInstance().getDataReportModule().notifyAdvertReport(context.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);
        ApiClient.getInstance().loginOnThird(mode, openId, token, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                // The dismissal runs only while the activity is alive, on its UI thread, and any
                // exception from dismiss is swallowed.
                if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                    context.runOnUiThread(() -> {
                        if (null != dialog && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                        }
                    });
                }

                FLogger.d("第三方登录：" + result);
                try {
                    JSONObject rs = new JSONObject(result);
                    int code = rs.optInt("code");
                    if (code != 0) {
                        // The toast is skipped for a finishing activity, but failure(0) is still
                        // reported either way.
                        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                            context.runOnUiThread(() -> Utils.ToastUtil.show(rs.optString("msg")));
                        }
                        loginResultListener.failure(0);
                    } else {
                        // The provider mode is forwarded unchanged so dealLoginOrRegisterResult
                        // can tell which login produced the result.
                        if (dealLoginOrRegisterResult(mode, true, null, null, result, listener)) {
                            loginResultListener.success();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Every request code is forwarded without filtering, and only when both an SDK and a callback
     * are set, so the SDK decides which results are its own.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentThirdSDK != null && mCurrentCallBack != null) {
            mCurrentThirdSDK.onActivityResult(requestCode, resultCode, data, mCurrentCallBack);
        }
    }
}
