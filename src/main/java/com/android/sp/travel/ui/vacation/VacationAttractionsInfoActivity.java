/*
 * Shows the fee details of a vacation product: initView reads a VacationExtras object from the
 * launching intent and copies its fee text and excluded-items text into two text views, and the
 * backs button closes the screen.
 */
package com.android.sp.travel.ui.vacation;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.a.VacationExtras;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;

/**
 * 费用说明页面
 */

public class VacationAttractionsInfoActivity extends BaseActivity {
    TextView feeText;
    TextView excludedText;
    VacationExtras info;

    @Override
    protected void initView() {
        // getExtras() is used without a null check, so the screen must be started with extras; a
        // null VacationExtras leaves both views as the layout defines them.
        info = (VacationExtras) getIntent().getExtras().getSerializable(
                VacationExtras.EXTRA_KEY);
        ((TextView) findViewById(R.id.header_tv_text_content)).setText("费用说明");
        feeText = (TextView) findViewById(R.id.feiyong);
        excludedText = (TextView) findViewById(R.id.buhaohan);
        if (info != null) {
            // Null or empty strings are skipped, so the layout's own text stays in place.
            if (!TextUtils.isEmpty(info.feeInfo)) {
                feeText.setText(info.feeInfo);
            }
            if (!TextUtils.isEmpty(info.excludedInfo)) {
                excludedText.setText(info.excludedInfo);
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vacation_attractions;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backs:
                onBackPressed();
                break;
            default:
                break;
        }

    }

}
