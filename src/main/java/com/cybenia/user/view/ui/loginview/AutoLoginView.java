/*
 * Drives the automatic-login welcome screen. It shows a greeting for the saved session, then two
 * seconds later picks a login path from that session and reports the outcome to a
 * LoginActivity.LoginResultListener. A third-party session is checked with the third-party
 * isLogged call and then sent to thirdSDKLogin. A type 9 session, or an empty user name with
 * silent login on, goes to guestLogin, and any other session with a user name goes to autoLogin.
 * Each path ends in a success callback delayed by one second, or in switchAccount, which fakes a
 * tap on a tagged view so the shared click listener leaves this screen.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.base.tools.futils.Logger;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginView extends BaseStackView {
    private TextView userNameTv;
    private View.OnClickListener listener;
    private LoginActivity.LoginResultListener loginResultListener;
    /**
     * Cancelled with interruption by switchAccount and cancelTask, but only when it is non-null.
     */
    private AsyncTask<Integer, Void, String> autoLoginTask;
    /**
     * Set to true by switchAccount and cancelTask and never reset here; the two-second delayed
     * check in the constructor reads it to decide whether to start any login.
     */
    private boolean isSwitched = false;
    private LinearLayout titleLayout;
    /**
     * The hosting activity, used for resources in initView and as the activity for switchAccount
     * inside network callbacks.
     */
    private Activity mContext;

    public AutoLoginView(final Activity activity,
                         View.OnClickListener listener,
                         LoginActivity.LoginResultListener loginResultListener) {
        // Passes the layout name google_login_auto to BaseStackView; contentView, used by every
        // step below, comes from that base class.
        super(activity, "google_login_auto");

        this.listener = listener;
        this.loginResultListener = loginResultListener;
        // mContext must be assigned before initView, which reads string and color resources
        // through it.
        mContext = activity;
        initView(activity, listener);
        // The title strip stays for 1.5 s, half a second before the login choice fires at 2 s.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleLayout.setVisibility(View.GONE);
            }
        }, 1500);

        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing starts if switchAccount or cancelTask ran during the two-second wait.
                if (!isSwitched) {
                    if (AldUserInitData.getInstance().mSession != null) {
                        Logger.d("AldUserInitData.getInstance().mSession.loginType" + AldUserInitData.getInstance().mSession.loginType);
                        // A session whose loginType counts as third-party is revalidated through
                        // the third-party SDK instead of stored credentials.
                        if (LoginMode.getInstance().isThirdLoginMode(AldUserInitData.getInstance().mSession.loginType)) {
                            com.cybenia.common.util.futils.Logger.d("上次是第三方登录");

                            AldUserSDK.getInstance().mThird.isLogged(activity, new IResultInfoCallBack() {
                                @Override
                                public void onResult(ResultInfo info) {
                                    //1.查看是否登录成功过
                                    if (info.code == 0) {
                                        try {
                                            // The isLogged payload carries mode, open_id and
                                            // token; mode becomes the integer loginType for
                                            // thirdSDKLogin, so mode "7" logs in as type 7.
                                            JSONObject jsonObject = new JSONObject(info.data);
                                            String mode = jsonObject.optString("mode");
                                            String personId = jsonObject.optString("open_id");
                                            String token = jsonObject.optString("token");

                                            FLogger.d("登录mode: " + mode + " personId:" + personId);

                                            thirdSDKLogin(activity, Integer.parseInt(mode), personId, token);
                                        } catch (JSONException e) {
                                            // A malformed payload is only printed, so no login
                                            // starts and no listener callback fires.
                                            e.printStackTrace();
                                        }


                                    } else {
                                        // A nonzero code means no live third-party login, so the
                                        // user is sent to pick an account.
                                        switchAccount(activity);
                                    }
                                }
                            });

                        } else {
                            // 9：游客登录
                            if (AldUserInitData.getInstance().mSession.loginType == 9) {
                                guestLogin(activity);
                            }else{
                                FLogger.d("AutoLoginView-静默登录开关-userName："+AldUserInitData.getInstance().mSession.userName);
                                // An empty stored user name with silent login off starts nothing,
                                // so the screen waits for the change-account button.
                                if(AldUserInitData.getInstance().mSession.userName.isEmpty()){
                                    FLogger.d("AutoLoginView-静默登录开关："+InitResultInfo.getInstance().silentLogin);
                                    if(InitResultInfo.getInstance().silentLogin){
                                        guestLogin(mContext);
                                    }
                                }else{
                                    autoLogin();
                                }
                            }
                        }
                    } else {
                        // With no saved session there is nothing to resume, so control goes
                        // straight to account switching.
                        switchAccount(activity);
                    }
                }
            }
        }, 2 * 1000);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * 游客登录
     */
    private void guestLogin(final Activity activity) {
        // Requests a guest login with three empty strings; the response code decides between a
        // toast plus failure and finishing the login locally.
        ApiClient.getInstance().guestLogin("", "", "", new ApiCallBack() {
            @Override
            public void onFinish(final String responseResult) {
                try {
                    JSONObject resultJosn = new JSONObject(responseResult);
                    int code = resultJosn.optInt("code");
                    if (code != 0) {
                        final String msg = resultJosn.optString("msg");
                        // The toast and the failure callback are posted to the activity's UI
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ToastUtil.show(activity, msg);
                                loginResultListener.failure(0);
                            }
                        });
                    } else {
                        // 9：游客登录
                        boolean isSuc = dealLoginOrRegisterResult(9, true, null, null,responseResult, listener);
                        if (!isSuc) {
                            switchAccount(mContext);
                            loginResultListener.failure(0);
                        } else {
                            // Posting through contentView runs success on the view's UI thread one
                            // second later.
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginResultListener.success();
                                }
                            }, 1000);

                            //获取游客登录的userid

                            JSONObject jsonObject = new JSONObject(ApiClient.getInstance().decryptResponseResult(responseResult));
                            // user_id and the bind flags are read from the decrypted body, not
                            // from the raw response envelope.
                            String user_id = jsonObject.optString("user_id");
                            //是否开启了弹框收集绑定信息功能
                            boolean popupBind = jsonObject.optInt("popup_bind")==1;
                            //是否已经绑定了账号信息
                            boolean hasBind = jsonObject.optInt("has_bind")==1;
                            // The bind screen opens only when popup_bind is 1 and has_bind is not
                            // 1; optInt gives 0 for a missing field, so an absent popup_bind never
                            // opens it.
                            if(popupBind && !hasBind){
                                Intent intent= new Intent(activity, AccountBindActivity.class);
                                activity.startActivity(intent);
                            }
                            //查询账号绑定信息

                            ApiClient.getInstance().bindsInfo(user_id, new ApiCallBack() {
                                @Override
                                public void onFinish(String responseResult) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseResult);
                                        int code = jsonObject.optInt("code");
                                        // A nonzero code from the bind-info query only toasts its
                                        // msg; the login result already reported is unaffected.
                                        if (code != 0) {
                                            final String msg = jsonObject.optString("msg");
                                            activity.runOnUiThread(()-> Utils.ToastUtil.show(activity, msg));
                                        } else {
                                            JSONObject jsonObject1 = new JSONObject(ApiClient.getInstance().decryptResponseResult(responseResult));
                                            String bind_arr = jsonObject1.getJSONArray("bind_arr").toString();
                                            if(bind_arr.contains(String.valueOf(3)) && bind_arr.contains(String.valueOf(4))){
                                                bind_arr.contains(String.valueOf(2));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // An unparsable guest response opens account switching without calling failure
                    // on the listener.
                    switchAccount(mContext);
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Naver SDK登录
     */
    private void naverLogin(final Activity activity, String token ) {
        // Resolves a Naver access token into a Naver id, then logs in through thirdSDKLogin as
        // type 7.
        ApiClient.getInstance().getNaverUserId(token, new ApiCallBack() {
            @Override
            public void onFinish(String s) {

                FLogger.d("Naver获取userid："+s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int code=jsonObject.optInt("code");
                String msg=jsonObject.optString("message");

                // Both a zero code and the exact message success are required; otherwise the
                // message field is toasted on the UI thread.
                if (code==0 && msg.equals("success")){
                    JSONObject profile=null;
                    try {
                        // The profile arrives as a JSON string under response, so it is parsed a
                        // second time to read id.
                        profile = new JSONObject(jsonObject.optString("response"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String naverId=profile.optString("id");

                    // 7：Naver登录
                    thirdSDKLogin(activity, 7, naverId, token);
                }else {
                    activity.runOnUiThread(()-> Utils.ToastUtil.show(activity, msg));
                }
            }
        });
    }

    private void initView(Activity activity, View.OnClickListener listener) {
        // Views, strings and colors are found by name through Utils.ResUtil, so each named
        // resource must exist in the app.
        titleLayout = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_auto_title_layout"));
        // In H5 mode the title is hidden at once instead of after the 1.5 s delay.
        if (InitResultInfo.getInstance().isOpenH5) {
            titleLayout.setVisibility(View.GONE);
        }
        userNameTv = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_login_auto_username"));
        String str_hello = mContext.getResources().getString(Utils.ResUtil.getResId(activity, "string", "ald_hello"));
        String str_backwelcome = " " + mContext.getResources().getString(Utils.ResUtil.getResId(activity, "string", "ald_welcome_back"));
        if (AldUserInitData.getInstance().mSession != null) {
            // %-1s left-justifies the greeting in a minimum width of one, so it prints unchanged.
            // With greeting Hi and name bob, text is "Hi bob" and the span covers characters 2 to
            // 6, the space and the name. The welcome suffix keeps its own leading space and stays
            // uncoloured.
            String text = String.format("%-1s %s", str_hello, AldUserInitData.getInstance().mSession.userName);
            SpannableStringBuilder style = new SpannableStringBuilder(text + str_backwelcome);
            //用户名显示为主题色
            int themeColor = mContext.getResources().getColor(Utils.ResUtil.getResId(activity, "color", "ald_theme_color"));
            ForegroundColorSpan themeSpan = new ForegroundColorSpan(themeColor);
            style.setSpan(themeSpan, str_hello.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            userNameTv.setText(style);
        } else {
            // Without a session, only the greeting and welcome text are shown, with no name.
            userNameTv.setText(str_hello + str_backwelcome);
        }

        ImageView loadImg = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_loading_img"));
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadImg.getDrawable();
        animationDrawable.start();

        TextView changeAccount = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_login_auto_change_account"));
        // The operate type and the page and element labels are stored as tags keyed by resource
        // ids, so they travel with the view handed to the shared click listener.
        changeAccount.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_SWITCH_ACCOUNT);
        changeAccount.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_page_title"), "欢迎界面");
        changeAccount.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_id"), "39");
        changeAccount.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_name"), "切换账号按钮");

        changeAccount.setOnClickListener(listener);
    }


    /**
     * May run from network callbacks. It stops any pending auto-login, marks the SDK logged out,
     * reloads the saved user, then hands control to the shared listener.
     */
    public void switchAccount(Activity activity) {
        FLogger.d("切换帐号");
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
        AldTempData.getInstance().isLogin = false;
        // The type checks below dereference mSession, so it must be non-null after autoLoadUser.
        AldUserInitData.getInstance().autoLoadUser(activity);
        // A detached throwaway View carries the tags, so performClick drives the same listener
        // path as a real tap on the change-account button.
        View view = new View(activity);
        view.setOnClickListener(listener);

        // Login types 1, 2 and 6 jump to account login; every other type, guest type 9 included,
        // goes to the main login page.
        if (AldUserInitData.getInstance().mSession.loginType == 1 || AldUserInitData.getInstance().mSession.loginType == 2) {
            view.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        } else if ( AldUserInitData.getInstance().mSession.loginType == 6) {
            view.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        } else {
            view.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_LOGIN_MAIN);
        }
        view.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_page_title"), "欢迎界面");
        view.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_id"), "39");
        view.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_name"), "切换账号按钮");

        // performClick invokes the listener synchronously on the calling thread.
        view.performClick();
    }

    /**
     * Stops auto-login only: isSwitched makes the delayed choice do nothing, and login state and
     * the listener are left untouched.
     */
    public void cancelTask() {
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
    }

    /**
     * 非第三方自动登录
     */
    public void autoLogin() {
        // Returns with no listener callback when no session exists.
        if (AldUserInitData.getInstance().mSession == null) {
            return;
        }
        FLogger.d("自动登录");
        // The session's stored name and password are sent as is; the same credentials and type 1
        // then go to dealLoginOrRegisterResult.
        ApiClient.getInstance().login(AldUserInitData.getInstance().mSession.userName,
                AldUserInitData.getInstance().mSession.password, new ApiCallBack() {
                    @Override
                    public void onFinish(String responseResult) {
                        //after login
                        boolean isSuc = dealLoginOrRegisterResult(1, true,
                                AldUserInitData.getInstance().mSession.userName, AldUserInitData.getInstance().mSession.password, responseResult, listener);
                        if (!isSuc) {
                            com.cybenia.common.util.futils.Logger.d("onPostExecute");

                            // Account switching is requested before failure is reported to the
                            // listener.
                            switchAccount(mContext);
                            loginResultListener.failure(0);
                        } else {
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginResultListener.success();
                                }
                            }, 1000);
                        }
                    }
                });
    }

    /**
     * 第三方自动登录
     */
    public void thirdSDKLogin(final Activity activity, final int loginType, final String openId, final String token) {
        // Logs in with a third-party type, open id and token, and treats an empty response as a
        // network error.
        ApiClient.getInstance().loginOnThird(loginType, openId, token,new ApiCallBack() {
            @Override
            public void onFinish(final String response) {
                // TextUtils.isEmpty covers both null and "", so a missing response toasts and
                // fails without parsing.
                if (TextUtils.isEmpty(response)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.ToastUtil.show(activity, "網絡異常，請檢查");
                            loginResultListener.failure(0);
                        }
                    });
                    return;
                }
                FLogger.d("第三方登录："+response);
                JSONObject resultJosn = null;
                try {
                    resultJosn = new JSONObject(response);

                    final int code = resultJosn.optInt("code");

                    // If the code is 0 but dealLoginOrRegisterResult returns false, the
                    // switch-account flow opens and failure is reported, as in autoLogin.
                    if (code == 0) {
                        boolean isSuc = dealLoginOrRegisterResult(loginType, true, null, null, response, listener);
                        if (isSuc) {
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginResultListener.success();
                                }
                            }, 1000);

                        } else {
                            switchAccount(activity);
                            loginResultListener.failure(0);
                        }

                    } else {
                        switchAccount(activity);

                        // Code 302 switches accounts quietly, with no toast and no failure
                        // callback, unlike every other nonzero code.
                        if (code != 302) {
                            final String msg = resultJosn.optString("msg");
                            activity.runOnUiThread(() -> Utils.ToastUtil.show(activity, msg));
                            loginResultListener.failure(0);
                        }

                    }
                } catch (JSONException e) {
                    // Unparsable JSON also switches accounts, with no toast and no failure
                    // callback.
                    switchAccount(activity);

                    e.printStackTrace();
                }
            }
        });
    }
}
