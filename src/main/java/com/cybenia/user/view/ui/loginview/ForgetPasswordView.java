/*
 * Runs a three-step password-reset flow inside one content view: enter an email, send and check a
 * verification code, then enter and confirm a new password. Each step is a ViewStub that is
 * inflated the first time it is reached; later visits only toggle its visibility and clear that
 * step's input fields. The back-to-login, send-code and confirm-update buttons go to the listener
 * supplied by the host, tagged with an operate type and analytics data, so the host is expected to
 * call waitCode and updatePwd. The other buttons are handled here, and the sendEmailSuccess flag
 * set by waitCode gates the code step's next button.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils.ResUtil;
import com.cybenia.common.util.Utils.ToastUtil;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.view.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordView extends BaseStackView implements View.OnClickListener {
    /**
     * One stub per step. While a stub still has a parent it has not been inflated. After
     * inflation, setVisibility on the stub is applied to the view it inflated.
     */
    ViewStub forgetView1Account;
    ViewStub forgetView2Verity;
    ViewStub forgetView3Update;
    private EditText view1EmaliEdt;
    private TextView view2getCode;
    private EditText view2CodeEdt;
    private ImageView ivPwd1Show;
    private ImageView ivPwd2Show;
    /**
     * Both start false, meaning the matching password field is masked. onClick flips them.
     */
    private boolean isPwdEdt1Show;
    private boolean isPwdEdt2Show;
    private EditText edtPwd1View3;
    private EditText edtPwd2View3;
    /**
     * Host listener for clicks that need work outside this view. view1Inflate and view3Inflate
     * attach it through this field.
     */
    private View.OnClickListener listener;
    Activity mActivity;

    public ForgetPasswordView(Activity activity, View.OnClickListener child_listener) {
        super(activity, "google_forget_main");
        mActivity = activity;
        // Must be stored before initChildView runs. view1Inflate reads the field, not the
        // parameter, when wiring the back button.
        this.listener = child_listener;
        initChildView(activity, child_listener);
    }

    private void initChildView(Activity activity, View.OnClickListener listener) {
        // Looked up in contentView, which the base class builds from the layout name passed to
        // super.
        forgetView1Account = contentView.findViewById(ResUtil.getResId(activity, "id", "google_forget_1_account"));
        forgetView2Verity = contentView.findViewById(ResUtil.getResId(activity, "id", "google_forget_2_verity"));
        forgetView3Update = contentView.findViewById(ResUtil.getResId(activity, "id", "google_forget_3_updatepwd"));

        view1Inflate();

    }

    /**
     * Returns the flow to the email step. Steps two and three are hidden only if they were ever
     * inflated. A step that has never been inflated has no view to hide.
     */
    public void resetView() {
        view1Inflate();

        // getParent() is null only after inflate, because ViewStub removes itself from its parent
        // when it inflates.
        if (forgetView2Verity.getParent() == null) {
            forgetView2Verity.setVisibility(View.GONE);
        }
        if (forgetView3Update.getParent() == null) {
            forgetView3Update.setVisibility(View.GONE);
        }
    }

    private void view1Inflate() {
        // First visit inflates and wires step one. Every later call takes the else branch, which
        // shows the step and empties the email field.
        if (forgetView1Account.getParent() != null) {
            forgetView1Account.inflate();
            view1EmaliEdt = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_forget_1_account_edt"));
            ImageView view1 = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_back"));
            // The tags are keyed by resource ids and carry the operate type and analytics labels.
            // The host listener reads them to decide what to do and what to log.
            view1.setTag(ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
            view1.setTag(ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_page_title"), "忘记密码【邮箱界面】");
            view1.setTag(ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_element_id"), "17");
            view1.setTag(ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_element_name"), "返回按钮");
            view1.setOnClickListener(listener);

            // 添加 Facebook 客服按钮
            TextView tvServer = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_forget_fb_customer_service"));
            // Logs a click, then opens the share-fans page using the URL from InitResultInfo. The
            // result callback ignores the outcome.
            tvServer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalysisUtils.getInstance().sendClickEvent(mActivity, "忘记密码【邮箱界面】", "19", "客服按钮");
                    AldUserSDK.getInstance().mFaceBook.fansHome(mActivity, InitResultInfo.getInstance().shareFansUrl, new IResultInfoCallBack() {
                        @Override
                        public void onResult(ResultInfo resultInfo) {

                        }
                    });
                }
            });

            Button view1ConfirBtn = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_forget_account_btn"));
            // Moves from step one to step two only when emailValidation accepts the typed address.
            // The page event on the line before is sent before validation runs, so it is logged
            // even when the check fails.
            view1ConfirBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalysisUtils.getInstance().sendPageEvent(mActivity, "忘记密码【验证码界面】");
                    AnalysisUtils.getInstance().sendClickEvent(mActivity, "忘记密码【邮箱界面】", "18", "下一步按钮");

                    //验证邮箱是否合法
                    boolean isSuccNext = emailValidation(mActivity, view1EmaliEdt.getText().toString());
                    if (!isSuccNext) {
                        return;
                    }
                    view2Inflate();
                    // Hides step one only after step two is shown, so one step is always visible.
                    forgetView1Account.setVisibility(View.GONE);
                }
            });
        } else {
            // Reached on every call after the first, including from resetView, so the email typed
            // earlier is always cleared.
            forgetView1Account.setVisibility(View.VISIBLE);
            /* data purge from 2 to 1 */
            view1EmaliEdt.setText("");
        }
    }

    private void view2Inflate() {
        // The first visit builds step two. Later visits, such as coming back from step three, only
        // show it and clear the code field.
        if (forgetView2Verity.getParent() != null) {
            forgetView2Verity.inflate();
            LinearLayout linearLayout = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_forget_pwd_head2"));
            ImageView view2 = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_back2"));
            // Back to step one. Only visibility changes here, so the email and code fields keep
            // their text.
            view2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalysisUtils.getInstance().sendPageEvent(mActivity, "忘记密码【邮箱界面】");

                    AnalysisUtils.getInstance().sendClickEvent(mActivity, "忘记密码【验证码界面】", "20", "返回按钮");
                    forgetView1Account.setVisibility(View.VISIBLE);
                    forgetView2Verity.setVisibility(View.GONE);
                }
            });
            Button view2VerityConfirBtn = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_forget_2_verity_confirm"));
            view2getCode = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_forget_2_get_code"));
            view2CodeEdt = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_forget_2_verity_code_edt"));

            view2getCode.setTag(ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_GET_CODE);
            view2getCode.setTag(ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_page_title"), "忘记密码【验证码界面】");
            view2getCode.setTag(ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_element_id"), "21");
            view2getCode.setTag(ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_element_name"), "发送验证码按钮");

            // Sending the code is left to the host listener, which is expected to call waitCode.
            view2getCode.setOnClickListener(listener);
            view2VerityConfirBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalysisUtils.getInstance().sendPageEvent(mActivity, "忘记密码【重置密码界面】");
                    AnalysisUtils.getInstance().sendClickEvent(mActivity, "忘记密码【验证码界面】", "22", "下一步按钮");
                    //验证邮箱验证码是否合法
                    if (TextUtils.isEmpty(view2CodeEdt.getText().toString())) {
                        String msg = mActivity.getString(ResUtil.getResId(mActivity, "string", "ald_code_not_null_and_try"));
                        ToastUtil.show(mActivity, msg);
                        return;
                    }
                    if (!sendEmailSuccess) {
                        String msg = mActivity.getString(ResUtil.getResId(mActivity, "string", "ald_get_code"));
                        ToastUtil.show(mActivity, msg);
                        return;
                    }
                    verifyCode(mActivity, new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            // An empty response is ignored with no message, and the user stays on
                            // step two.
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(result);
                                    // optInt returns 0 when "code" is missing or not a number, so
                                    // such a reply also counts as success and opens step three.
                                    if (jsonObject.optInt("code") != 0) {
                                        ToastUtil.show(mActivity, jsonObject.optString("msg"));
                                    } else {
                                        view3Inflate();
                                        forgetView2Verity.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    // Bad JSON is only printed, and the user stays on step two.
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                }
            });
        } else {
            // Clears the previously entered code whenever the user returns from step three.
            forgetView2Verity.setVisibility(View.VISIBLE);
            /* data purge from 3 to 2 */
            view2CodeEdt.setText("");
        }
    }

    private void view3Inflate() {
        if (forgetView3Update.getParent() != null) {
            forgetView3Update.inflate();
            LinearLayout linearLayout = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_forget_pwd_head3"));
            ImageView view3 = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_back3"));
            // Back to step two. This shows step two's layout directly without calling
            // view2Inflate, so the code field keeps its text.
            view3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalysisUtils.getInstance().sendPageEvent(mActivity, "忘记密码【验证码界面】");

                    AnalysisUtils.getInstance().sendClickEvent(mActivity, "忘记密码【重置密码界面】", "23", "返回按钮");
                    forgetView2Verity.setVisibility(View.VISIBLE);
                    forgetView3Update.setVisibility(View.GONE);
                }
            });
            Button view3BackLogin = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_forget_3_confirm_btn"));

            edtPwd1View3 = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd1"));
            edtPwd2View3 = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd2"));
            ivPwd1Show = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd1_isshow_iv"));
            ivPwd2Show = contentView.findViewById(ResUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd2_isshow_iv"));

            // Both eye icons use this class's onClick, which tells them apart by identity.
            ivPwd1Show.setOnClickListener(this);
            ivPwd2Show.setOnClickListener(this);

            view3BackLogin.setTag(ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_FORGET_PASSWORD_UPDATE);
            view3BackLogin.setTag(ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_page_title"), "忘记密码【重置密码界面】");
            view3BackLogin.setTag(ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_element_id"), "24");
            view3BackLogin.setTag(ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_element_name"), "确认按钮");
            // Confirming is left to the host listener, which is expected to call updatePwd.
            view3BackLogin.setOnClickListener(listener);
        } else {
            // Reached when step three is shown again after going back. Both password fields are
            // emptied so stale input is not resent.
            forgetView3Update.setVisibility(View.VISIBLE);
            /* data purge form 2 to 3 */
            edtPwd1View3.setText("");
            edtPwd2View3.setText("");
        }
    }

    /**
     * 等待验证码
     *
     * @param activity
     */
    public void waitCode(final Activity activity) {
        // The progress dialog cannot be cancelled by the user. It stays up until the send-email
        // callback dismisses it.
        final Dialog dialog = DialogHelper.showProgress(activity, "", false);
        // Sends the current email text with the forgot_pwd type. The empty third argument is
        // passed as is.
        ApiClient.getInstance().apiSendEmail(view1EmaliEdt.getText().toString(),
                ApiClient.SendEmailType.forgot_pwd,
                "",
                new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {

                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg = jsonObject.optString("msg");
                            // The server's msg is shown whether the send succeeded or failed.
                            ToastUtil.show(activity, msg);

                            // A reply with code 0, or with no code at all, starts dealSendCode on
                            // the send button and sets the flag. Any other code clears the flag. A
                            // JSON parse failure leaves the flag as it was.
                            if (jsonObject.optInt("code") == 0) {
                                dealSendCode(view2getCode);
                                sendEmailSuccess = true;
                            } else {
                                sendEmailSuccess = false;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Only waitCode writes this flag, and nothing in this class sets it back to false on reset.
     * Once a send succeeds, the next button keeps passing this check until a later send fails.
     */
    private boolean sendEmailSuccess = false;

    /**
     * Reads the email and code fields at call time and passes the raw server reply to callBack.
     * Interpreting the reply is up to the caller.
     */
    public void verifyCode(final Activity activity, ApiCallBack callBack) {
        ApiClient.getInstance().apiVerifyCode(view1EmaliEdt.getText().toString(),
                view2CodeEdt.getText().toString(), callBack);

    }

    /**
     * 更改密码
     *
     * @param activity
     */
    public void updatePwd(final Activity activity, final ObjCallBack callBack) {
        //验证密码是否合法
        boolean succNext = passwordValidation(activity, edtPwd1View3.getText().toString());
        // passwordValidation checks only the first field. The second field is compared to it
        // below. Either failure stops the update before any request is sent.
        if (!succNext) {
            return;
        }

        // Exact string comparison, so "abc" against "abd" shows the mismatch toast and returns
        // without a request.
        boolean isPwdEqual = edtPwd1View3.getText().toString().equals(edtPwd2View3.getText().toString());
        if (!isPwdEqual) {
            String content = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResUtil
                    .getResId(activity, "string", "ald_two_passwords_do_not_correspond_please_try_again"));
            ToastUtil.show(activity, content);
            return;
        }

        final Dialog dialog = DialogHelper.showProgress(activity, activity.getResources().
                getString(ResUtil.getResId(activity, "string", "ald_change_account")), false);
        // Sends the email, both passwords and the code as they are in the fields when this call is
        // made.
        ApiClient.getInstance().apiForgetPasswordUpdate(view1EmaliEdt.getText().toString(), edtPwd1View3.getText().toString(), edtPwd2View3.getText().toString(), view2CodeEdt.getText().toString(),
                new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        dialog.dismiss();
                        // The dialog is dismissed first, so it closes even when the reply is empty
                        // or unparsable. In those cases no message is shown and callBack is not
                        // called.
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                if (jsonObject.optInt("code") != 0) {
                                    ToastUtil.show(activity, jsonObject.optString("msg"));
                                } else {
                                    // The server msg is shown on success as well as on failure.
                                    ToastUtil.show(activity, jsonObject.optString("msg"));
                                    // callBack receives the email at index 0 and the new password
                                    // at index 1, read from the fields after the request returns.
                                    String user[] = {view1EmaliEdt.getText().toString(), edtPwd1View3.getText().toString()};
                                    callBack.onFinish(user);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent, and a view can match at most one icon. A true flag means
        // the text is currently visible, so a click masks it and shows the open-eye icon. A false
        // flag switches to HideReturnsTransformationMethod, which shows plain text, with the
        // closed-eye icon.
        if (v == ivPwd1Show) {
            // Resets to the default typeface so the field keeps the same font when it switches
            // between masked and plain text.
            edtPwd1View3.setTypeface(Typeface.DEFAULT);
            edtPwd1View3.setTransformationMethod(new PasswordTransformationMethod());
            if (isPwdEdt1Show) {
                ivPwd1Show.setImageDrawable(mActivity.getDrawable(ResUtil.getResId(mActivity, "drawable", "lp_open_eye")));
                edtPwd1View3.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isPwdEdt1Show = false;
            } else {
                //使用的是密码可显示的输入框
                ivPwd1Show.setImageDrawable(mActivity.getDrawable(ResUtil.getResId(mActivity, "drawable", "lp_register_close_eye")));
                edtPwd1View3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isPwdEdt1Show = true;
            }
        }
        // Same toggle as above for the confirm field, with its own flag, so each field is shown or
        // masked on its own.
        if (v == ivPwd2Show) {
            edtPwd2View3.setTypeface(Typeface.DEFAULT);
            edtPwd2View3.setTransformationMethod(new PasswordTransformationMethod());
            if (isPwdEdt2Show) {
                ivPwd2Show.setImageDrawable(mActivity.getDrawable(ResUtil.getResId(mActivity, "drawable", "lp_open_eye")));
                edtPwd2View3.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isPwdEdt2Show = false;
            } else {
                //使用的是密码可显示的输入框
                ivPwd2Show.setImageDrawable(mActivity.getDrawable(ResUtil.getResId(mActivity, "drawable", "lp_register_close_eye")));
                edtPwd2View3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isPwdEdt2Show = true;
            }
        }
    }
}
