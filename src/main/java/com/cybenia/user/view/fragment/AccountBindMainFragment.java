/*
 * Shows the account binding screen for the current session, with buttons for email binding,
 * third-party providers and continuing without binding. On creation it fetches which login types
 * are already bound and disables those buttons. It also hands the view and the privacy-policy
 * checkbox to the third-party SDK so the SDK can add its own controls. A successful third-party
 * login result is parsed into mode, open id and token and sent to the server as a bind request,
 * and a successful bind triggers a fresh fetch of the bound list. mCurrentThirdSDK and
 * mCurrentCallBack together receive the activity results forwarded from onActivityResult.
 */
package com.cybenia.user.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdUser;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindMainFragment extends Fragment{
	
	/**
	 * Set from getActivity in onAttach; the cast means the fragment can only be hosted by
	 * AccountBindActivity, whose rePlaceFragment and finish it calls.
	 */
	private AccountBindActivity mContext;
	
	private TextView privacyPolicyTxt;
	private LinearLayout emailBt;
	private LinearLayout guestBt;
	private LinearLayout googleBt;
	private LinearLayout facebookBt;
	private LinearLayout bindLayout;
	private LinearLayout huaweiBt;

	private TextView googleTxt;
	private TextView emailTxt;
	private TextView facebookTxt;
	private TextView huaweiTxt;

	private CheckBox checkbox;
	private ImageView huaweiIconIv;

	/**
	 * The SDK and callback that receive forwarded activity results; both are first set in
	 * initView.
	 */
	protected IResultInfoCallBack mCurrentCallBack;
	protected IThird mCurrentThirdSDK;
	
	private int RC_SIGN_IN = 9995349;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = (AccountBindActivity) getActivity();
	}

	/**
	 * The arguments bundle is empty, and nothing is read back from it.
	 */
	public static AccountBindMainFragment newInstance() {
		AccountBindMainFragment fragment = new AccountBindMainFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
		return fragment;
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the container passed in is not used; mContext has already
		// been set by onAttach.
		View view = inflater.inflate(Utils.ResUtil.getResId(mContext, "layout", "ald_bind_account"), null,false);
		initView(view, mContext);
		onclick(mContext);
		//第三方登录sdk
		AldUserSDK.getInstance().mThird.initThirdView(mContext, view, new IResultInfoCallBack() {
			@Override
			public void onResult(ResultInfo result) {
				// thirdLoginBind returns false only for a non-zero result code, so the message is
				// shown only for failed logins.
				if (!thirdLoginBind(result)) {
					Toast.makeText(mContext, result.msg, Toast.LENGTH_LONG).show();
				}
			}

		},checkbox,3);

		return view;
	}
	
	/**
	 * All views are looked up before the session check, so onclick can still wire them while the
	 * activity is finishing for lack of a session.
	 */
	private void initView(View v, Context context){
		privacyPolicyTxt = v.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_bind_privacy_policy"));
		checkbox = v.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_bind_check"));
		googleTxt = v.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_google_bind_txt"));
		emailTxt = v.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_email_bind_txt"));
		facebookTxt = v.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_facebook_bind_txt"));
		huaweiTxt = v.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_336_bind_txt"));
		emailBt = v.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_email_bind"));
		googleBt = v.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_google_bind"));
		facebookBt = v.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_facebook_bind"));
		guestBt = v.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_bind_guest_mode"));
		bindLayout = v.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_bind_layout"));
		// Without a session there is nothing to bind to, so the host activity is closed and the
		// bound list is not fetched.
		if (AldUserInitData.getInstance().mSession == null) {
			((Activity) context).finish();
			return;
		}
		getBindsInfo(mContext, String.valueOf(AldUserInitData.getInstance().mSession.sessionId));
		// Default pair for forwarded activity results: the SDK's main third-party object and a
		// callback that binds on success and otherwise shows the message.
		mCurrentThirdSDK = AldUserSDK.getInstance().mThird;
		mCurrentCallBack = new IResultInfoCallBack() {
			@Override
			public void onResult(ResultInfo result) {
				if (!thirdLoginBind(result)) {
					Toast.makeText(mContext, result.msg, Toast.LENGTH_LONG).show();
				}
			}
		};

		AnalysisUtils.getInstance().sendPageEvent(context,
				"用户绑定界面");
	}
	
	/**
	 * 处理第三方账号绑定
	 */
	private void doThirdBind(View v, final Context context, final View iconView,final IThirdUser thirdSDK,String strID) {
		mCurrentThirdSDK = thirdSDK;
		View bindButton = v.findViewById(Utils.ResUtil.getResId(context, "id", strID));
		bindButton.setVisibility(View.VISIBLE);
		bindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!checkbox.isChecked()) {
					String strTip = context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(),"string",  "lp_pleas_check")) + context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(),"string",  "lp_privacy_policy"));
					Utils.ToastUtil.show(context.getApplicationContext(), strTip);
					return;
				}
				thirdSDK.isLogged(mContext, new IResultInfoCallBack() {

					@Override
					public void onResult(ResultInfo result) {
						if (!thirdLoginBind(result)) {
							mCurrentCallBack = new IResultInfoCallBack() {
								@Override
								public void onResult(ResultInfo result) {
									if (!thirdLoginBind(result)) {
										Utils.ToastUtil.show(mContext, result.msg);
									}
								}
							};
							thirdSDK.login(mContext, mCurrentCallBack);
						}
					}
				});

			}
		});
	}
	

	/**
	 * Returns true for any result with code 0, even if its data then fails to parse, and on
	 * success reads mode, open_id and token from the JSON in data. For data
	 * {"mode":"3","open_id":"x1","token":"t"} it calls bindThirdAccount(3, "x1", "t").
	 */
	private  boolean thirdLoginBind(ResultInfo result) {
		boolean flag = false;
		if (result.code == 0) {
			flag = true;
			try {
				JSONObject jsonObject = new JSONObject(result.data);
				String modes = jsonObject.optString("mode");
				String personId = jsonObject.optString("open_id");
				String token = jsonObject.optString("token");

				FLogger.d("登录mode:"+modes+"personId:"+personId);
				bindThirdAccount(Integer.parseInt(modes), personId, token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	private void onclick(Activity context) {

		emailBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Email binding is refused until the privacy box is ticked; the tip joins the two
				// string resources named here.
				if (!checkbox.isChecked()) {
					String strTip = context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(),"string",  "lp_pleas_check")) + context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(),"string",  "lp_privacy_policy"));
					Utils.ToastUtil.show(context.getApplicationContext(), strTip);
					return ;
				}
				AnalysisUtils.getInstance().sendPageEvent(context,
						"邮箱绑定界面");
				AnalysisUtils.getInstance().sendClickEvent(context,
						"用户绑定界面",
						"28",
						"绑定邮箱按钮");
				// Swaps this fragment for the email binding form inside the host activity.
				mContext.rePlaceFragment(EmailBindFragment.newInstance());
			}
		});
		guestBt.setOnClickListener(v -> mContext.finish());
		guestBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalysisUtils.getInstance()
						.sendClickEvent(
								context,
								"用户绑定界面",
								"33",
								"继续游戏按钮");
				mContext.finish();
			}
		});

		// Ticking or unticking only records an analytics click; the state itself is read when a
		// bind button is pressed.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AnalysisUtils.getInstance().sendClickEvent(context,"用户绑定界面","32","隐私政策勾选框按钮");
			}
		});

		privacyPolicyTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalysisUtils.getInstance().sendPageEvent(context,"隐私政策界面");
				AnalysisUtils.getInstance().sendClickEvent(context,"用户绑定界面","31","隐私政策按钮");

				context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
			}
		});
	}

	//绑定第三方账号
	private void bindThirdAccount(int type, String personId, String token) {
		// The progress dialog is dismissed when the request's callback runs and before the
		// response is parsed, so a parse failure still removes it.
		final Dialog dialog = DialogHelper.showProgress(mContext, "", false);
		ApiClient.getInstance()
				.bindAccount(String.valueOf(AldUserInitData.getInstance().mSession.sessionId),
						type, personId, token, new ApiCallBack() {
					@Override
					public void onFinish(String result) {
						dialog.dismiss();
						try {
							JSONObject nObject = new JSONObject(result);
							final int code = nObject.optInt("code");
							// The server message is shown whatever the code; only code 0
							// re-fetches the bound list, so the newly bound provider's button
							// becomes disabled.
							mContext.runOnUiThread(() -> Utils.ToastUtil.show(mContext, nObject.optString("msg")));
							if (code == 0) {
								getBindsInfo(mContext, String.valueOf(AldUserInitData.getInstance().mSession.sessionId));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	
	/**
	 * Fetches the bound login types and disables each matching button, appending a bound label in
	 * full-width parentheses to its text.
	 */
	private void getBindsInfo(Activity context, String sessionId) {
		final Dialog dialog = DialogHelper.showProgress(context, "", false);
		ApiClient.getInstance().bindsInfo(sessionId, new ApiCallBack() {
			@Override
			public void onFinish(String result) {
				dialog.dismiss();
				try {
					JSONObject nObject = new JSONObject(result);
					int code = nObject.optInt("code");
					// A non-zero code shows the server message and leaves every button as it is.
					if (code != 0) {
						context.runOnUiThread(() -> Utils.ToastUtil.show(context, nObject.optString("msg")));
						return;
					}
					// The list is read from the decrypted response, not from the raw JSON.
					// Matching works on the array's JSON text: bind_arr [2,3] gives "[2,3]", which
					// contains "3" and "2" but not "4", so Google and email are disabled while
					// Facebook stays enabled.
					JSONObject jsonObject = new JSONObject(ApiClient.getInstance().decryptResponseResult(result));
					String bindArr = jsonObject.getJSONArray("bind_arr").toString();
					// 3: Google, 4: Facebook, 2: 邮箱
					if (bindArr.contains(String.valueOf(3))) {
						googleTxt.setText(googleTxt.getText()+"（" +getString(Utils.ResUtil.getResId(context, "string", "lp_bind_google")) + "）");
						googleBt.setEnabled(false);
					}
					if (bindArr.contains(String.valueOf(4))) {
						facebookBt.setEnabled(false);
						facebookTxt.setText(facebookTxt.getText()+ "（" + getString(Utils.ResUtil.getResId(context, "string", "lp_bind_facebook"))+ "）");
					}
					if (bindArr.contains(String.valueOf(2))) {
						emailBt.setEnabled(false);
						emailTxt.setText(emailTxt.getText()+"（" +getString(Utils.ResUtil.getResId(context, "string", "lp_bind")) + "）");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only when both the SDK and the callback are set, which initView
		// does whenever a session exists.
		if (mCurrentThirdSDK!=null && mCurrentCallBack !=null){
			mCurrentThirdSDK.onActivityResult(requestCode, resultCode, data,mCurrentCallBack);
		}
	}

}
