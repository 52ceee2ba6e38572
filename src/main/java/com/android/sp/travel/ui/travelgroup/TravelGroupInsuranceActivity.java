/*
 * Shows the insurance passed in by the order page as one text block: the name, the price per copy
 * and the description. With no insurance, the text view keeps what the layout gives it.
 */
package com.android.sp.travel.ui.travelgroup;

import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;

/**
 * 保险说明：订单页以 "insuranceData_bean" 传来的保险（可为 null，产品不带保险时）的名称、价格和说明。
 */
public class TravelGroupInsuranceActivity extends TravelActivity {

	@Override
	protected void initScreen() {
		TravelGroupDetailBean.insuranceData data = (TravelGroupDetailBean.insuranceData) getIntent()
				.getSerializableExtra(TravelGroupDetailBean.insuranceData.INSURANCEDATA_BEAN);
		TextView text = (TextView) findViewById(R.id.travel_group_introduction);
		if (data != null) {
			// E.g. name "A", price 10 and description "B" become "A\n￥10/份\n\nB"; a null field
			// prints as "null".
			text.setText(data.insuranceName + "\n￥" + data.insurancePrice + "/份\n\n" + data.insuranceDes);
		}
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.travel_group_info;
	}

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.header_tv_text_content)).setText("保险说明");
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initOnClicker() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back view is matched by id, so this works for any view with that id that sends its
		// clicks here.
		if (v.getId() == R.id.backs) {
			onBackPressed();
		}
	}
}
