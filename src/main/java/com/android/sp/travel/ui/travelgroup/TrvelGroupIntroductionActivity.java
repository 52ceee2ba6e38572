/*
 * Shows a group tour's booking notes: a single-room section, the booking notice, tips, the safety
 * notice and the refund policy. They come from the GroupTourInfo carried in the starting intent.
 * initView reads the extra once and fills each view only from a non-empty field, so a blank field
 * leaves the layout's own text in place. onResume and onPause report the page's visible time to
 * MobclickAgent in matching calls.
 */
package com.android.sp.travel.ui.travelgroup;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.model.GroupTourInfo;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.umeng.analytics.MobclickAgent;

public class TrvelGroupIntroductionActivity extends BaseActivity {

	GroupTourInfo tourInfo;

	LinearLayout singleLayout;
	TextView singleText;
	TextView noticeText;
	TextView tipText;
	TextView safetyText;
	TextView refundText;

	@Override
	protected void initView() {
		tourInfo = (GroupTourInfo) getIntent().getExtras().getSerializable(GroupTourInfo.KEY);
		((TextView) findViewById(R.id.header_tv_text_content)).setText("预订须知");

		singleLayout = (LinearLayout) findViewById(R.id.singe_layout);
		singleText = (TextView) findViewById(R.id.singe);
		noticeText = (TextView) findViewById(R.id.xuzhi);
		tipText = (TextView) findViewById(R.id.tishi);
		safetyText = (TextView) findViewById(R.id.anquan);
		refundText = (TextView) findViewById(R.id.tuikuan);

		if (tourInfo != null) {
			// The single-room section is made visible only when the flag is exactly 1. Any other
			// value leaves the layout's visibility unchanged, but the note text below is still
			// set.
			if (tourInfo.singleRoomFlag == 1) {
				singleLayout.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(tourInfo.singleRoomNote)) {
				singleText.setText(tourInfo.singleRoomNote);
			}

			if (!TextUtils.isEmpty(tourInfo.bookingNotice)) {
				noticeText.setText(tourInfo.bookingNotice);
			}

			if (!TextUtils.isEmpty(tourInfo.tips)) {
				tipText.setText(tourInfo.tips);
			}
			if (!TextUtils.isEmpty(tourInfo.safetyNotice)) {
				safetyText.setText(tourInfo.safetyNotice);
			}
			if (!TextUtils.isEmpty(tourInfo.refundPolicy)) {
				refundText.setText(tourInfo.refundPolicy);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.vacation_introduce;
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, then this page handles the back view itself.
		super.onClick(v);
		if (v.getId() == R.id.backs) {
			onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(TrvelGroupIntroductionActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(TrvelGroupIntroductionActivity.this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}
}
