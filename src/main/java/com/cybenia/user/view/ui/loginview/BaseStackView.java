package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils.RegexUtil;
import com.cybenia.common.util.Utils.ResUtil;
import com.cybenia.common.util.Utils.ToastUtil;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen of LoginActivity: its contentView is what the activity shows. Holds what the screens
 * share: the input rules, the handling of a login reply, the code-resend countdown.
 */
public class BaseStackView extends View {
    public View contentView;

    public BaseStackView(Context context) {
        super(context);
    }

    public BaseStackView(Activity activity, String layoutName) {
        super(activity);
        contentView = LayoutInflater.from(activity).inflate(ResUtil.getResId(activity, "layout", layoutName), null);
    }

    /**
     * The game notice. The init result names none, so there is nothing to show.
     */
    public void showLoginNotice(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Both fields are needed; a registration (kind 1) also needs a user name and password of the
     * account rules. A login (kind 2) takes any name, such as the email bound to the account.
     */
    protected boolean userNameAndPasswordValidation(int kind, Activity activity, String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return refuse(activity, "ald_user_and_pwd_cant_be_empty");
        }
        if (kind == 1) {
            if (!RegexUtil.isUserNameBegin(userName)) {
                return refuse(activity, "ald_user_begin_error");
            }
            if (!RegexUtil.isUserName(userName)) {
                return refuse(activity, "ald_user_error");
            }
            return passwordValidation(activity, password);
        }
        return true;
    }

    protected boolean emailValidation(Activity activity, String email) {
        if (TextUtils.isEmpty(email)) {
            return refuse(activity, "ald_email_cant_be_empty");
        }
        return RegexUtil.isEmail(email) || refuse(activity, "ald_email_format_error");
    }

    protected boolean passwordValidation(Activity activity, String password) {
        if (TextUtils.isEmpty(password)) {
            return refuse(activity, "ald_pwd_cant_be_empty");
        }
        return RegexUtil.isPassword(password) || refuse(activity, "ald_login_password_should_be_6_18_bit_letters_or_numbers");
    }

    private boolean refuse(Activity activity, String message) {
        ToastUtil.show(activity, activity.getString(ResUtil.getResId(activity, "string", message)));
        return false;
    }

    /**
     * Reads a login or register reply. On code 0 it keeps the session and the account (for the
     * auto-login and the drop-down), tells the game, and returns true; otherwise it shows the
     * server's message (when showMessage) and returns false.
     */
    protected boolean dealLoginOrRegisterResult(int loginType, boolean showMessage, String userName, String password,
                                                String result, View.OnClickListener listener) {
        String message;
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("code", -1) == 0) {
                ApiClient.getInstance().saveDataInDB(loginType, userName, password, ApiClient.getInstance().decryptResponseResult(result));
                if (GameSdkImpl.getInstance().mSdkCallback != null) {
                    GameSdkImpl.getInstance().mSdkCallback.onLoginSuccess(AldTempData.getInstance().user);
                }
                return true;
            }
            message = json.optString("msg");
        } catch (JSONException e) {
            message = getContext().getString(ResUtil.getResId(getContext(), "string", "ald_content_null_again_login"));
        }
        if (showMessage && !message.isEmpty()) {
            ToastUtil.show(getContext(), message);
        }
        return false;
    }

    /**
     * The code was sent: the button waits 60 s before it can send again.
     */
    protected void dealSendCode(final TextView getCode) {
        final Context context = getCode.getContext();
        getCode.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCode.setText(context.getString(ResUtil.getResId(context, "string", "ald_wait")) + (millisUntilFinished / 1000)
                        + context.getString(ResUtil.getResId(context, "string", "ald_time_s")));
            }

            @Override
            public void onFinish() {
                getCode.setEnabled(true);
                getCode.setText(context.getString(ResUtil.getResId(context, "string", "ald_get_code")));
            }
        }.start();
    }
}
