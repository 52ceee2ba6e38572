package com.android.sp.travel.ui.uc;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sp.travel.model.UserInfo;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.SessionUtils;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travelj.http.RequestParams;
import com.android.sp.travel.net.ApiClient;
import com.umeng.analytics.MobclickAgent;

public class UserUpdatePwdActivity extends BaseActivity {

    EditText oldPwdInput;

    EditText newPwdInput;

    EditText confirmPwdInput;

    UserInfo userInfo;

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
                    params.put("memberID", SessionUtils.getMemberId(this));
                    params.put("pwd", DateUtil.encrypt(newPwdInput.getText().toString()));
                    params.put("oldPwd", DateUtil.encrypt(oldPwdInput.getText().toString()));
                    
                    ApiClient.getInstance().request("API_v1_user_updatePwd.aspx?", params, new UpdatePwdResponseCallback(this));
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
        Intent data = new Intent();
        data.putExtra("updateResult", "");
        setResult(-1, data);
        super.finish();
    }

    @Override
    public void onClick(View v) {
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
}
