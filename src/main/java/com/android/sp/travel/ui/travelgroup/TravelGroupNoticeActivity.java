package com.android.sp.travel.ui.travelgroup;

/**
 * 跟团游预订须知：TravelGroupInfoAcitivty 的 info=3 页面（"travel_group_bean" 的 reserveinfo）。
 */
public class TravelGroupNoticeActivity extends TravelGroupInfoAcitivty {

	@Override
	protected void initScreen() {
		getIntent().putExtra("info", 3);
		super.initScreen();
	}
}
