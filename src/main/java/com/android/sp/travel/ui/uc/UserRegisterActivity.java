package com.android.sp.travel.ui.uc;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sp.travel.model.CaptchaInfo;
import com.android.sp.travel.bean.UserBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import android.os.CountDownTimer;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity {

    private EditText phoneInput;

    private EditText codeInput;

    private EditText pwdInput;

    private EditText pwdConfirmInput;

    Button captchaButton;

    Button registerButton;

    CaptchaCountDownTimer countDownTimer;

    CaptchaInfo captchaInfo;

    UserBean userInfo;

    private void submitRegister() {
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            showMessage("请输入的手机号码！");
        } else if (!DateUtil.isMobile(phoneInput.getText().toString())) {
            showMessage("输入的手机号码格式不对！");
        } else if (captchaInfo == null || captchaInfo.status != 0) {
            showMessage("验证码不能为空！");
        } else if (TextUtils.isEmpty(codeInput.getText().toString())) {
            showMessage("验证码输入不正确！");
        } else if (!DateUtil.isEmpty(pwdInput.getText().toString())
                && pwdInput.getText().toString().length() >= 6
                && pwdInput.getText().toString().length() <= 20) {
            if (!pwdInput.getText().toString().equals(pwdConfirmInput.getText().toString())) {
                showMessage("输入密码与确认密码不一致！");
            } else if (DateUtil.isMobile(phoneInput.getText().toString())) {
                RequestParams params = new RequestParams();
                params.put("mobile", phoneInput.getText().toString());
                params.put("code", codeInput.getText().toString()); // the server checks the code it sent
                params.put("pwd", DateUtil.encrypt(pwdInput.getText().toString()));
                HttpClient.getInstance().post("API_v1_user_register.aspx?", params, new RegisterResponseCallback(this));
            }
        } else {
            showMessage("输入密码为空或格式不对！");
        }
    }

    private void requestCaptcha() {
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            showMessage("请输入的手机号码！");
        } else if (!DateUtil.isMobile(phoneInput.getText().toString())) {
            showMessage("输入的手机号码格式不对！");
        } else {
            countDownTimer = new CaptchaCountDownTimer(this, 120000L, 1000L);
            countDownTimer.start();
            RequestParams params = new RequestParams();
            params.put("mobile", phoneInput.getText().toString());
            params.put("type", "1");
            HttpClient.getInstance().post("API_v1_user_getMobileCode.aspx?", params, new CaptchaResponseCallback(this));
        }
    }

    @Override
    protected void initView() {
        TextView titleView = (TextView) findViewById(R.id.header_tv_text_content);
        titleView.setText("注   册");
        // 获得Phone的手机号码
        phoneInput = (EditText) findViewById(R.id.login_input_phone);
        // 获得验证码
        codeInput = (EditText) findViewById(R.id.register_confirm_code);
        // 获得Phone的密码
        pwdInput = (EditText) findViewById(R.id.register_pwd);
        // 获得Phone的确认密码
        pwdConfirmInput = (EditText) findViewById(R.id.register_pwd_confirm);
        // 验证码按钮
        captchaButton = (Button) findViewById(R.id.user_reset_captcha_bt);
        registerButton = (Button) findViewById(R.id.user_login_register);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_register;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_reset_captcha_bt) {
            requestCaptcha();
        } else if (v.getId() == R.id.user_login_register) {
            submitRegister();
        } else if (v.getId() == R.id.backs) {
            this.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(UserRegisterActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(UserRegisterActivity.this);
    }

    /**
     * 获取验证码后的倒计时：按钮显示剩余秒数且不可点，结束后恢复。
     */
    static class CaptchaCountDownTimer extends CountDownTimer {
        private final UserRegisterActivity activity;

        CaptchaCountDownTimer(UserRegisterActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            activity.captchaButton.setEnabled(false);
            activity.captchaButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            activity.captchaButton.setEnabled(true);
            activity.captchaButton.setText("获取验证码");
        }
    }

    /**
     * 验证码的回复（result 为 0 时验证码已发出）：失败时提示并让按钮可以重新获取。
     */
    static class CaptchaResponseCallback extends JsonHttpResponseHandler {
        private final UserRegisterActivity activity;

        CaptchaResponseCallback(UserRegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.captchaInfo = CaptchaInfo.parse(response);
            if (activity.captchaInfo.status != 0) {
                activity.showMessage(response.optString("message"));
                stopCountDown();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            activity.showMessage(activity.getString(R.string.net_error));
            stopCountDown();
        }

        private void stopCountDown() {
            activity.countDownTimer.cancel();
            activity.countDownTimer.onFinish();
        }
    }

    /**
     * 注册的回复（UserBean）：成功时保存登录用户并关闭页面，否则提示服务器的说明。
     */
    static class RegisterResponseCallback extends JsonHttpResponseHandler {
        private final UserRegisterActivity activity;

        RegisterResponseCallback(UserRegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (response.optInt("result", -1) == 0 && response.optJSONObject("data") != null) {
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
            activity.showMessage(activity.getString(R.string.net_error));
        }
    }
}
