/*
 * Displays a recommended-apps page whose only control wired here is the header back button, and
 * reports each visit to Umeng analytics.
 */
package com.android.sp.travel.ui.uc;

import android.view.View;
import android.widget.ImageButton;

import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 推荐的APP
 * 
 */
public class RecommendAppsActivity extends TravelActivity {

	private ImageButton mBack;

	@Override
	protected int initPageLayoutID() {
		return R.layout.user_recommend_app_layout;
	}

	@Override
	protected void initScreen() {
		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setOnClickListener(this);
	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initAnim() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Compared by identity, because one listener receives clicks from every view it is
		// registered on.
		if (mBack == v) {
			onBackPressed();
		}
	}

	public void onResume() {
		super.onResume();
		// Paired with onPause below so Umeng can time each visit.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
