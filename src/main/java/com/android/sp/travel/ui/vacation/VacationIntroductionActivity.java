/*
 * Shows the booking notes of a vacation product: initView reads a VacationExtras object from the
 * launching intent, fills up to five text views and reveals an extra section only when its flag is
 * set. The backs button closes the screen, and pause and resume are reported to Umeng analytics.
 */
package com.android.sp.travel.ui.vacation;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.a.VacationExtras;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 预订须知页面
 */

public class VacationIntroductionActivity extends BaseActivity {

    LinearLayout singeLayout;
    TextView singeText;
    TextView noticeText;
    TextView tipText;
    TextView safetyText;
    TextView refundText;
    VacationExtras info;

    @Override
    protected void initView() {
        // getExtras() is read without a null check, so the intent must carry extras; a null
        // VacationExtras leaves every view as laid out.
        info = (VacationExtras) getIntent().getExtras().getSerializable(
                VacationExtras.EXTRA_KEY);
        ((TextView) findViewById(R.id.header_tv_text_content)).setText("预订须知");
        singeLayout = (LinearLayout) findViewById(R.id.singe_layout);

        singeText = (TextView) findViewById(R.id.singe);
        noticeText = (TextView) findViewById(R.id.xuzhi);
        tipText = (TextView) findViewById(R.id.tishi);
        safetyText = (TextView) findViewById(R.id.anquan);
        refundText = (TextView) findViewById(R.id.tuikuan);
        if (info != null) {
            // Only a flag of exactly 1 makes singe_layout visible; any other value keeps the
            // visibility the layout gives it, while singeText is still filled below.
            if (info.singeFlag == 1)
                singeLayout.setVisibility(View.VISIBLE);
            // Each text is set only when it is neither null nor empty, so missing sections keep
            // the layout's default text.
            if (!TextUtils.isEmpty(info.singeInfo))
                singeText.setText(info.singeInfo);
            if (!TextUtils.isEmpty(info.noticeInfo))
                noticeText.setText(info.noticeInfo);
            if (!TextUtils.isEmpty(info.tipInfo))
                tipText.setText(info.tipInfo);
            if (!TextUtils.isEmpty(info.safetyInfo))
                safetyText.setText(info.safetyInfo);
            if (!TextUtils.isEmpty(info.refundInfo))
                refundText.setText(info.refundInfo);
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
        return R.layout.vacation_introduce;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backs:
                onBackPressed();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause and resume calls are paired so the library sees when this screen's
        // session ends and starts again.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
