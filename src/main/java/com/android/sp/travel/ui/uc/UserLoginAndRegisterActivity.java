/*
 * One screen switches between login and register modes by showing and hiding widgets. Intent
 * booleans choose the starting mode and two header buttons switch modes later. Both flows check
 * the phone number and password locally, post an MD5 digest of the password, and treat a reply
 * with non-empty mobile and memberID as success, storing it through UserData.setUserData before
 * finishing. finish is overridden so the result code reports whether a user is logged in at the
 * moment the screen closes. The forgot-password header button opens UserResetPwd.
 */
package com.android.sp.travel.ui.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.bean.UserBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class UserLoginAndRegisterActivity extends TravelActivity {

	private ImageButton mBack; 
	private TextView mHeaderTvTextContent;
	private TextView mRegister;
	/**
	 * The two header buttons: mLoginLayout is the forgot-password button in login mode, and
	 * mReLayout switches back to login in register mode.
	 */
	private Button mLoginLayout,mReLayout;
	private EditText mPhone,mPwd,mComfPwd;
	private Button mRegisterBt,mLoginBt;
	private LinearLayout mLayout;
	private TextView mRegisterUserText;
	private Context mContext;
	private UserBean mUserBean; 
	private LinearLayout mPwdComf;
	private LinearLayout mTopRight;
	/**
	 * When the IS_UC extra is true, the no_login_user_buy section is hidden.
	 */
	private boolean isForm;
	private boolean isRegister,isLogin;
	/**
	 * Intent extra keys; callers put boolean values under them.
	 */
	public final static String IS_UC = "login_form";
	public final static String REGISTER_BL = "register_bl";
	public final static String LOGIN_BL = "login_bl";
	private View mLine;
	@Override
	protected void initTitleBar() {
	}
	
	@Override
	protected void initScreen() {
		mContext = this;
		initView();
	}
	
	private void initView(){
		isForm = this.getIntent().getBooleanExtra(IS_UC, false);
		isRegister = this.getIntent().getBooleanExtra(REGISTER_BL, false);
		isLogin = this.getIntent().getBooleanExtra(LOGIN_BL, false);
		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setOnClickListener(this);
		mHeaderTvTextContent = (TextView) findViewById(R.id.header_tv_text_content);
		mRegister = (TextView) findViewById(R.id.user_login_register);
		mRegister.setOnClickListener(this);
		mLayout = (LinearLayout) findViewById(R.id.no_login_user_buy);
		if(isForm){
			mLayout.setVisibility(View.GONE);
		}
		mLine = findViewById(R.id.user_login_register_line);
		mLoginLayout = (Button) findViewById(R.id.header_iv_right_for_left);
		mLoginLayout.setOnClickListener(this);
		mLoginLayout.setBackgroundResource(R.drawable.bt_bg);
		mReLayout = (Button) findViewById(R.id.header_iv_right_bt);
		mReLayout.setOnClickListener(this);
		mReLayout.setBackgroundResource(R.drawable.bt_bg);
		mPhone = (EditText) findViewById(R.id.login_input_phone);
		mPwd = (EditText) findViewById(R.id.login_input_psw);
		mComfPwd = (EditText) findViewById(R.id.login_input_comfire_pwd);
		mRegisterBt = (Button) findViewById(R.id.user_login_register_bt);
		mRegisterBt.setOnClickListener(this);
		mLoginBt = (Button) findViewById(R.id.user_login_login);
		mLoginBt.setOnClickListener(this);
		mRegisterUserText = (TextView) findViewById(R.id.user_register_text);
		mPwdComf = (LinearLayout) findViewById(R.id.user_register_comfirepwd);
		mTopRight = (LinearLayout) findViewById(R.id.header_iv_image_right);
		mTopRight.setVisibility(View.VISIBLE);
		
		// If neither flag is set, nothing is changed and the layout's own visibilities stay. If
		// both are set, the register block runs second and wins for shared widgets, so the header
		// ends up with the register title.
		updateView(isLogin, isRegister);
	}
	
	private void updateView(boolean l,boolean r){
		if(l){
			mLoginLayout.setText("忘记密码");
			mLoginLayout.setVisibility(View.VISIBLE);
			mLoginBt.setVisibility(View.VISIBLE);
			mRegister.setVisibility(View.VISIBLE);
			mHeaderTvTextContent.setText("登  录");
			
			mRegisterBt.setVisibility(View.GONE);
			mRegisterUserText.setVisibility(View.GONE);
			mReLayout.setVisibility(View.GONE);
			mPwdComf.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		}
		if(r){
			mReLayout.setText("登录");
			mReLayout.setVisibility(View.VISIBLE);
			mRegisterBt.setVisibility(View.VISIBLE);
			mRegisterUserText.setVisibility(View.GONE);
			mPwdComf.setVisibility(View.VISIBLE);
			mHeaderTvTextContent.setText("注   册");
			
			mLoginBt.setVisibility(View.GONE);
			mRegister.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.GONE);
			mLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike updateView, these two toggles set every widget either way, so the result does not
	 * depend on the previous state. This one also fixes the header button's text size at 16.
	 */
	private void updateRE(){
		mHeaderTvTextContent.setText("注  册");
		mRegister.setVisibility(View.GONE);
		mLoginBt.setVisibility(View.GONE);
		mLoginLayout.setVisibility(View.GONE);
		mLoginLayout.setText("忘记密码");
		mRegisterBt.setVisibility(View.VISIBLE);
		mRegisterUserText.setVisibility(View.GONE);
		mReLayout.setText("登录");
		mReLayout.setTextSize(16);
		mReLayout.setVisibility(View.VISIBLE);
		mPwdComf.setVisibility(View.VISIBLE);
		mLine.setVisibility(View.VISIBLE);
	}
	
	private void updateLG(){
		mHeaderTvTextContent.setText("登  录");
		mRegister.setVisibility(View.VISIBLE);
		mLoginBt.setVisibility(View.VISIBLE);
		mLoginLayout.setVisibility(View.VISIBLE);
		mLoginLayout.setText("忘记密码");
		mRegisterBt.setVisibility(View.GONE);
		mRegisterUserText.setVisibility(View.GONE);
		mReLayout.setVisibility(View.GONE);
		mPwdComf.setVisibility(View.GONE);
		mLine.setVisibility(View.GONE);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.user_login_layout;
	}

	@Override
	protected void initOnClicker() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The branches are checked in order, and the first widget that equals v handles the tap.
		if(mBack == v)
			onBackPressed();
		else if(mRegister == v){
			updateRE();
		}else if(mLoginLayout == v){
			Intent intent = new Intent();
			intent.setClass(UserLoginAndRegisterActivity.this, UserResetPwd.class);
			this.startActivity(intent);
		}else if(mReLayout == v){
			updateLG();
		}else if(mRegisterBt == v){
			register();
		}else if(mLoginBt == v){
			login();
		}
	}
	
	private void login(){
		
		// The phone is checked before the password, so only the first problem is reported.
		if(!Util.isMobileNO(mPhone.getText().toString())){
			showCustomToast("输入的手机号码不对！");
			return;
		}
		// Passwords must be 6 to 20 characters inclusive.
		if(Util.isEmpty(mPwd.getText().toString()) || mPwd.getText().toString().length() < 6 || mPwd.getText().toString().length() > 20){
			showCustomToast("输入密码格式不对！");
			return;
		}
		
		RequestParams re = new RequestParams();
		re.put("mobile", mPhone.getText().toString());
		re.put("pwd",Util.MD5(mPwd.getText().toString()));
		HttpClient.getInstance().post(
				"API_v1_user_login.aspx?", re, new JsonHttpResponseHandler(){
		    	
		    	@Override
		    	public void onSuccess(JSONObject response) {
		    		super.onSuccess(response);
		    	  mUserBean = UserBean.getUserBean(response.toString());
		    	  // Both mobile and memberID must be non-empty. Otherwise the server's message is
		    	  // shown and the screen stays open.
		    	  if(!Util.isEmpty(mUserBean.mobile) && !Util.isEmpty(mUserBean.memberID)){
		    		  // The login is stored before finish runs, so the override below sees it and
		    		  // returns RESULT_OK.
		    		  UserData.setUserData(mContext, mUserBean.memberID, mUserBean.userName, mUserBean.mobile);
		    		  finish();
		    	  }else{
		    		  showCustomToast(mUserBean.message);
		    	  }
		        }
		        
		     @Override
		    public void onFailure(Throwable error, String content) {
		    	super.onFailure(error, content);
		    	showCustomToast(getString(R.string.net_error));
		    }
		});
		
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		// The returned intent has no extras, so the result code is the only signal to the caller.
		setResult(UserData.isLogin(this) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);	// 未登录就返回时不算登录成功
		super.finish();
	}

	private void register(){
		if(!Util.isMobileNO(mPhone.getText().toString())){
			showCustomToast("输入的手机号码格式不对！");
			return;
		}
		if(Util.isEmpty(mPwd.getText().toString()) || mPwd.getText().toString().length() < 6 || mPwd.getText().toString().length() > 20){
			showCustomToast("输入密码格式不对！");
			return;
		}
		// The confirmation must equal the password exactly, which is case-sensitive.
		if(!mPwd.getText().toString().equals(mComfPwd.getText().toString())){
			showCustomToast("输入密码和确认密码不匹配！");
			return ;
		}
		if(Util.isMobileNO(mPhone.getText().toString())) {
			if (mPwd.getText().toString().equals(mComfPwd.getText().toString())) {
				RequestParams re = new RequestParams();
				re.put("mobile", mPhone.getText().toString());
				re.put("pwd",Util.MD5(mPwd.getText().toString()));
				HttpClient.getInstance().post("API_v1_user_register.aspx?", re, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						mUserBean = UserBean.getUserBean(response.toString());
						if (!Util.isEmpty(mUserBean.mobile)
								&& !Util.isEmpty(mUserBean.memberID)) {
							// Stored with the application context, while login uses the activity
							// context.
							UserData.setUserData(getApplicationContext(), mUserBean.memberID, mUserBean.userName, mUserBean.mobile);
							finish();
						} else {
							showCustomToast(mUserBean.message);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

				});
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume and pause calls are paired across onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void initAnim() {
		
	}
}
