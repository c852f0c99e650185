/*
 * Builds the account-registration page: it wires the layout's buttons, privacy checkbox and
 * username/password fields, prefills random credentials and sends analytics and advert-status
 * events. The "existing account", "other login" and register controls all hand their clicks to the
 * shared listener passed in, with the views tagged with an operate type. accountRegister, when
 * called, checks the policy box, validates the fields, calls the register API and reports the
 * outcome through the LoginResultListener. screenshot_pic separately saves the current window as a
 * PNG under DCIM, through MediaStore on Android 11 and above and through a direct file path on
 * older versions.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.MainModule;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils.AllCapTransformationMethod;
import com.cybenia.common.util.Utils.RegexUtil;
import com.cybenia.common.util.Utils.ResUtil;
import com.cybenia.common.util.Utils.ToastUtil;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 
 * @Description 注册账号页面
 */
public class AccountRegisterView extends BaseStackView{
	/**
	 * Shared click handler for the page; it gets the clicked view, so the keyed tags set in
	 * initView are what tell the buttons apart.
	 */
	private View.OnClickListener listener;
	/**
	 * Told success() or failure(1) once the register request in accountRegister has answered.
	 */
	private LoginActivity.LoginResultListener loginResultListener;
	private EditText userName;
	private EditText password;
	private CheckBox checkbox;
	public AccountRegisterView(final Activity context, View.OnClickListener listener,LoginActivity.LoginResultListener loginResultListener) {
		super(context,"google_register");

		this.listener = listener;
		this.loginResultListener = loginResultListener;
		// initView uses the inherited contentView, so it has to run after the super constructor.
		initView(context);
		// Reports the login-page advert status each time this view is built.
		MainModule.getInstance().getDataReportModule().notifyAdvertReport(context.getApplicationContext(), AdvertStatusEnum.SDK_LOGIN_PAGE,null);
	}
	
	/**
	 * 初始化View
	 * 
	 * @param context
	 */
	private void initView(final Context context) {
		// Each button gets four tags keyed by resource ids: operate type, page title, element id
		// and element name.
		LinearLayout accountBtn = contentView.findViewById(ResUtil.getResId(context, "id", "ald_existing_account"));
		accountBtn.setTag(ResUtil.getResId(context.getApplicationContext(),"id","sdk_tag_operate_type"),LoginActivity.OPERATE_ACCOUNT_LOGIN);
		accountBtn.setTag(ResUtil.getResId(context.getApplicationContext(),"id","sdk_tag_page_title"),"注册账号界面");
		accountBtn.setTag(ResUtil.getResId(context.getApplicationContext(),"id","sdk_tag_element_id"),"10");
		accountBtn.setTag(ResUtil.getResId(context.getApplicationContext(),"id","sdk_tag_element_name"),"已有账号按钮");
		accountBtn.setOnClickListener(listener);

		LinearLayout layout_other_login = contentView.findViewById(ResUtil.getResId(context, "id", "ald_other_login"));
		layout_other_login.setTag(ResUtil.getResId(context.getApplicationContext(),"id","sdk_tag_operate_type"),LoginActivity.OPERATE_LOGIN_MAIN);
		layout_other_login.setTag(ResUtil.getResId(context.getApplicationContext(),"id","sdk_tag_page_title"),"注册账号界面");
		layout_other_login.setTag(ResUtil.getResId(context.getApplicationContext(),"id","sdk_tag_element_id"),"11");
		layout_other_login.setTag(ResUtil.getResId(context.getApplicationContext(),"id","sdk_tag_element_name"),"其他登录方式按钮");
		layout_other_login.setOnClickListener(listener);


		checkbox = contentView.findViewById(ResUtil.getResId(context, "id", "ald_privacy_policy_checkbox"));
		TextView privacyPolicy = contentView.findViewById(ResUtil.getResId(context, "id", "ald_privacy_policy"));
		// Fires on every toggle, unchecking as well as checking.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				AnalysisUtils.getInstance().sendClickEvent(context,"注册账号界面","7","隐私政策勾选框按钮");
			}
		});
		privacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logs the page and click events before opening the policy screen from the given
				// context.
				AnalysisUtils.getInstance().sendPageEvent(context,"隐私政策界面");
				AnalysisUtils.getInstance().sendClickEvent(context,"注册账号界面","8","隐私政策按钮");
				context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
			}
		});


		userName = contentView.findViewById(ResUtil.getResId(context, "id", "ald_login_account_username"));
		userName.setTransformationMethod(new AllCapTransformationMethod());
		userName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Strips every space by splitting on " " and rejoining, e.g. "ab c" becomes "abc".
				// The setText call fires this watcher again, but the new text has no space, so it
				// stops after one pass.
				if (charSequence.toString().contains(" ")) {

					FLogger.d("userName:" + charSequence);
					String[] str = charSequence.toString().split(" ");
					StringBuffer stringBuffer = new StringBuffer();

					for (int j = 0; j < str.length; j++) {
						stringBuffer.append(str[j]);
					}
					userName.setText(stringBuffer.toString());
					// i is where the change began, e.g. typing a space at the end of "ab" gives i
					// = 2, so the cursor goes back to 2 in "ab".
					userName.setSelection(i);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		password = contentView.findViewById(ResUtil.getResId(context, "id", "ald_register_account_password"));
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Same space stripping as the username field, without logging the value.
				if (charSequence.toString().contains(" ")) {
					String[] str = charSequence.toString().split(" ");
					StringBuffer stringBuffer = new StringBuffer();

					for (int j = 0; j < str.length; j++) {
						stringBuffer.append(str[j]);
					}
					password.setText(stringBuffer.toString());
					password.setSelection(i);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// Set after the watchers are attached, so any spaces in the generated values are removed
		// too.
		userName.setText(RegexUtil.getRandomUserName());
		password.setText(RegexUtil.getRandomPassword());
		Button btn_register = contentView.findViewById(ResUtil.getResId(context, "id", "ald_register_account_register"));
		// Only the operate-type tag is set here; this button's own handler logs its events and
		// then forwards the click.
		btn_register.setTag(ResUtil.getResId(context.getApplicationContext(),"id","sdk_tag_operate_type"),LoginActivity.OPERATE_ACCOUNT_REGISTER);
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalysisUtils.getInstance().sendClickEvent(context,"注册账号界面","9","登录按钮");
				MainModule.getInstance().getDataReportModule().notifyAdvertReport(AdvertStatusEnum.SDK_CLICK_REGISTER_BUTTON,null);
				listener.onClick(view);
			}
		});
	}

	/**
	 * Needs initView to have run, because checkbox, userName and password are set there. An
	 * unchecked policy box shows a toast built from two string resources and sends no request.
	 */
	public void accountRegister(final Activity context) {

		if (!checkbox.isChecked()) {
			String pleaseCheck = context.getResources().getString(ResUtil.getResId(context.getApplicationContext(),"string", "lp_pleas_check"));
			String privacyPolicy = context.getResources().getString(ResUtil.getResId(context.getApplicationContext(),"string","lp_privacy_policy"));
			String message = pleaseCheck + privacyPolicy;
			ToastUtil.show(context.getApplicationContext(),message);
			return;
		}
		if (userNameAndPasswordValidation(1,context, userName.getText().toString(), password.getText().toString())) {

			final Dialog dialog = DialogHelper.showProgress(context,
					GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string","ald_account_registration")), false);
			dialog.show();
			MainModule.getInstance().getDataReportModule().notifyAdvertReport(context.getApplicationContext(),AdvertStatusEnum.SDK_SERVER_TO_LOGIN,null);

			// Reads the field values when the request is sent.
			ApiClient.getInstance().register(userName.getText().toString(), password.getText().toString(), new ApiCallBack() {
				@Override
				public void onFinish(String jsonResult) {
					dialog.dismiss();
					// Reads the fields again when the response arrives, so edits made during the
					// request are what get passed here. The dialog is dismissed first so it closes
					// on both outcomes.
					if (dealLoginOrRegisterResult(1, true, userName.getText().toString(), password.getText().toString(), jsonResult, listener)) {
						loginResultListener.success();
					} else {
						loginResultListener.failure(1);
					}
				}
			});
		}
	}
	public void screenshot_pic(final Activity context) {
		// Renders the window's decor view through its drawing cache. createBitmap copies the
		// cached image so the cache can be destroyed right after.
		View dView = context.getWindow().getDecorView();
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(dView.getDrawingCache());
		dView.destroyDrawingCache();
		dView.setDrawingCacheEnabled(false);
		if (bitmap == null) {
			return ;
		}
		// A random UUID names the image, so each call writes a new file.
		String uuid = UUID.randomUUID().toString().trim();
		FLogger.d("保存截屏！");

		OutputStream imageOut = null;
		String path = null;

		// On Android 11 and above the image is inserted through MediaStore into DCIM/Camera, with
		// the PNG type set in the MIME column rather than in the name.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
			//Android 11 及以上

			// 设置保存参数到ContentValues中
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, uuid);
			contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
			// 插入图像信息
			ContentResolver resolver = context.getContentResolver();
			Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);

			// A failed insert returns before anything is written.
			if (insertUri == null) {
				return ;
			}
			try {
				FLogger.d("保存路径为="+insertUri);
				// 输出流
				imageOut = resolver.openOutputStream(insertUri);

			}catch (IOException error){
				// If opening the stream fails, imageOut stays null and the check below ends the
				// method.
				error.printStackTrace();

			}


		}else {
			// Older versions write straight to an absolute path under the public DCIM directory,
			// named uuid.png.
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + uuid + ".png";
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			try {
				FLogger.d("保存路径为="+path);
				imageOut = new FileOutputStream(file);

			} catch (FileNotFoundException e) {
				// As in the branch above, a failed open leaves imageOut null.
				e.printStackTrace();

			}

		}
		if (imageOut == null){
			return ;

		}
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
		if (imageOut != null) {
			try {
				imageOut.flush();
				imageOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// path is only set in the older-version branch, so only those files are passed to the
		// media scanner; the MediaStore insert already records the image.
		if (path != null) {
			MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
		}

	}

}
