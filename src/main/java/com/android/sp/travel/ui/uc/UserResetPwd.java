/*
 * Resets a password for a phone number in two steps: request an SMS code, then submit the code
 * with a new password. Requesting a code validates the trimmed phone number, starts a 120-second
 * countdown on the code button and posts the number. A failed or rejected request stops the
 * countdown early. Submitting checks the phone, code and password fields locally, sends the MD5
 * hash of the new password, and closes the screen when the reply carries a non-zero member ID.
 */
package com.android.sp.travel.ui.uc;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.bean.CaptchaBean;
import com.android.sp.travel.bean.UserBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class UserResetPwd extends TravelActivity {
	private Button mResetBt;
	private EditText mPhone;
	private EditText mCaptchaNumber;
	private EditText mNewPwd;
	private EditText mRePwd;
	private Button mCaptcha;
	private CaptchaBean mCaptchaBean;
	private UserBean mUserBean;
	private Context mContext;
	private ImageButton mBack;
	private TextView mHeaderTvTextContent;
	/**
	 * Timer of the latest code request; the response callbacks read this field to stop it early.
	 */
	private MyCount mc;

	@Override
	protected void initData() {
		mContext = this;
		initView();
	}

	private void initView() {
		mBack = (ImageButton) findViewById(R.id.backs);
		mHeaderTvTextContent = (TextView) findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("重置密码");
		mBack.setOnClickListener(this);
		mPhone = (EditText) findViewById(R.id.user_reset_input_phone);
		mCaptchaNumber = (EditText) findViewById(R.id.user_reset_captcha);
		mNewPwd = (EditText) findViewById(R.id.user_reset_pwd);
		mRePwd = (EditText) findViewById(R.id.user_reset_repwd);
		mCaptcha = (Button) findViewById(R.id.user_reset_captcha_bt);
		mCaptcha.setOnClickListener(this);
		mResetBt = (Button) findViewById(R.id.user_reset_bt);
		mResetBt.setOnClickListener(this);
	}

	/**
	 * Returns true only when the trimmed phone number is non-empty and passes isMobileValid.
	 * Otherwise it toasts the first rule that failed.
	 */
	private boolean checkData() {
		boolean flag = false;
		if (Util.isEmpty(mPhone.getText().toString().trim())) {
			showCustomToast("手机号码不能为空！");
		} else if (!Util.isMobileValid(mPhone.getText().toString().trim())) {
			showCustomToast("手机号码不符合规则！");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (mCaptcha == v) {
			if (checkData()) {
				// 120000 ms with a 1000 ms interval counts down 120 seconds. The timer starts
				// before the request, so the button is disabled without waiting for the reply.
				mc = new MyCount(120000, 1000);
				mc.start();
				RequestParams re = new RequestParams();
				re.put("mobile", mPhone.getText().toString());
				HttpClient.getInstance().post("API_v1_user_getMobileCode.aspx?", re, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						mCaptchaBean = CaptchaBean.getCaptchaBean(response.toString());
						// Any state other than 1 counts as a failed request.
						if (1 != Integer.valueOf(mCaptchaBean.state)) {
							showCustomToast("验证码获取失败，请重新获取！");
							// cancel alone does not call onFinish, so onFinish is called by hand
							// to restore the button text and enable the button.
							mc.cancel();
							mc.onFinish();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
						mc.cancel();
						mc.onFinish();
					}
				});
			}
		} else if (mResetBt == v) {
			updatePwd();
		} else if (mBack == v) {
			onBackPressed();
		}
	}

	private void updatePwd() {
		// This check uses the untrimmed text with isMobileNO, unlike checkData. The password must
		// be 6 to 20 characters inclusive: 5 is rejected, 20 is accepted and 21 is rejected.
		if (!Util.isMobileNO(mPhone.getText().toString())) {
			showCustomToast("输入手机号码格式不对！");
		} else if (Util.isEmpty(mCaptchaNumber.getText().toString())) {
			showCustomToast("输入验证码不对！");
		} else if (Util.isEmpty(mNewPwd.getText().toString()) || mNewPwd.getText().toString().length() < 6
				|| mNewPwd.getText().toString().length() > 20) {
			showCustomToast("输入密码格式不对！");
		} else if (!mNewPwd.getText().toString().equals(mRePwd.getText().toString())) {
			showCustomToast("输入密码和确认密码不匹配！");
		} else {
			RequestParams re = new RequestParams();
			re.put("mobile", mPhone.getText().toString());
			// Only the MD5 hash of the password is sent. The confirm field is compared locally and
			// never sent.
			re.put("newPwd", Util.MD5(mNewPwd.getText().toString()));
			re.put("code", mCaptchaNumber.getText().toString());
			HttpClient.getInstance().post("API_v1_user_findPwd.aspx?", re, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					mUserBean = UserBean.getUserBean(response.toString());
					// A non-empty member ID that parses to a non-zero number means success. The
					// server message is toasted either way, and only success closes the screen.
					if (!Util.isEmpty(mUserBean.memberID) && Integer.valueOf(mUserBean.memberID) != 0) {
						showCustomToast(mUserBean.message);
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

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.user_reset_layout;
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initTitleBar() {
	}

	/**
	 * Drives the code button. Each tick shows the whole seconds left and keeps the button
	 * disabled; finishing restores the label and enables it again.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 计时过程调这个
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates; for example, 119500 ms remaining shows 119.
			mCaptcha.setText(millisUntilFinished / 1000 + "秒后重新获取");
			mCaptcha.setEnabled(false);
		}

		@Override
		public void onFinish() {
			mCaptcha.setText(getString(R.string.send_identifying));
			mCaptcha.setEnabled(true);
		}
	}
}
