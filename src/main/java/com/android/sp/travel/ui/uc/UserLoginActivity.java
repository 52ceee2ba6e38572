/*
 * Logs a user in with a mobile number and password. initViews wires the header, inputs and buttons
 * to this activity's onClick. Pressing login validates the input locally, then posts the number
 * and the encrypted password. LoginResponseCallback stores the returned user through UserData and
 * closes the page. finish reports RESULT_OK only once a successful login has set userInfo, and
 * resume and pause are reported to MobclickAgent.
 */
package com.android.sp.travel.ui.uc;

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
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity {

	private EditText phoneInput,passwordInput;
	private Button loginButton,freeRegisterButton;
	private ImageButton backButton;
	private TextView titleView,registerLink;
	private LinearLayout rightLayout;
	UserBean userInfo;
	Context context;
	/**
	 * Click listeners are set here, since initListener is empty. It also shows the header's right
	 * button with the free-registration label.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.backs);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.header_tv_text_content);
		registerLink = (TextView) findViewById(R.id.user_login_register);
		registerLink.setOnClickListener(this);
		freeRegisterButton = (Button) findViewById(R.id.header_iv_right_bt);
		freeRegisterButton.setOnClickListener(this);
		freeRegisterButton.setBackgroundResource(R.drawable.bt_bg);
		freeRegisterButton.setVisibility(View.VISIBLE);
		phoneInput = (EditText) findViewById(R.id.login_input_phone);
		passwordInput = (EditText) findViewById(R.id.login_input_psw);
		loginButton = (Button) findViewById(R.id.user_login_login);
		loginButton.setOnClickListener(this);
		rightLayout = (LinearLayout) findViewById(R.id.header_iv_image_right);
		rightLayout.setVisibility(View.VISIBLE);
		freeRegisterButton.setText("免费注册");
		titleView.setText("登  录");
	}
	/**
	 * Checks run in order and stop at the first failure. The phone number must pass
	 * DateUtil.isMobile, then the password must be non-empty and 6 to 20 characters long. For
	 * example, a 5-character password shows the format message and nothing is sent. The password
	 * goes through DateUtil.encrypt before it is posted.
	 */
	private void attemptLogin(){
        // 检查用户手机号码
        if (!DateUtil.isMobile(phoneInput.getText().toString())) {
            showMessage("输入的手机号码不对！");
        } else if (!DateUtil.isEmpty(passwordInput.getText().toString())
                && passwordInput.getText().toString().length() >= 6
                && passwordInput.getText().toString().length() <= 20) {
            RequestParams params = new RequestParams();
            params.put("mobile", phoneInput.getText().toString());
            params.put("pwd", DateUtil.encrypt(passwordInput.getText().toString()));
            HttpClient.getInstance().post("API_v1_user_login.aspx?", params, new LoginResponseCallback(this));
        } else {
            showMessage("输入密码格式不对！");
        }
    }

	@Override
	protected void initView() {
		context = this;
		this.initViews();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.user_login_layout;
	}
	@Override
	protected void initData() {}
	@Override
	protected void initListener() {	}
	@Override
	public void finish() {
		// userInfo stays null until a login succeeds, so leaving by back or to registration
		// returns no RESULT_OK.
		if (userInfo != null) {
			setResult(RESULT_OK, new Intent());
		}
		super.finish();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Views are matched by identity against the fields set in initViews.
		if(backButton == v){
			this.onBackPressed();
		}else if(loginButton == v){
			attemptLogin();
		}else if(registerLink == v){
			// Opens UserResetPwd, then leaves this page through onBackPressed.
			Intent intent = new Intent();
			intent.setClass(this, UserResetPwd.class);
			startActivity(intent);
			this.onBackPressed();
		}else if(freeRegisterButton == v){
			// Replaces this page with registration. Unless a login has already set userInfo, this
			// finish sets no RESULT_OK.
			Intent intent = new Intent();
			intent.setClass(this, UserRegisterActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(UserLoginActivity.this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(UserLoginActivity.this);
	}

	/**
	 * 登录的回复（UserBean：data.memberID, userName, mobile；message）：成功时保存登录用户并关闭
	 * 页面，否则提示服务器的说明。
	 */
	static class LoginResponseCallback extends JsonHttpResponseHandler {
		private final UserLoginActivity activity;

		LoginResponseCallback(UserLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// Success needs both result 0 and a "data" object. Anything else, including a missing
			// result read as -1, shows the server's message.
			if (response.optInt("result", -1) == 0 && response.optJSONObject("data") != null) {
				// The whole response is parsed into a UserBean, and its member id, name and mobile
				// are saved before finish. That way finish sees userInfo set and returns
				// RESULT_OK.
				activity.userInfo = UserBean.getUserBean(response.toString());
				UserData.setUserData(activity, activity.userInfo.memberID,
						activity.userInfo.userName, activity.userInfo.mobile);
				activity.finish();
			} else {
				activity.showMessage(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Transport failures show the shared network error string.
			activity.showMessage(activity.getString(R.string.net_error));
		}
	}
}
