/*
 * Shows one long text section of a group-tour bean read from the intent extras under GROUP_BEAN.
 * The "info" extra selects the section and header title: 1 itinerary (productinfo), 2 fees (info),
 * 3 booking notes (reserveinfo).
 */
package com.android.sp.travel.ui.travelgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;

public class TravelGroupInfoAcitivty extends TravelActivity{

	TravelGroupDetailBean groupDetailBean;
	TextView introduce;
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
	protected void initScreen() {
		Bundle bundle = getIntent().getExtras();
		groupDetailBean = (TravelGroupDetailBean)bundle.getSerializable(TravelGroupDetailBean.GROUP_BEAN);
		
		introduce = (TextView)findViewById(R.id.travel_group_introduction);
		
		TextView mTitle = (TextView)findViewById(R.id.header_tv_text_content);
		// getInt returns 0 when the key is absent; 0 or any other unlisted value matches no branch
		// and leaves title and text unset.
		int tmp = bundle.getInt("info");
		
		if(tmp == 1){
			mTitle.setText("行程介绍");
			introduce.setText(groupDetailBean.productinfo);
		}else if(tmp == 2){
			mTitle.setText("费用说明");
			introduce.setText(groupDetailBean.info);
		}else if(tmp ==3){
			mTitle.setText("预订须知");
			introduce.setText(groupDetailBean.reserveinfo);
		}
	}

	/**************************************************** Activity中的监听事件 ****************************************************/
	/**
	 * 事件响应
	 */
	public void onClick(View v) {
		// The base handler runs first; then the back id closes the page.
		super.onClick(v);
		if(v.getId() == R.id.backs){
			onBackPressed();
		}
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.travel_group_info;
	}



}
