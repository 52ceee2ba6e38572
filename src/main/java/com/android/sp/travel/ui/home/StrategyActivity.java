/*
 * Screen whose only setup is returning activity_home_strategy as its layout; its four setup hooks
 * are empty, so no views are looked up or wired.
 */
package com.android.sp.travel.ui.home;

import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;

public class StrategyActivity extends TravelActivity{

	@Override
	protected void initScreen() {
		
	}

	@Override
	protected void initAnim() {
		
	}

	@Override
	protected void initTitleBar() {
		
	}
	
	@Override
	protected void initOnClicker() {
		
	}

	@Override
	protected int initPageLayoutID() {
		return  R.layout.activity_home_strategy;
	}
}
