/*
 * A fixed explanation page. The layout holds the text, the title is set once, and the back button
 * finishes the activity.
 */
package com.android.sp.travel.ui.hotel;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;

/**
 * 信用卡担保说明：explains the credit-card guarantee and prepayment of partner-hotel orders.
 * Opened from LyHotelOrderSubmitCard, with no extras.
 */
public class CreditCardExplain extends TravelActivity {

	private ImageButton mBack;

	@Override
	protected int initPageLayoutID() {
		return R.layout.credit_card_explain;
	}

	@Override
	protected void initScreen() {
		// The button is looked up here so that initOnClicker can attach the listener; the setup
		// hooks must run in that order.
		mBack = (ImageButton) findViewById(R.id.backs);
	}

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.header_tv_text_content)).setText("信用卡说明");
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initOnClicker() {
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBack) {
			finish();
		}
	}
}
