package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.util.Utils.ResUtil;
import com.cybenia.user.view.activity.LoginActivity;

/**
 * Examine mode: the welcome screen logs in at once with the examine account of the init result.
 */
public class ExamineLoginView extends BaseStackView {

    public ExamineLoginView(Activity activity, final View.OnClickListener listener, final LoginActivity.LoginResultListener loginResultListener) {
        super(activity, "google_login_auto");
        final String userName = InitResultInfo.getInstance().examine_username;
        final String password = InitResultInfo.getInstance().examine_password;
        TextView userNameTv = contentView.findViewById(ResUtil.getResId(activity, "id", "gowan_login_auto_username"));
        userNameTv.setText(activity.getString(ResUtil.getResId(activity, "string", "ald_hello")) + " " + userName);
        contentView.findViewById(ResUtil.getResId(activity, "id", "gowan_login_auto_change_account")).setVisibility(View.GONE);
        ApiClient.getInstance().login(userName, password, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                if (dealLoginOrRegisterResult(1, true, userName, password, result, listener)) {
                    loginResultListener.success();
                }
            }
        });
    }
}
