/*
 * Returns 0 from initPageLayoutID and leaves every other set-up hook empty, so it adds no views,
 * listeners or requests of its own.
 */
package com.android.sp.travel.ui.home;

import com.android.sp.travel.ui.TravelActivity;

public class TicketSearchActivity extends TravelActivity {

	@Override
	protected int initPageLayoutID() {
		return 0;
	}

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

}
