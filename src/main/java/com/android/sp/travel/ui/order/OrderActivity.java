/*
 * Shows a page with the same layout as the favorites list and the title 收  藏, with the title bar's
 * back button hidden and no click handling.
 */
package com.android.sp.travel.ui.order;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;

/**
 * 订单模块首界面
 * 
 * 
 */
public class OrderActivity extends TravelActivity{
	private LinearLayout mInittitleLL;
	private ImageButton mHeaderIvImageBacks;
	private TextView mHeaderTvTextContent;

	@Override
	protected void initData() {
		mInittitleLL = (LinearLayout) findViewById(R.id.inittitleLL);
		mHeaderTvTextContent = (TextView) findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("收  藏");
	}

	@Override
	protected void initOnClicker() {
	}

	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {
		// Uses mInittitleLL from initData, so initData has to run before initTitleBar or this
		// lookup throws NullPointerException.
		mHeaderIvImageBacks = (ImageButton) mInittitleLL.findViewById(R.id.backs);
		mHeaderIvImageBacks.setVisibility(View.GONE);
	}

    @Override
	protected int initPageLayoutID() {
		return R.layout.activity_order_index;
	}

}
