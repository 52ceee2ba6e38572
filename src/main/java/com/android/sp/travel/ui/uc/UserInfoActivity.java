/*
 * Shows the signed-in user's profile from the UserBean passed in the launching intent, and lets
 * the user edit it and post the changes, change the password in a dialog, or log out after a
 * confirmation dialog. onClick handles every tap by comparing the view with stored widget fields,
 * so buttons inflated later inside dialogs are matched the same way once they exist. Profile and
 * password updates go through the shared HttpClient, the JSON reply is parsed into a UserBean, and
 * a non-empty memberID counts as success. A successful password change also clears the stored
 * login and leaves the screen.
 */
package com.android.sp.travel.ui.uc;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class UserInfoActivity extends TravelActivity{

	/**
	 * Profile read from the "user_data_bean" extra; it stays null when the extra is absent.
	 * updateUserInfo replaces it with the server's reply on success.
	 */
	private UserBean mUserBean;
    private Context mContext;
    
    private ImageButton mBack;
    private EditText mName,mNickName,mPhone,mEmail;
    private ImageView mNameNext,mNickNameNext,mPhoneNext,mEmailNext;
    private Button mEdit,mSave,mPwdSaved,mLogOut;
    private LinearLayout mCheangePwd;
    /**
     * Set in initScreen and used to inflate both dialog layouts.
     */
    private LayoutInflater inflater;
    private ImageButton mRestPwd;
    /**
     * Password dialog fields stay null until the change-password row is first tapped.
     */
    private EditText mOldPwd,mNewPwd,mComPwd;
    private Dialog mAlertDialog;
    private TextView mHeaderTvTextContent;
    private LinearLayout mLogoutLayout;
    private Button mLogoutCancel,mLogoutOk;
    /**
     * Logout confirmation dialog; mAlertDialog is the password dialog. Each tap on an opener
     * builds a new Dialog and overwrites its field.
     */
    private Dialog mDialog;
	@Override
	protected void initTitleBar() {

	}
	
	@Override
	protected void initScreen() {
		mUserBean = (UserBean) getIntent().getSerializableExtra("user_data_bean");
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mContext = this;
		initView();
	}
	
	private void initView(){
		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setOnClickListener(this);
		mName = (EditText) findViewById(R.id.user_info_user_name);
		mNickName = (EditText) findViewById(R.id.user_info_user_nickname);
		mPhone = (EditText) findViewById(R.id.user_info_user_phone);
		mEmail = (EditText) findViewById(R.id.user_info_user_email);
		
		mNameNext = (ImageView) findViewById(R.id.user_info_user_name_next);
		mNickNameNext = (ImageView) findViewById(R.id.user_info_user_nickname_next);
		mPhoneNext = (ImageView) findViewById(R.id.user_info_user_phone_next);
		mEmailNext = (ImageView) findViewById(R.id.user_info_user_email_next);
		
		mEdit = (Button) findViewById(R.id.user_info_edit);
		mEdit.setOnClickListener(this);
		mLogOut = (Button) findViewById(R.id.user_setting_logout);
		mLogOut.setOnClickListener(this);
		mLogoutLayout = (LinearLayout) findViewById(R.id.user_setting_logout_layout);
		mHeaderTvTextContent = (TextView) findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("我的账户");
		
		// With no bean, the four fields keep whatever text the layout gives them.
		if(null != mUserBean){
			mName.setText(mUserBean.name);
			mNickName.setText(mUserBean.nick);
			mPhone.setText(mUserBean.mobile);
			mEmail.setText(mUserBean.email);
		}
		
		mSave = (Button) findViewById(R.id.user_info_save);
		mSave.setOnClickListener(this);
		
		mCheangePwd = (LinearLayout) findViewById(R.id.user_info_changed_pwd);
		mCheangePwd.setOnClickListener(this);
	}
	
	/**
	 * The phone field is left disabled; updateUserInfo sends the mobile stored in mUserBean
	 * instead of the field text.
	 */
	private void enableBut(){
		mName.setEnabled(true);
		mEmail.setEnabled(true);
		mNickName.setEnabled(true);
		mEdit.setVisibility(View.GONE);
		mSave.setVisibility(View.VISIBLE);
		mHeaderTvTextContent.setText("编辑账户");
	}
	
	private void disEnableBut(){
		mName.setEnabled(false);
		mNameNext.setVisibility(View.INVISIBLE);
		mPhone.setEnabled(false);
		mPhoneNext.setVisibility(View.INVISIBLE);
		mEmail.setEnabled(false);
		mEmailNext.setVisibility(View.INVISIBLE);
		mNickName.setEnabled(false);
		mNickNameNext.setVisibility(View.INVISIBLE);
		mSave.setVisibility(View.GONE);
		mCheangePwd.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The logout section is shown only while UserData holds a non-empty user ID.
		if(!Util.isEmpty(UserData.getUserID(mContext))){
			mLogoutLayout.setVisibility(View.VISIBLE);
		}else{
			mLogoutLayout.setVisibility(View.GONE);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.user_info_layout;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Dialog fields start out null, so comparisons against them fail until the dialogs are
		// built. Entering edit mode hides the password and logout rows; updateUserInfo shows them
		// again once its checks pass.
		if(mEdit == v){
			mEdit.setEnabled(false);
			mCheangePwd.setVisibility(View.GONE);
			mLogOut.setVisibility(View.GONE);
			enableBut();
		}else if(mSave == v){
			updateUserInfo();
		}else if(mCheangePwd == v){
			// A fresh dialog rebinds mRestPwd and mPwdSaved, so only the newest dialog's buttons
			// match below.
			mAlertDialog = new Dialog(UserInfoActivity.this, R.style.Trdialog);
			
			View contentView = inflater.inflate(R.layout.user_reset_pwd, null);
			// 设置自定义Dialog的View
			mRestPwd = (ImageButton) contentView.findViewById(R.id.user_reset_pwd_back);
			mPwdSaved= (Button) contentView.findViewById(R.id.user_reset_pwd_saved);
			mOldPwd = (EditText) contentView.findViewById(R.id.user_reset_old_pwd);
			mNewPwd = (EditText) contentView.findViewById(R.id.user_reset_new_pwd);
			mComPwd = (EditText) contentView.findViewById(R.id.user_reset_new_check_pwd);
			mRestPwd.setOnClickListener(this);
			mPwdSaved.setOnClickListener(this);
			// 设置dialog显示
			mAlertDialog.setContentView(contentView);
			mAlertDialog.show();
		}else if(mBack == v){
			finish();
		}else if(mRestPwd == v){
			mAlertDialog.dismiss();
		}else if(mPwdSaved == v){
			updatePwd();
		}else if(mLogoutOk == v){
			// Clears the stored login, hides the logout section, closes the dialog, then goes
			// back.
			UserData.isLogOut(getApplicationContext());
			mLogoutLayout.setVisibility(View.GONE);
			mDialog.dismiss();
			this.onBackPressed();
		}else if(mLogOut == v){
			mDialog = new Dialog(UserInfoActivity.this, R.style.Trdialog);
			
			View contentView = inflater.inflate(R.layout.user_logout_user, null);
			mLogoutCancel = (Button) contentView.findViewById(R.id.user_logout_user_cancel);
			mLogoutOk = (Button) contentView.findViewById(R.id.user_logout_user_ok);
			mLogoutCancel.setOnClickListener(this);
			mLogoutOk.setOnClickListener(this);
			
			// 设置dialog显示
			mDialog.setContentView(contentView);
			mDialog.show();
		}
		else if(mLogoutCancel ==v){
			mDialog.dismiss();
		}
	}
	
	private void updatePwd(){
		// Accepted length is 6 to 20 characters inclusive: 5 characters is rejected, 20 is
		// accepted.
		if(Util.isEmpty(mOldPwd.getText().toString()) || mOldPwd.getText().toString().length() < 6 || mOldPwd.getText().toString().length() > 20){
			showCustomToast("输入旧密码格式不对！");
			return;
		}
		if(Util.isEmpty(mNewPwd.getText().toString()) || mNewPwd.getText().toString().length() < 6 || mNewPwd.getText().toString().length() > 20){
			showCustomToast("输入新密码格式不对！");
			return;
		}
		if(!mNewPwd.getText().toString().equals(mComPwd.getText().toString())){
			showCustomToast("输入密码和确认密码不匹配！");
			return;
		}
		RequestParams re = new RequestParams();
		// The member ID comes from UserData here rather than from mUserBean.
		re.put("memberID", UserData.getUserID(mContext));
		// Both passwords are sent as Util.MD5 digests, the same form login and register send.
		re.put("pwd",Util.MD5(mNewPwd.getText().toString()));
		re.put("oldPwd", Util.MD5(mOldPwd.getText().toString()));	// 旧密码由服务器核对
		HttpClient.getInstance().post(
				"API_v1_user_updatePwd.aspx?", re, new JsonHttpResponseHandler(){
		    	
		    	@Override
		    	public void onSuccess(JSONObject response) {
		    		super.onSuccess(response);
		    	  UserBean bean = UserBean.getUserBean(response.toString());
		    	  // On success the server's message is shown, the dialog closed and the login
		    	  // cleared, so the user has to sign in again with the new password.
		    	  if(!Util.isEmpty(bean.memberID)){
		    		  Toast.makeText(mContext, bean.message, Toast.LENGTH_LONG).show();
		    		  mAlertDialog.dismiss();
		    		  UserData.isLogOut(mContext);
		    		  onBackPressed();
		    	  }else{
		    		  showCustomToast(bean.message);	// 如旧密码不对
		    	  }
		        }
		        
		     @Override
		    public void onFailure(Throwable error, String content) {
		    	super.onFailure(error, content);
		    	showCustomToast(getString(R.string.net_error));
		    }
		});
	}
	
	private void updateUserInfo(){
		
		// Only an upper bound is checked: a 5-character name is rejected, but an empty name
		// passes. Nickname follows the same rule, then the email must satisfy Util.isEmail.
		if(mName.getText().toString().length() > 4){
			showCustomToast("请输入四位以内正确的姓名");
			return;
		}else if(mNickName.getText().toString().length() > 4){
			
			showCustomToast("请输入四位以内昵称");
			return;
		}else{
			if(!Util.isEmail(mEmail.getText().toString())){
				showCustomToast("输入的邮箱地址格式不对！");
				return;
			}
		}
		// The rows reappear before the request is sent, so they are visible even when the request
		// fails.
		mCheangePwd.setVisibility(View.VISIBLE);
		mLogOut.setVisibility(View.VISIBLE);
		RequestParams re = new RequestParams();
		// Requires mUserBean to be non-null.
		re.put("memberID", mUserBean.memberID);
		re.put("name",mName.getText().toString());
		re.put("nick", mNickName.getText().toString());
		re.put("email", mEmail.getText().toString());
		re.put("mobile", mUserBean.mobile);
		HttpClient.getInstance().post(
				"API_v1_user_updateInfo.aspx?", re, new JsonHttpResponseHandler(){
		    	
		    	@Override
		    	public void onSuccess(JSONObject response) {
		    		super.onSuccess(response);
		    	  UserBean bean = UserBean.getUserBean(response.toString());
		    	  // A non-empty memberID adopts the reply and closes the screen. With no memberID
		    	  // and no message the generic network error is shown. Otherwise the server's
		    	  // message is shown.
		    	  if(!Util.isEmpty(bean.memberID)){
		    		  mUserBean = bean;
		    		  finish();
		    	  }else if(Util.isEmpty(bean.message)){
		    		  showCustomToast(getString(R.string.net_error));
		    	  }else{
		    		  showCustomToast(bean.message);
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
	protected void initOnClicker() {
		
	}

	@Override
	protected void initAnim() {
		
	}
	
}
