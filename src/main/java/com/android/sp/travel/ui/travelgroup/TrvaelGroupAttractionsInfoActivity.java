/*
 * Shows a group tour's fee description and its excluded fees, both read from the GroupTourInfo
 * passed in the starting intent under GroupTourInfo.KEY. initView reads that extra, sets the
 * header title and fills the two text views, and a click on the back view leaves the page.
 */
package com.android.sp.travel.ui.travelgroup;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.model.GroupTourInfo;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;

public class TrvaelGroupAttractionsInfoActivity extends BaseActivity {
	GroupTourInfo tourInfo;
	TextView feeText;
	TextView restrictionText;


	@Override
	protected void initView() {
		tourInfo =(GroupTourInfo)getIntent().getExtras().getSerializable(GroupTourInfo.KEY);
		((TextView) findViewById(R.id.header_tv_text_content)).setText("费用说明");
		feeText = (TextView)findViewById(R.id.feiyong);
		restrictionText = (TextView)findViewById(R.id.buhaohan);
		
		// When the tour info is absent or a field is empty, that text view keeps the text from its
		// layout.
		if(tourInfo != null){
			if(!TextUtils.isEmpty(tourInfo.feeDescription)){
				feeText.setText(tourInfo.feeDescription);
			}
			if(!TextUtils.isEmpty(tourInfo.feeExcluded)){
				restrictionText.setText(tourInfo.feeExcluded);
			}
		}
	}


	@Override
	protected int getLayoutId() {
		return R.layout.vacation_attractions;
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.backs){
			onBackPressed();
		}
	}


	@Override
	protected void initData() {
	}


	@Override
	protected void initListener() {
	}
}
