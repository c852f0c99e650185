/*
 * Offers ways to leave the current session for another one. These are the SDK's own account login,
 * third-party login views set up by the SDK's third-party module, a link to the privacy policy
 * screen, and back and continue buttons that only close the screen. Third-party results arrive
 * through IResultInfoCallBack, and getResultInfo turns a success into a server login with the
 * returned mode, open id and token. A server success stores the account, notifies the game of a
 * logout and closes the screen. Activity results are forwarded to mCurrentThirdSDK with
 * mCurrentCallBack, so both must be set before a third-party login launches its own activity.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdUser;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAccountActivity extends BaseActivity {


    private LinearLayout AccountLoginBtn, guestBtn, switchLayout;
    private ImageView backBtn;
    private CheckBox checkBox;
    private TextView privacyPolicyTxt;

    private LinearLayout huaweiBtn;
    private ImageView huaweiIconIv;


    private LinearLayout facebookBtn, googleBtn;
    /**
     * Callback handed to the third-party SDK when an activity result is forwarded; doThirdContent
     * replaces it for each login it starts.
     */
    protected IResultInfoCallBack mCurrentCallBack;
    protected IThird mCurrentThirdSDK;
    private int RC_SIGN_IN = 9999;
    private int RC_HUAWEI_SIGN_IN = 8888;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.ResUtil.getResId(this, "layout", "ald_switch_account"));
        initView();
        onclick();
        // Defaults to the SDK's registered third-party module, so results of activities launched
        // from the views set up in initView reach it.
        mCurrentThirdSDK = AldUserSDK.getInstance().mThird;
        mCurrentCallBack = new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                // A failed result shows its message as a long toast; a success has already started
                // the server login inside getResultInfo.
                if (!getResultInfo(resultInfo)) {
                    Toast.makeText(SwitchAccountActivity.this, resultInfo.msg, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    private void initView() {
        AccountLoginBtn = findViewById(Utils.ResUtil.getResId(this, "id", "ald_switch_account_account_login"));
        backBtn = findViewById(Utils.ResUtil.getResId(this, "id", "ald_switch_account_back"));
        guestBtn = findViewById(Utils.ResUtil.getResId(this, "id", "ald_switch_account_guest_mode"));
        switchLayout = findViewById(Utils.ResUtil.getResId(this, "id", "ald_user_switch_layout"));

        ((TextView) findViewById(Utils.ResUtil.getResId(this, "id", "ald_switch_account_guest_mode_txt"))).setText(getString(Utils.ResUtil.getResId(this, "string", "lp_play")));

        checkBox = findViewById(Utils.ResUtil.getResId(this, "id", "ald_switch_account_check"));
        privacyPolicyTxt = findViewById(Utils.ResUtil.getResId(this, "id", "ald_switch_account_privacy_policy"));

        // Hands the decor view, a result callback and the privacy checkbox to the third-party
        // module, which sets up its own login views on this screen.
        AldUserSDK.getInstance().mThird.initThirdView(this, this.getWindow().getDecorView(), new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (!getResultInfo(resultInfo)) {
                    Toast.makeText(SwitchAccountActivity.this, resultInfo.msg, Toast.LENGTH_LONG).show();
                }
            }
        }, checkBox, 2);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalysisUtils.getInstance().sendClickEvent(SwitchAccountActivity.this, "账号切换界面", "44"
                        , "隐私政策勾选框按钮");
            }
        });

        // Reports a page view each time this screen is created.
        AnalysisUtils.getInstance().sendPageEvent(this, "账号切换界面");
    }

    /**
     * Shows the button with the given id and, on click, refuses with a toast until the privacy box
     * is checked. Otherwise it asks the third-party SDK whether a user is logged in, and when that
     * check does not give a success it starts a login whose results go through getResultInfo. The
     * SDK and callback are stored before login so that forwarded activity results reach them.
     */
    private void doThirdContent(final Activity context, View view, final IThirdUser thirdSDK, String id) {
        View loginButton = findViewById(Utils.ResUtil.getResId(context, "id", id));
        loginButton.setVisibility(View.VISIBLE);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手动勾选隐私政策款选项
                if (!checkBox.isChecked()) {
                    String tips = context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check")) + context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
                    Utils.ToastUtil.show(context.getApplicationContext(), tips);
                    return;
                }
                //**** 检查是否登录需要异步 在验证完成之后回掉开始登陆
                thirdSDK.isLogged(context, new IResultInfoCallBack() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        if (!getResultInfo(resultInfo)) {
                            IResultInfoCallBack callBack = new IResultInfoCallBack() {
                                @Override
                                public void onResult(ResultInfo resultInfo) {
                                    if (!getResultInfo(resultInfo)) {
                                        Utils.ToastUtil.show(context, resultInfo.msg);
                                    }
                                }
                            };
                            mCurrentThirdSDK = thirdSDK;
                            mCurrentCallBack = callBack;
                            thirdSDK.login(context, callBack);
                        }
                    }
                });
            }
        });

    }

    /**
     * Returns true only for code 0. In that case resultInfo.data is parsed as JSON and the mode,
     * open_id and token fields go to the server login, with missing fields read as empty strings.
     * A JSON error is printed and true is still returned. Any other code returns false, so the
     * caller can show resultInfo.msg.
     */
    final boolean getResultInfo(ResultInfo resultInfo) {

        if (resultInfo.code == 0) {
            try {
                JSONObject jsonObject = new JSONObject(resultInfo.data);
                String mMode = jsonObject.optString("mode");
                String personId = jsonObject.optString("open_id");
                String token = jsonObject.optString("token");
                FLogger.d("登录mode:" + mMode + "personId:" + personId);
                // parseInt requires mode to hold a decimal integer string.
                doApiThirdSDKLogin(this, Integer.parseInt(mMode), personId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    private void onclick() {
        //账号登录
        AccountLoginBtn.setOnClickListener((View v) -> {
            // Sets the shared switch-login flag before login starts, then closes this screen right
            // away without waiting for the login result.
            AldTempData.getInstance().isSwitchAccountLogin = true;
            AldUserSDK.getInstance().login(SwitchAccountActivity.this);
            AnalysisUtils.getInstance().sendClickEvent(this, "账号切换界面", "41", "账号登录按钮");
            finish();
        });

        //返回上一页面
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendClickEvent(SwitchAccountActivity.this, "账号切换界面", "40"
                        , "返回按钮");
                finish();
            }
        });

        //隐私政策
        privacyPolicyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendPageEvent(SwitchAccountActivity.this, "隐私政策界面");
                AnalysisUtils.getInstance().sendClickEvent(SwitchAccountActivity.this, "账号切换界面", "45"
                        , "隐私政策按钮");
                // Opens the policy on top of this screen, which stays open beneath it.
                startActivity(new Intent(SwitchAccountActivity.this, PrivacyPolicyActivity.class));
            }
        });

        //访客模式
        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendClickEvent(SwitchAccountActivity.this, "账号切换界面", "46"
                        , "继续游戏按钮");
                // Continuing in the current session only closes the screen; no login state
                // changes.
                finish();
            }
        });
    }


    /**
     * Sends the third-party identity to the server while a progress dialog is shown. On code 0 in
     * the response it marks a third-party switch, stores the decrypted response for this mode,
     * notifies the game of a logout and finishes this activity. Any other code shows the server's
     * msg on the UI thread, and a response that is not JSON shows a retry message.
     */
    public void doApiThirdSDKLogin(final Activity activity, int mode, String personId, String token) {
        final Dialog dialog = DialogHelper.showProgress(activity, "", false);

        ApiClient.getInstance().loginOnThird(mode, personId, token, new ApiCallBack() {
            @Override
            public void onFinish(final String responseInfo) {
                // Dismissed first so the dialog closes on every outcome. An unparsable response
                // shows that the server did not answer.
                dialog.dismiss();
                JSONObject result = null;
                try {
                    result = new JSONObject(responseInfo);
                    if (result.optInt("code") == 0) {
                        //1.存db数据，
                        //2.通知游戏登出
                        //3.关闭当前界面
                        AldTempData.getInstance().isSwitchThirdAccount = true;
                        // Storage happens before the game is told of the logout and before the
                        // screen closes.
                        ApiClient.getInstance().saveDataInDB(mode, null, null, ApiClient.getInstance().decryptResponseResult(responseInfo));
                        GameSdkImpl.getInstance().mSdkCallback.onLogout();
                        SwitchAccountActivity.this.finish();
                    } else {
                        final String msg = result.optString("msg");
                        //** 提示异常问题
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ToastUtil.show(activity, msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.ToastUtil.show(activity, activity.getResources().getString(Utils.ResUtil.getResId(activity, "string", "ald_content_null_again_login")));
                }
            }

        });
    }

    private void switchUser() {

        GameSdkImpl.getInstance().logout(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded whatever its request code, leaving the third-party SDK to
        // recognise its own.
        if (mCurrentThirdSDK != null && mCurrentCallBack != null) {
            mCurrentThirdSDK.onActivityResult(requestCode, resultCode, data, mCurrentCallBack);
        } else {
            Logger.d("mCurrentThirdSDK == null && mCurrentCallBack == null, please check");
        }
    }

    @Override
    public int setOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }

}
