/*
 * Runs the SDK login flow as one activity that swaps view objects in and out of a single
 * FrameLayout. onCreate picks the first view from the examine flag, from an intent extra or from
 * the saved session. After that, buttons inside those views send their clicks back here, and an
 * operate-type tag stored on each button selects the next view or action. Views are built lazily
 * and then reused, and replaceView records which one is on screen. A shared LoginResultListener
 * finishes the activity on success and returns to the main view on most failures.
 */
package com.cybenia.user.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.encoder.StrUtil;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.Session;
import com.cybenia.user.view.ui.dialog.BaseHintDialog;
import com.cybenia.user.view.ui.loginview.AccountLoginView;
import com.cybenia.user.view.ui.loginview.AccountRealNameRegisterView;
import com.cybenia.user.view.ui.loginview.AccountRegisterView;
import com.cybenia.user.view.ui.loginview.AutoLoginView;
import com.cybenia.user.view.ui.loginview.BaseStackView;
import com.cybenia.user.view.ui.loginview.ExamineLoginView;
import com.cybenia.user.view.ui.loginview.ForgetPasswordView;
import com.cybenia.user.view.ui.loginview.LoginMainView;

/**
 * The operate-type constants are the values views attach under the sdk_tag_operate_type tag; a
 * value with no case in onClick, such as OPERATE_PHONE_LOGIN or OPERATE_SELECT_ACCOUNT, is ignored
 * there.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
  /**
   * 操作类型：1  切换账号
   */
  public static final int OPERATE_SWITCH_ACCOUNT = 1;
  /**
   * 操作类型：13  手机登录
   */
  public static final int OPERATE_PHONE_LOGIN = 13;
  /**
   * 操作类型：4   忘记密码
   */
  public static final int OPERATE_JUMP_FORGET_PASSWORD = 4;
  /**
   * 操作类型：22   显示游戏公告
   */
  public static final int OPERATE_SHOW_LOGIN_NOTICE = 22;


  /**
   * 操作类型：2  跳转手机登录
   */
  public static final int OPERATE_JUMP_PHONE_LOGIN = 2;
  /**
   * 操作类型：66 删除账号
   */
  public static final int OPERATE_ACCOUNT_DELETE = 66;
  /**
   * 操作类型：5 账号登录
   */
  public static final int OPERATE_ACCOUNT_LOGIN = 5;
  /**
   * 操作类型：7 帮助
   */
  public static final int OPERATE_HELP = 7;
  /**
   * 操作类型：6 注册账号
   */
  public static final int OPERATE_JUMP_ACCOUNT_REGISTER = 6;
  /**
   * 操作类型：61 从登录密码界面注册账号
   */
  public static final int OPERATE_JUMP_ACCOUNT_REGISTER_FROM_LOGINPWD = 61;
  /**
   * 操作类型：91  注册页 隐私协议
   */
  public static final int OPERATE_DECLARE_REGISTER_SECRET = 91;
  /**
   * 操作类型：9  注册协议中 声明
   */
  public static final int OPERATE_DECLARE_REGISTER_AGREEMENT = 9;
  /**
   * 操作类型：8  新手机号注册
   */
  public static final int OPERATE_JUMP_PHONE_REGISTER = 8;
  /**
   * 操作类型：10  账号注册
   */
  public static final int OPERATE_ACCOUNT_REGISTER = 10;
  /**
   * 操作类型：11  跳转账号登录
   */
  public static final int OPERATE_JUMP_ACCOUNT_LOGIN = 11;
  /**
   * 操作类型：12  获取验证码
   */
  public static final int OPERATE_GET_CODE = 12;
  /**
   * 操作类型：14  手机注册
   */
  public static final int OPERATE_PHONE_REGISTER = 14;
  /**
   * 操作类型：15  跳转 实名注册
   */
  public static final int OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER = 15;
  /**
   * 操作类型：16  跳转 手机 实名注册
   */
  public static final int OPERATE_JUMP_PHONE_REAL_NAME_REGISTER = 16;
  /**
   * 操作类型：17  实名注册
   */
  public static final int OPERATE_ACCOUNT_REAL_NAME_REGISTER = 17;
  /**
   * 操作类型：18  登陆时实名注册
   */
  public static final int OPERATE_PHONE_REAL_NAME_REGISTER = 18;
  /**
   * 操作类型：19  跳转 添加实名 从注册
   */
  public static final int OPERATE_JUMP_REAL_NAME_ADD_REGISTER = 19;
  /**
   * 操作类型：20  跳转 添加实名 从登录
   */
  public static final int OPERATE_JUMP_REAL_NAME_ADD_LOGIN = 20;
  /**
   * 操作类型：21  游戏添加实名
   */
  public static final int OPERATE_REAL_NAME_ADD = 21;

  /**
   * 操作类型：23  显示登录实名
   */
  public static final int OPERATE_SHOW_LOGIN_REAL_NAME = 23;

  /**
   * 操作类型：24  显示登录微信
   */
  public static final int OPERATE_SHOW_LOGIN_WX = 24;

  /**
   * 操作类型：25  忘记密码 更新密码
   */
  public static final int OPERATE_FORGET_PASSWORD_UPDATE = 25;
  /**
   * 操作类型：105  返回 登录页
   */
  public static final int OPERATE_LOGIN_MAIN = 105;
  /**
   * 操作类型：3  选择帐号
   */
  public static final int OPERATE_SELECT_ACCOUNT = 3;
  /**
   * Each view field starts null, is created on first use and is then reused, so a view keeps its
   * own state when the user comes back to it.
   */
  private ForgetPasswordView forgetPasswordView;
  private ExamineLoginView mExamineLoginView;
  private LoginMainView loginMainView;
  private AutoLoginView autoLoginView;
  private AccountLoginView accountLoginView;
  private AccountRegisterView accountRegisteView;
  private AccountRealNameRegisterView accountRealNameRegisteView;
  /**
   * Holds the view most recently passed to replaceView, even when that view had no content view;
   * onBackPressed uses it to decide whether to cancel auto login.
   */
  private BaseStackView currentView;
  /**
   * A bare BaseStackView used only as a transparent backdrop while the login notice is shown.
   */
  private BaseStackView emptyView;

  /**
   * One container is reused for every view; replaceView empties it and puts the chosen view's
   * content inside.
   */
  private FrameLayout containerView;

  /**
   * Shared by every view that can log in, so any of them ends the flow the same way.
   */
  private LoginResultListener loginResultListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    /**
     * 设置为全屏
     */
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    containerView = new FrameLayout(this);
    loginResultListener = new LoginResultListener() {
      @Override
      public void success() {
        // finish is posted with runOnUiThread so that it runs on the UI thread whichever thread
        // reports success.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Logger.d("LoginActivity.class--onCreate()--loginResultListener: success");
            finish();
          }
        });
      }

      @Override
      public void failure(int code) {
        Logger.d("LoginActivity.class--onCreate()--loginResultListener: failure " + code);
        // Code 1 leaves the current view on screen; any other code, for example 0 or 2, swaps back
        // to the login main view.
        if (code != 1) showLoginMainView();
      }
    };
    // An is_examine value of exactly 1 shows the examine login view and skips the saved-session
    // logic entirely; any other value goes through initLoginView.
    if (InitResultInfo.getInstance().is_examine == 1)
      showExamineLoginView();
    else
      initLoginView();
  }

  private void initLoginView() {
    // The saved user is loaded first because the session read below is taken from AldUserInitData
    // after this call.
    AldUserInitData.getInstance().autoLoadUser(this);
    // An explicit type extra overrides the session-based choice. It must be the exact name of a
    // LoginViewEnum constant, because valueOf throws IllegalArgumentException for any other
    // string; for example, "ACCOUNT_LOGIN_VIEW" opens the account login view and returns at once.
    if (getIntent() != null && getIntent().getStringExtra("type") != null) {
      switch (LoginViewEnum.valueOf(getIntent().getStringExtra("type"))) {
        case MAIN_LOGIN_VIEW:
          showLoginMainView();
          return;
        case ACCOUNT_LOGIN_VIEW:
          showAccountLoginView();
          return;
        case AUTO_LOGIN_VIEW:
          showAutoLoginView();
          return;
      }
    }

    // Without a type extra the saved session decides: a third-party login type, a stored password
    // or login type 9 each go straight to auto login, and otherwise the silentLogin flag chooses
    // between auto login and the main view.
    Session mSession = AldUserInitData.getInstance().mSession;
    if (LoginMode.getInstance().isThirdLoginMode(mSession.loginType)) {
      Logger.d("第三方自动登录");
      showAutoLoginView();
    } else if (!TextUtils.isEmpty(mSession.password) || mSession.loginType == 9) { // 9: 游客登录
      FLogger.d("游客或账号密码 自动登录");
      showAutoLoginView();
    } else {
      Logger.d("登录主页");
      FLogger.d("LoginActivity-静默登录开关：" + InitResultInfo.getInstance().silentLogin);
      // With silentLogin true, auto login is tried even for a session that has neither a password
      // nor a third-party type.
      if (InitResultInfo.getInstance().silentLogin) {
        showAutoLoginView();

      } else {
        showLoginMainView();
      }
    }
  }

  private void showExamineLoginView() {
    if (mExamineLoginView == null) {
      mExamineLoginView = new ExamineLoginView(this, this, loginResultListener);
    }
    AnalysisUtils.getInstance().sendPageEvent(this, "欢迎界面");
    replaceView(mExamineLoginView);
  }

  private void showAccountLoginView() {
    if (accountLoginView == null) {
      accountLoginView = new AccountLoginView(this, this, loginResultListener);
    }
    AnalysisUtils.getInstance().sendPageEvent(this, "账号登录界面");
    replaceView(accountLoginView);
  }

  private void showAutoLoginView() {
    if (autoLoginView == null) {
      autoLoginView = new AutoLoginView(this, this, loginResultListener);
    }
    AnalysisUtils.getInstance().sendPageEvent(this, "欢迎界面");
    replaceView(autoLoginView);
  }

  private void showLoginMainView() {
    // A page event is sent only when the main view is reused; its first creation sends none from
    // here, and OPERATE_LOGIN_MAIN in onClick follows the same rule.
    if (loginMainView == null)
      loginMainView = new LoginMainView(this, this, loginResultListener);
    else
      AnalysisUtils.getInstance().sendPageEvent(this, "用户登录主界面");
    replaceView(loginMainView);
  }

  @Override
  public int setOrientation() {
    return GameSdkImpl.getInstance().screenOrientation;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    FLogger.d("onSaveInstanceState");
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    FLogger.d("onRestoreInstanceState");
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  private void replaceView(BaseStackView baseStackView) {
    // Earlier content is removed first so that the container holds only one view's content at a
    // time.
    containerView.removeAllViews();
    // If the view has no content view, the container is left empty and setContentView is skipped,
    // but currentView is still updated below.
    if (baseStackView.contentView != null) {
      containerView.addView(baseStackView.contentView);
      // The container is detached from any parent before setContentView because Android rejects
      // adding a view that already has a parent; this matters on every swap after the first.
      if (containerView.getParent() != null) {
        ((ViewGroup) containerView.getParent()).removeView(containerView);
      }
      setContentView(containerView);
      containerView.requestFocus();
    }
    currentView = baseStackView;
    if (currentView == autoLoginView || currentView == emptyView)
      containerView.setBackgroundColor(Color.TRANSPARENT);
  }

  @Override
  public void onClick(View v) {

    // Every view wired to this listener must carry an Integer under the operate-type tag; the cast
    // unboxes it, so a missing tag throws. The page title, element id and element name tags only
    // feed the analytics click events.
    int optType = (int) v.getTag(Utils.ResUtil.getResId(getApplicationContext(), "id",
        "sdk_tag_operate_type"));
    String act = (String) v.getTag(Utils.ResUtil.getResId(getApplicationContext(), "id",
        "sdk_tag_page_title"));
    String eid = (String) v.getTag(Utils.ResUtil.getResId(getApplicationContext(), "id",
        "sdk_tag_element_id"));
    String ename = (String) v.getTag(Utils.ResUtil.getResId(getApplicationContext(), "id",
        "sdk_tag_element_name"));

    switch (optType) {
      case OPERATE_SWITCH_ACCOUNT:
        if (autoLoginView != null) {
          AnalysisUtils.getInstance().sendClickEvent(this, act, eid, ename);
          autoLoginView.switchAccount(this);
        }
        break;
      // The two account-login cases differ only in the order in which the page event and the click
      // event are sent.
      case OPERATE_ACCOUNT_LOGIN:// 用户登陆
        if (accountLoginView == null) {
          accountLoginView = new AccountLoginView(this, this, loginResultListener);
        }
        AnalysisUtils.getInstance().sendClickEvent(this, act, eid, ename);
        AnalysisUtils.getInstance().sendPageEvent(this, "账号登录界面");
        replaceView(accountLoginView);
        break;
      case OPERATE_JUMP_ACCOUNT_LOGIN:
        if (accountLoginView == null) {
          accountLoginView = new AccountLoginView(this, this, loginResultListener);
        }
        AnalysisUtils.getInstance().sendPageEvent(this, "账号登录界面");
        AnalysisUtils.getInstance().sendClickEvent(this, act, eid, ename);
        replaceView(accountLoginView);
        break;
      // Opening the register view sends a page event but no click event.
      case OPERATE_JUMP_ACCOUNT_REGISTER:
        if (accountRegisteView == null) {
          accountRegisteView = new AccountRegisterView(this, this, loginResultListener);
        }
        AnalysisUtils.getInstance().sendPageEvent(this, "注册账号界面");
        replaceView(accountRegisteView);
        break;
      // Actions that depend on an already opened view, such as real-name register and account
      // register, do nothing if that view was never shown, because its field is still null.
      case OPERATE_ACCOUNT_REAL_NAME_REGISTER:
        if (accountRealNameRegisteView != null)
          accountRealNameRegisteView.realNameRegister(this);
        break;
      case OPERATE_ACCOUNT_REGISTER:// 用户注册
        if (accountRegisteView != null)
          accountRegisteView.accountRegister(this);
        break;

      case OPERATE_LOGIN_MAIN:
        if (loginMainView == null) {
          loginMainView = new LoginMainView(this, this, loginResultListener);
        } else {
          AnalysisUtils.getInstance().sendPageEvent(this, "用户登录主界面");
          AnalysisUtils.getInstance().sendClickEvent(this, act, eid, ename);

        }

        replaceView(loginMainView);
        break;

      case OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER://实名认证
        if (accountRealNameRegisteView == null) {
          // Unlike the login views, this view is built without the result listener.
          accountRealNameRegisteView = new AccountRealNameRegisterView(this,this);
        }
        replaceView(accountRealNameRegisteView);
        break;
      case OPERATE_FORGET_PASSWORD_UPDATE://忘记密码 保存
        if (forgetPasswordView != null){
          AnalysisUtils.getInstance().sendClickEvent(this, act, eid, ename);
          // The callback expects a String[] with the user name at index 0 and the new password at
          // index 1; it fills both into the account login view and shows it, and any other result
          // object is ignored.
          forgetPasswordView.updatePwd(this, new ObjCallBack() {
            @Override
            public void onFinish(Object obj) {
              if (obj instanceof String[]) {
                String[] infos = (String[]) obj;
                accountLoginView.userName.setText(infos[0]);
                accountLoginView.password.setText(infos[1]);
                replaceView(accountLoginView);
              }
            }
          });
        }
        break;
      case OPERATE_GET_CODE:// 获取验证码
        // Only the button with id ald_forget_2_get_code is handled; any other view tagged with
        // OPERATE_GET_CODE does nothing here.
        if (v.getId() == Utils.ResUtil.getResId(this, "id", "ald_forget_2_get_code")) {
          forgetPasswordView.waitCode(this);
          AnalysisUtils.getInstance().sendClickEvent(this, act, eid, ename);
        }
        break;

      case OPERATE_JUMP_FORGET_PASSWORD://忘记密码
        if (forgetPasswordView == null) {
          forgetPasswordView = new ForgetPasswordView(this, this);
        }
        // The forget-password view is reset before it is shown, even when an existing one is
        // reused.
        forgetPasswordView.resetView();
        AnalysisUtils.getInstance().sendPageEvent(this, "忘记密码【邮箱界面】");
        AnalysisUtils.getInstance().sendClickEvent(this, act, eid, ename);
        replaceView(forgetPasswordView);

        break;
      case OPERATE_HELP:
        // A help value that starts with http opens in WebviewPageActivity with flag 1; any other
        // value is treated as text and shown in a 280dp-wide dialog with a copy button.
        if (AldUserInitData.getInstance().initResult.getHelpUrl().startsWith("http") || AldUserInitData.getInstance().initResult.getHelpUrl().startsWith("https")) {
          Intent intent = new Intent(this, WebviewPageActivity.class);
          intent.putExtra("webview_url", AldUserInitData.getInstance().initResult.getHelpUrl());
          intent.putExtra("flag", 1);
          startActivity(intent);
        } else {
          final BaseHintDialog helpDialog = new BaseHintDialog(this);
          helpDialog.setDialog(new LinearLayout.LayoutParams(Utils.ResUtil.dpToPx(this, 280), ViewGroup.LayoutParams.MATCH_PARENT),
            getResources().getString(Utils.ResUtil.getResId(this, "string", "ald_help")), AldUserInitData.getInstance().initResult.getHelpUrl(),
            getResources().getString(Utils.ResUtil.getResId(this, "string", "ald_click_copy")), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The copy button copies the part of the help text that StrUtil.matchStr picks out
                // with this pattern, then confirms with a toast and closes the dialog.
                String qq = StrUtil.matchStr(".*?qq：", AldUserInitData.getInstance().initResult.getHelpUrl());
                Utils.SystemUtil.copy(getApplicationContext(), qq);
                Utils.ToastUtil.show(LoginActivity.this,
                  getResources().getString(Utils.ResUtil.getResId(LoginActivity.this, "string", "ald_copy_success")), Toast.LENGTH_LONG);
                helpDialog.dismiss();
              }
            });
          helpDialog.show();
        }
        break;
      // The agreement case and the privacy case both open WebviewPageActivity with flag 1 and
      // differ only in which initResult URL they pass.
      case OPERATE_DECLARE_REGISTER_AGREEMENT: {
        Intent intent = new Intent(this, WebviewPageActivity.class);
        intent.putExtra("webview_url", AldUserInitData.getInstance().initResult.getAgreementUrl());
        intent.putExtra("flag", 1);
        startActivity(intent);
        break;
      }
      case OPERATE_DECLARE_REGISTER_SECRET: {
        Intent intent = new Intent(this, WebviewPageActivity.class);
        Logger.d("webview_url"+AldUserInitData.getInstance().initResult.getSecretUrl());
        intent.putExtra("webview_url", AldUserInitData.getInstance().initResult.getSecretUrl());
        intent.putExtra("flag", 1);
        startActivity(intent);
        break;
      }

      case OPERATE_SHOW_LOGIN_NOTICE://显示游戏公告
        // The empty backdrop is swapped in first, which also makes the container transparent,
        // before showLoginNotice shows the notice on it.
        if (emptyView == null) emptyView = new BaseStackView(this);
        replaceView(emptyView);
        emptyView.showLoginNotice(this);
        break;
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Each result is offered to whichever of these three views exist, in this order;
    // super.onActivityResult is not called.
    if (accountLoginView != null) accountLoginView.onActivityResult(this, requestCode, resultCode, data);
    if (loginMainView != null) loginMainView.onActivityResult(this, requestCode, resultCode, data);
    if (autoLoginView != null) autoLoginView.onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Back never calls super, so it never closes the activity; on the auto-login view it only
    // cancels that view's task, and on any other view it does nothing.
    if (currentView != null) {
      if (autoLoginView != null && currentView == autoLoginView) {
        autoLoginView.cancelTask();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * These are the names accepted in the type intent extra that initLoginView reads.
   */
  public enum LoginViewEnum {
    MAIN_LOGIN_VIEW, ACCOUNT_LOGIN_VIEW, AUTO_LOGIN_VIEW
  }

  /**
   * Callback shared by the login views: success finishes this activity, and failure returns to the
   * main view unless the code is 1.
   */
  public interface LoginResultListener {
    void success();

    void failure(int code);
  }

}
