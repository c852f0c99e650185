/*
 * Lets the user of an AccountBindActivity bind an email address to the current session: enter an
 * email, request a verification code, then confirm with a password and the code. onAttach caches
 * the host activity; onCreateView inflates the layout by resource name, looks up the views and
 * attaches listeners. A successful code request starts a 60-second countdown that blocks the code
 * button and stops the email and password fields taking focus until it ends. Confirming sends
 * email, session id, password and code to ApiClientAccount, and a code 0 reply returns to
 * AccountBindMainFragment. onDestroy cancels any running countdown.
 */
package com.cybenia.user.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiClientAccount;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.view.activity.AccountBindActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱绑定
 * */
public class EmailBindFragment extends Fragment {
    /**
     * Host activity cast in onAttach, so this fragment can only be attached to an
     * AccountBindActivity; any other host throws ClassCastException there.
     */
    private AccountBindActivity mContext;
    private ImageView eyeImgBtn;
    private ImageView backBtn;
    private EditText emailEdtTxt;
    private EditText pwdEdtTxt;
    private EditText emailCodeEdtTxt;
    private Button getCodeBtn;
    private Button enterBtn;

    /**
     * Recreated on each successful code request and kept in a field so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (AccountBindActivity) getActivity();
    }

    /**
     * Arguments bundle is empty; the fragment takes no parameters.
     */
    public static EmailBindFragment newInstance() {
        EmailBindFragment fragment = new EmailBindFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout is resolved by name at runtime through Utils.ResUtil; mContext is already set
        // because onAttach runs before onCreateView.
        View view = inflater.inflate(Utils.ResUtil.getResId(mContext, "layout", "google_bind_email"), container, false);
        // initView must run before onclick, since the listeners are attached to the fields it
        // assigns and would hit null views otherwise.
        initView(view, mContext);
        onclick(mContext);
        return view;
    }

    private void onclick(Activity activity) {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisUtils.getInstance().sendPageEvent(activity, "用户绑定界面");
                AnalysisUtils.getInstance().sendClickEvent(activity, "邮箱绑定界面", "34", "返回按钮");
                mContext.rePlaceFragment(AccountBindMainFragment.newInstance());
            }
        });
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisUtils.getInstance().sendClickEvent(activity, "邮箱绑定界面", "35", "发送验证码按钮");
                // Only emptiness is checked here; the email format is left to the server.
                if (!TextUtils.isEmpty(emailEdtTxt.getText().toString())) {
                    // apiSendEmail takes the session id as a string, while bindMail below takes
                    // the same id as an int.
                    sendEmailCode(emailEdtTxt.getText().toString(), String.valueOf(AldUserInitData.getInstance().mSession.sessionId));
                } else {
                    Utils.ToastUtil.show(activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")));
                }

            }
        });
        // Masks the password before the eye toggle is first used.
        pwdEdtTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact visible-password text input type counts as shown; any other type
                // is treated as hidden, so a tap reveals it.
                if (pwdEdtTxt.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    eyeImgBtn.setImageDrawable(activity.getDrawable(Utils.ResUtil.getResId(activity, "drawable", "lp_register_close_eye")));
                    pwdEdtTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdEdtTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    eyeImgBtn.setImageDrawable(activity.getDrawable(Utils.ResUtil.getResId(activity, "drawable", "lp_open_eye")));
                    pwdEdtTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdEdtTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisUtils.getInstance().sendClickEvent(activity, "邮箱绑定界面", "36", "确认按钮");
                // No local checks on the three fields; empty values are sent as they are and any
                // rejection comes back in the server's msg.
                bindEmail(emailEdtTxt.getText().toString(), AldUserInitData.getInstance().mSession.sessionId,
                        pwdEdtTxt.getText().toString(), emailCodeEdtTxt.getText().toString());
            }
        });
    }

    private void initView(View view, Activity activity) {
        eyeImgBtn = view.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_email_bind_eye"));
        backBtn = view.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_email_back"));
        emailEdtTxt = view.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_email_email"));
        pwdEdtTxt = view.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_email_pwd"));
        emailCodeEdtTxt = view.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_email_code"));
        getCodeBtn = view.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_email_getcode"));
        enterBtn = view.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_email_enter"));
    }

    private void bindEmail(String email, int sessionId, String pwd, String mailCode) {
        // Progress dialog covers the request and is dismissed first in the callback, so it closes
        // even when parsing fails.
        final Dialog dialog = DialogHelper.showProgress(mContext, "", false);
        ApiClientAccount.getInstance().bindMail(email, sessionId, pwd, mailCode, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final int code = jsonObject.optInt("code");
                    // The server's msg is shown for success and failure alike, posted through
                    // runOnUiThread.
                    mContext.runOnUiThread(() -> Utils.ToastUtil.show(mContext, jsonObject.optString("msg")));
                    // optInt returns 0 when "code" is absent, so such a reply takes the success
                    // path and replaces this fragment with the main bind screen.
                    if (code == 0) {
                        //成功
                        mContext.rePlaceFragment(AccountBindMainFragment.newInstance());
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the user sees the dialog close with no
                    // message.
                    e.printStackTrace();
                }
            }
        });

    }


    private void sendEmailCode(String email, String sessionId) {

        final Dialog dialog = DialogHelper.showProgress(mContext, "", false);

        ApiClient.getInstance().apiSendEmail(email, ApiClient.SendEmailType.bind_mail, sessionId, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Any non-zero code shows the server message and leaves the form unchanged.
                    if (code != 0) {
                        Utils.ToastUtil.show(mContext, jsonObject.optString("msg"));
                    } else {
                        // On success the countdown starts and the email and password fields stop
                        // taking focus, so neither can be edited until it finishes.
                        countDownTimer(mContext, getCodeBtn);
                        setEnable(false, pwdEdtTxt, emailEdtTxt);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void countDownTimer(final Activity activity, Button btn) {

        // Runs 60 000 ms with a tick every 1000 ms; the button reads ald_wait + whole seconds left
        // + ald_time_s, e.g. 59 400 ms left shows 59 because of integer division.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (btn != null) {
                    // Re-applied on every tick; clickability returns only in onFinish.
                    btn.setClickable(false);
                    String ald_wait = activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_wait"));
                    String ald_time_s = activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_time_s"));
                    String secondsResult = String.valueOf(millisUntilFinished / 1000);
                    String getCodeResult = ald_wait + secondsResult + ald_time_s;
                    btn.setText(getCodeResult);
                }
            }

            @Override
            public void onFinish() {
                if (btn != null) {
                    // Restores the original label from the ald_get_code string.
                    btn.setText(activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_get_code")));
                    btn.setClickable(true);
                }
                // Gives focus back to the password and email fields locked when the code was sent.
                setEnable(true, pwdEdtTxt, emailEdtTxt);
                // Cancels the timer even though it has just finished.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 设置控件是否可获取焦点
     */
    private void setEnable(boolean value, View... views) {
        // Null views are skipped; both focusable flags are set because touch-mode focus is
        // controlled separately from normal focus.
        for (View view : views) {
            if (view != null) {
                view.setFocusable(value);
                view.setFocusableInTouchMode(value);
            }
        }
    }






    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销定时器
        if (countDownTimer != null) {
            // Cancelling stops pending ticks from updating the button and fields after the
            // fragment is destroyed; the field is then cleared so a later call finds no timer.
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }
}
