/*
 * Drives the account-and-password login screen. It finds its widgets in the base view's
 * contentView and gives the navigation buttons tags and a shared click listener. It sends the
 * typed credentials to ApiClient.login and tells the LoginResultListener of success only when the
 * base class's result handler accepts the response. A popup of saved accounts from UserFileUtil
 * fills both fields, and text watchers strip spaces from both fields and clear the password
 * whenever the user name changes. A delete-account button either asks the user to log in first or
 * confirms and calls the delete API for the current session.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.MainModule;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils.ResUtil;
import com.cybenia.common.util.Utils.ToastUtil;
import com.cybenia.common.util.Utils.UserFileUtil;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.Session;
import com.cybenia.user.UserInfo;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.adapter.SelectItemAdapter;
import com.cybenia.user.view.ui.dialog.TipsDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginView extends BaseStackView {
    public EditText password;
    public EditText userName;
    /**
     * Built once by initPopuWindow at the end of initView; selectAccount only toggles it.
     */
    private PopupWindow selectPopupWindow;
    private LinearLayout userNameLayout;
    private ImageView pullImage;
    private ImageView ivPwdIsShow;
    /**
     * Shared click handler for the tagged navigation buttons, also handed to
     * dealLoginOrRegisterResult when a login response arrives.
     */
    private View.OnClickListener listener;
    /**
     * Notified only when dealLoginOrRegisterResult returns true for a login response.
     */
    private LoginActivity.LoginResultListener loginResultListener;
    private int REQ_ONE_TAP = 4324235;

    public AccountLoginView(Activity activity, View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        super(activity, "google_pwd_login");
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        // initView runs after the base constructor and looks up every widget inside contentView,
        // so that view must be in place by then.
        initView(activity, listener);
    }

    private void initView(final Activity activity, final View.OnClickListener listener) {
        userNameLayout = contentView.findViewById(ResUtil.getResId(activity, "id", "gowan_login_account_username_layout"));
        LinearLayout quickRegisterBtn = contentView.findViewById(ResUtil.getResId(activity, "id", "ald_login_account_fast_register"));
        userName = contentView.findViewById(ResUtil.getResId(activity, "id", "ald_login_account_username"));
        password = contentView.findViewById(ResUtil.getResId(activity, "id", "ald_login_account_password"));
        ivPwdIsShow = contentView.findViewById(ResUtil.getResId(activity, "id", "ald_login_pwd_isshow_iv"));
        Button confirmBtn = contentView.findViewById(ResUtil.getResId(activity, "id", "ald_login_pwd_confirm"));
        TextView forgetPwdTv = contentView.findViewById(ResUtil.getResId(activity, "id", "gowan_login_account_forget_password"));
        pullImage = contentView.findViewById(ResUtil.getResId(activity, "id", "ald_login_pwd_account_select"));
        TextView accountDeleteTv = contentView.findViewById(ResUtil.getResId(activity, "id", "ald_delete_account"));
        LinearLayout otherMethodTv = contentView.findViewById(ResUtil.getResId(activity, "id", "ald_toher_login"));
        // Each navigation button gets four keyed tags (operate type, page title, element id,
        // element name) and the same listener. The listener receives the clicked view, so these
        // tags travel with it: register is element 15, forgot password 12, other login methods 16.
        quickRegisterBtn.setTag(ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_REGISTER);
        quickRegisterBtn.setTag(ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_page_title"), "账号登录界面");
        quickRegisterBtn.setTag(ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_id"), "15");
        quickRegisterBtn.setTag(ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_name"), "注册账号按钮");
        quickRegisterBtn.setOnClickListener(listener);
        forgetPwdTv.setTag(ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_FORGET_PASSWORD);
        forgetPwdTv.setTag(ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_page_title"), "账号登录界面");
        forgetPwdTv.setTag(ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_id"), "12");
        forgetPwdTv.setTag(ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_name"), "忘记密码按钮");
        forgetPwdTv.setOnClickListener(listener);
        otherMethodTv.setTag(ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_LOGIN_MAIN);
        otherMethodTv.setTag(ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_page_title"), "账号登录界面");
        otherMethodTv.setTag(ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_id"), "16");
        otherMethodTv.setTag(ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_name"), "其他登录方式按钮");
        otherMethodTv.setOnClickListener(listener);
        accountDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisUtils.getInstance().sendPageEvent(activity, "删除账号界面");
                AnalysisUtils.getInstance().sendClickEvent(activity, "账号登录界面", "13", "删除账号按钮");
                // No current session in AldTempData: show a single-action notice asking the user
                // to log in instead of offering deletion.
                if (AldTempData.getInstance().user == null) {
                    TipsDialog tipsDialog = new TipsDialog(activity, false, false);

                    tipsDialog.setTitleText(activity.getResources().getString(ResUtil.getResId(activity.getApplicationContext(), "string", "ald_tip")));
                    tipsDialog.setActionText(activity.getResources().getString(ResUtil.getResId(activity.getApplicationContext(), "string", "ald_enter")));
                    tipsDialog.setContentText(activity.getResources().getString(ResUtil.getResId(activity.getApplicationContext(), "string", "ald_pleas_login")));
                    tipsDialog.setOnActionListenerAutoClose(new TipsDialog.TipsActionListener() {
                        @Override
                        public void onConfirm() {
                            AnalysisUtils.getInstance().sendClickEvent(activity, "删除账号界面", "38", "确认按钮");
                        }
                    });
                    tipsDialog.setOnCancelListener(new TipsDialog.TipsCancelListener() {
                        @Override
                        public void onCancel() {
                            AnalysisUtils.getInstance().sendClickEvent(activity, "删除账号界面", "37", "取消按钮");
                        }
                    });
                    tipsDialog.show();
                } else {
                    // Captured as final, so the later confirm click uses this same Session object
                    // even if AldTempData's user is replaced while the dialog is open.
                    final Session session = AldTempData.getInstance().user;
                    final TipsDialog tipsDialog = new TipsDialog(activity, false, true);
                    tipsDialog.setCancelText(activity.getResources().getString(ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_cancel")));
                    tipsDialog.setActionText(activity.getResources().getString(ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_enter")));
                    tipsDialog.setOnActionClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AnalysisUtils.getInstance().sendClickEvent(activity, "删除账号界面", "38", "确认按钮");
                            // Sends the session's name, id, login type, timestamp parsed to int,
                            // and sign. The dialog stays open until the server answers with code
                            // 0.
                            ApiClient.getInstance().apiDeleteLoginUser(session.userName, session.sessionId, session.loginType,
                                    Integer.parseInt(session.timestamp), session.sign, new ApiCallBack() {
                                        @Override
                                        public void onFinish(String response) {
                                            try {
                                                JSONObject j = new JSONObject(response);
                                                // Non-zero code: the dialog is left open and the
                                                // server message is toasted, unless msg is missing,
                                                // JSON null or empty, in which case nothing is
                                                // shown.
                                                if (j.optInt("code") != 0) {
                                                    String msg;
                                                    if (j.isNull("msg")) {
                                                        msg = "";
                                                    } else {
                                                        msg = j.optString("msg");
                                                    }
                                                    if (!msg.equals("")) {
                                                        ToastUtil.show(activity, msg);
                                                    }
                                                } else {
                                                    tipsDialog.dismiss();
                                                    ToastUtil.show(activity, activity.getResources().getString(ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_delete_success")));
                                                }
                                            } catch (JSONException e) {
                                                // A response that is not a JSON object lands here;
                                                // the dialog stays open and a generic message is
                                                // toasted.
                                                e.printStackTrace();
                                                ToastUtil.show(activity, activity.getResources().getString(ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_content_null_again_login")));
                                            }
                                        }
                                    });
                        }
                    });
                    tipsDialog.setOnCancelListener(new TipsDialog.TipsCancelListener() {
                        @Override
                        public void onCancel() {
                            AnalysisUtils.getInstance().sendClickEvent(activity, "删除账号界面", "37", "取消按钮");
                        }
                    });

                    // Title and content are passed as HTML-style markup strings. The user name is
                    // appended after the confirmation text and followed by a line break, and the
                    // warning line is shown in red.
                    tipsDialog.setTitleText("<b><font size='12'>" + activity.getResources().getString(ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_tip")) + "</font></b>");
                    String content = activity.getResources().getString(ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_you_sure_delete_account"))
                            + session.userName + "<br>";
                    tipsDialog.setContentText("<font  size='10'>" + content + "</font>");
                    tipsDialog.setContent1Text("<font color='#F44336' size='10'>" + activity.getResources().getString(ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_delete_user_tips")) + "</font>");
                    tipsDialog.show();
                }
            }
        });
        // The arrow toggles the saved-account popup built at the end of initView.
        pullImage.setOnClickListener(v -> selectAccount(activity));
        // The field starts masked; the eye icon below swaps between masked and plain text.
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ivPwdIsShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // InputType的值等于144是，密码可显示，等于128时，密文显示
                if (password.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    // Back to hidden: the icon, input type and transformation method change
                    // together, so the next tap's input-type check takes the reveal branch.
                    ivPwdIsShow.setImageDrawable(activity.getDrawable(ResUtil.getResId(activity, "drawable", "lp_register_close_eye")));
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    ivPwdIsShow.setImageDrawable(activity.getDrawable(ResUtil.getResId(activity, "drawable", "lp_open_eye")));
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // HideReturnsTransformationMethod shows the characters as typed.
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisUtils.getInstance().sendClickEvent(activity, "账号登录界面", "14", "登录按钮");
                // The login-button report is sent after accountLogin returns, so it fires on every
                // tap, even when validation fails and no request is made.
                accountLogin(activity);
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity.getApplicationContext(), AdvertStatusEnum.SDK_CLICK_LOGIN_BUTTON, null);
            }
        });

        // Attached before the prefill below, so setting the user name there clears the password;
        // the password is therefore set second.
        userName.addTextChangedListener(new EditChangedListener(activity));

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space by splitting on it and joining the pieces. Typing a space
                // after "ab" gives s = "ab ", start = 2, so the field becomes "ab" with the cursor
                // at 2. The setText re-enters this method, but the new text has no space, so it
                // stops there.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        sb.append(str[i]);
                    }
                    password.setText(sb.toString());
                    password.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        SpannableString stringHint = new SpannableString(activity.getResources().getString(ResUtil.getResId(activity, "string", "ald_input_pwd")));
        // A size of 14 with dip set to true makes the hint 14dp, and the span covers the whole
        // hint string.
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(14, true);
        stringHint.setSpan(textSize, 0, stringHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        password.setHint(new SpannedString(stringHint));

        // Prefill the last session's credentials for login types 1, 2 and 6
        switch (AldUserInitData.getInstance().mSession.loginType) {
            case 1: {
                userName.setText(AldUserInitData.getInstance().mSession.userName);
                password.setText(AldUserInitData.getInstance().mSession.password);
                break;
            }
            case 2: {
                userName.setText(AldUserInitData.getInstance().mSession.userName);
                password.setText(AldUserInitData.getInstance().mSession.password);
                break;
            }
            case 6: {
                userName.setText(AldUserInitData.getInstance().mSession.userName);
                password.setText(AldUserInitData.getInstance().mSession.password);
                break;
            }
        }
        // Set after the prefill so the eye toggle's check does not see the visible variation, and
        // the first tap reveals the password.
        password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        initPopuWindow(activity);
    }

    private void initPopuWindow(final Activity context) {
        // Read once when the view is built. The adapter and the item-click handler share this
        // list, so the clicked position indexes straight into it.
        final ArrayList<UserInfo> users = UserFileUtil.getInstance(context).getUsers();
        View view = LayoutInflater.from(context).inflate(ResUtil.getResId(context, "layout", "google_login_select"), null);
        ListView listView = view.findViewById(ResUtil.getResId(context, "id", "gowan_login_select_list_view"));

        listView.setAdapter(new SelectItemAdapter(context, users));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo mUserInfo = users.get(position);

                final String name = mUserInfo.getUserName();
                final String pwd = mUserInfo.getUserPassword();

                // Order matters: setting the name fires EditChangedListener, which clears the
                // password, so the saved password must be written afterwards.
                userName.setText(name);
                password.setText(pwd);
                selectPopupWindow.dismiss();
            }
        });
        // Sized to wrap its content in both directions, with focusable set to true as the last
        // argument.
        selectPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResUtil.getResId(context, "drawable", "google_1login_select_bg")));
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the arrow whenever the popup closes, including after an item pick, not
                // only when selectAccount closes it.
                pullImage.setImageResource(ResUtil.getResId(context, "drawable", "ald_center_personal_pulldown_icon"));
            }
        });
    }

    public void selectAccount(Context context) {
        // Null until initPopuWindow runs; a call before then does nothing.
        if(null != selectPopupWindow){
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResUtil.getResId(context,"drawable","ald_center_personal_pulldown_icon"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(ResUtil.getResId(context,"drawable","ald_center_personal_pullup_icon"));
                // Anchored below the whole user-name row rather than below the arrow icon.
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    private void accountLogin(final Activity activity) {
        // The progress dialog is shown before validation. It is dismissed on the
        // validation-failure path and again in the response callback.
        final Dialog progress = DialogHelper.showProgress(activity, activity.getResources()
                .getString(ResUtil.getResId(activity, "string", "ald_request")), false);
        // Passes 2 and the current field text. On false, neither the server-login report nor the
        // request is made.
        if (!userNameAndPasswordValidation(2, activity, userName.getText().toString(),
                password.getText().toString())) {
            progress.dismiss();
            return;
        }
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);
        ApiClient.getInstance().login(userName.getText().toString(),
                password.getText().toString(),
                new ApiCallBack() {
                    @Override
                    public void onFinish(String response) {
                        progress.dismiss();
                        // The fields are read again when the response arrives, so
                        // dealLoginOrRegisterResult gets whatever they hold at that moment.
                        // Success is reported only if it returns true.
                        if (dealLoginOrRegisterResult(1, true, userName.getText().toString(),
                                password.getText().toString(), response, listener)) {
                            loginResultListener.success();
                        }
                    }
                });
    }

    /**
     * Watcher for the user-name field: strips spaces the same way as the password watcher and
     * empties the password after every change, including changes made by code.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private Activity mActivity;

        EditChangedListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps a reference to the text as it was before the change.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(" ")) {
                String[] str = s.toString().split(" ");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < str.length; i++) {
                    sb.append(str[i]);
                }
                // Re-enters this watcher with space-free text; afterTextChanged runs for that
                // change too, clearing the password again.
                userName.setText(sb.toString());
                userName.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to the name, typed or set by code, empties the password, so code that fills
            // both fields must set the name first.
            password.setText("");
        }
    }
}
