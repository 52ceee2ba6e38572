/*
 * Edits one profile field chosen by the caller and returns the new value without contacting a
 * server. The "updateType" extra picks the field (1 nickname, 2 email, 3 mobile, 4 name) and sets
 * the title, label and tip. The "updateTypeName" extra fills the input with the current value. On
 * submit, validateInput checks the value for that type. A valid value sets submitted, so finish
 * returns it as "updateResult" with RESULT_OK.
 */
package com.android.sp.travel.ui.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人信息修改
 */
public class UserUpdateInfoActivity extends BaseActivity {
    EditText inputView;

    TextView typeLabel;

    TextView tipView;

    /**
     * Read once from the "updateType" extra. Values other than 1 to 4 get no title or label and
     * pass validation without checks.
     */
    int updateType;

    /**
     * Becomes true only after a successful validation, so leaving by back returns no result.
     */
    boolean submitted;

    /**
     * 验证输入数据
     */
    private boolean validateInput() {
        // Shows the first problem found and returns false. Email and mobile are trimmed before
        // checking. Name and nickname are measured untrimmed, so "abcd " with a trailing space
        // counts as 5 characters and is refused.
        boolean validate = false;
        if (updateType == 2) { // 修改邮箱
            if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
                showMessage("请输入邮箱地址");
            } else if (!DateUtil.isEmail(inputView.getText().toString().trim())) {
                showMessage("邮箱地址格式输入有误！");
            } else {
                validate = true;
            }
        } else if (updateType == 3) { // 修改手机
            if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
                showMessage("请输入手机号码！");
            } else if (!DateUtil.isMobile(inputView.getText().toString().trim())) {
                showMessage("手机号码格式输入有误！");
            } else {
                validate = true;
            }
        } else if (updateType == 4) { // 修改姓名
            if (DateUtil.isEmpty(inputView.getText().toString())) {
                showMessage("请输入姓名！");
            } else if (inputView.getText().toString().length() > 4) {
                showMessage("请输入四位以内正确的姓名");
            } else {
                validate = true;
            }
        } else if (updateType == 1) { // 修改昵称
            if (DateUtil.isEmpty(inputView.getText().toString())) {
                showMessage("请输入昵称！");
            } else if (inputView.getText().toString().length() > 4) {
                showMessage("请输入4位以内昵称！");
            } else {
                validate = true;
            }
        } else { // 其他验证通过
            validate = true;
        }
        return validate;
    }

    @Override
    protected void initView() {
        inputView = (EditText) findViewById(R.id.user_update_input);

        typeLabel = (TextView) findViewById(R.id.user_updata_type);
        tipView = (TextView) findViewById(R.id.user_update_message);

        TextView titleView = (TextView) findViewById(R.id.header_tv_text_content);
        Bundle data = getIntent().getExtras();
        // getInt gives 0 when the extra is missing, which falls into the branch that accepts any
        // input.
        updateType = data.getInt("updateType");
        String defaultVaule = data.getString("updateTypeName");
        if (updateType == 2) { // 修改邮箱
            titleView.setText("修改邮箱");
            typeLabel.setText("邮箱:");
            tipView.setVisibility(View.GONE);
        } else if (updateType == 3) { // 修改手机
            titleView.setText("修改手机");
            typeLabel.setText("手机:");
            tipView.setVisibility(View.GONE);
        } else if (updateType == 4) { // 修改姓名
            titleView.setText("修改姓名");
            typeLabel.setText("姓名:");
            tipView.setVisibility(View.VISIBLE);
            tipView.setText("您可以输入4个字以内姓名！");
        } else if (updateType == 1) { // 修改昵称
            titleView.setText("修改昵称");
            typeLabel.setText("昵称:");
            tipView.setVisibility(View.VISIBLE);
            tipView.setText("您可以输入4个字以内昵称！");
        }
        // 设置默认值
        inputView.setText(defaultVaule);

        // 设置光标位置为最后
        inputView.setSelection(defaultVaule.length());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_info_update;
    }

    @Override
    public void finish() {
        if (submitted) {
            Intent data = new Intent();
            // The returned value is trimmed before it is put in the result.
            data.putExtra("updateResult", inputView.getText().toString().trim());
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // finish runs only after validation passes; invalid input keeps the page open with its
        // message shown.
        if (v.getId() == R.id.user_update_submit) {
            if (validateInput()) {
                submitted = true;
                finish();
            }
        } else if (v.getId() == R.id.backs) {
            this.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(UserUpdateInfoActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(UserUpdateInfoActivity.this);
    }
}
