/*
 * Shows the travel introduction of a vacation product: initView reads VacationExtras from the
 * launching intent and fills the transport, hotel, food and recommendation text views. The backs
 * button closes the screen, and pauses and resumes are reported to Umeng analytics.
 */
package com.android.sp.travel.ui.vacation;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.a.VacationExtras;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 游玩介绍页面
 */

public class VacationTravelInfoActivity extends BaseActivity {

    TextView trafficText;
    TextView hotelText;
    TextView recommendText;
    TextView foodText;
    VacationExtras info;

    @Override
    protected void initView() {
        // getExtras() is not null-checked, so the screen must be launched with extras; a null
        // VacationExtras leaves all four views unchanged.
        info = (VacationExtras) getIntent().getExtras().getSerializable(
                VacationExtras.EXTRA_KEY);
        ((TextView) findViewById(R.id.header_tv_text_content)).setText("游玩介绍");
        trafficText = (TextView) findViewById(R.id.jiaotong);
        hotelText = (TextView) findViewById(R.id.jiudian);
        foodText = (TextView) findViewById(R.id.meishi);
        recommendText = (TextView) findViewById(R.id.tuijian);
        if (info != null) {
            // Fields are applied independently, so a product with only some sections filled shows
            // the layout's default text in the rest.
            if (!TextUtils.isEmpty(info.trafficInfo))
                trafficText.setText(info.trafficInfo);
            if (!TextUtils.isEmpty(info.hotelInfo))
                hotelText.setText(info.hotelInfo);
            if (!TextUtils.isEmpty(info.foodInfo))
                foodText.setText(info.foodInfo);
            if (!TextUtils.isEmpty(info.recommendInfo))
                recommendText.setText(info.recommendInfo);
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
        return R.layout.vacation_travelinfo;
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs before the backs case is handled here.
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
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
