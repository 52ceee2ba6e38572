/*
 * Changes the logged-in user's password. submitPwdChange checks the old and new passwords locally.
 * It then posts the member id from UserData with both passwords passed through DateUtil.encrypt.
 * UpdatePwdResponseCallback shows the server's message and closes the page on result 0. finish
 * returns RESULT_OK with an empty "updateResult" on every exit.
 */
package com.android.sp.travel.ui.uc;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sp.travel.bean.UserBean;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travelj.http.RequestParams;
import com.android.sp.travel.http.HttpClient;
import com.umeng.analytics.MobclickAgent;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import org.json.JSONObject;

public class UserUpdatePwdActivity extends BaseActivity {

    EditText oldPwdInput;

    EditText newPwdInput;

    EditText confirmPwdInput;

    UserBean userInfo;

    /**
     * Checks run in order: the old password must be non-empty and 6 to 20 characters, the new one
     * must meet the same rule, and the confirmation must equal the new one. The first failure
     * shows its message and nothing is posted. For example, old "abc123", new "abcdefg" and
     * confirm "abcdefh" pass the first two checks and stop at the mismatch message.
     */
    private void submitPwdChange() {
        if (!DateUtil.isEmpty(oldPwdInput.getText().toString())
                && oldPwdInput.getText().toString().length() >= 6
                && oldPwdInput.getText().toString().length() <= 20) {
            if (!DateUtil.isEmpty(newPwdInput.getText().toString())
                    && newPwdInput.getText().toString().length() >= 6
                    && newPwdInput.getText().toString().length() <= 20) {
                if (!confirmPwdInput.getText().toString().equals(newPwdInput.getText().toString())) {
                    showMessage("输入密码和确认密码不匹配！");
                } else {
                    // 密码确定
                    RequestParams params = new RequestParams();
                    // The member id comes from stored user data, not from an intent extra.
                    params.put("memberID", UserData.getUserID(this));
                    params.put("pwd", DateUtil.encrypt(newPwdInput.getText().toString()));
                    params.put("oldPwd", DateUtil.encrypt(oldPwdInput.getText().toString()));
                    
                    HttpClient.getInstance().post("API_v1_user_updatePwd.aspx?", params, new UpdatePwdResponseCallback(this));
                }
            } else {
                showMessage("输入新密码格式不对！");
            }
        } else {
            showMessage("输入旧密码格式不对！");
        }
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.header_tv_text_content)).setText("修改密码");
        // 原密码
        oldPwdInput = (EditText) findViewById(R.id.user_old_pwd);
        // 新密码
        newPwdInput = (EditText) findViewById(R.id.user_pwd);
        // 确认密码
        confirmPwdInput = (EditText) findViewById(R.id.user_pwd_confirm);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_update_pwd;
    }

    @Override
    public void finish() {
        // Set on every exit, including back, so the caller cannot tell from the result whether the
        // password changed.
        Intent data = new Intent();
        data.putExtra("updateResult", "");
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id; the submit button runs the local checks before any
        // request.
        if (v.getId() == R.id.user_update_submit) {
            submitPwdChange();
        } else if (v.getId() == R.id.backs) {
            this.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(UserUpdatePwdActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(UserUpdatePwdActivity.this);
    }

    /**
     * 修改密码的回复：提示服务器的说明，成功（result 为 0）时关闭页面。
     */
    static class UpdatePwdResponseCallback extends JsonHttpResponseHandler {
        private final UserUpdatePwdActivity activity;

        UpdatePwdResponseCallback(UserUpdatePwdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // The server's message is shown for both successful and failed replies. A missing
            // "result" reads as -1 and keeps the page open.
            activity.showMessage(response.optString("message"));
            if (response.optInt("result", -1) == 0) {
                activity.finish();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // A transport failure shows the shared network error string and leaves the page open
            // for another try.
            activity.showMessage(activity.getString(R.string.net_error));
        }
    }
}
