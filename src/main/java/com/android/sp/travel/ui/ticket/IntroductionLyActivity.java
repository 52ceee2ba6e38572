/*
 * Shows the booking notice of a TicketLy passed in the Intent extras under "ticket_ly", rendered
 * from HTML, below the header 预订须知. It reports the page to Umeng statistics in onResume and
 * onPause.
 */
package com.android.sp.travel.ui.ticket;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.model.TicketLy;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.umeng.analytics.MobclickAgent;

public class IntroductionLyActivity extends BaseActivity {

	TextView introText;
	TicketLy ticketLy;

	@Override
	protected void initView() {
		Bundle mBundle = getIntent().getExtras();
		introText = (TextView)findViewById(R.id.ticket_introduction);
		ticketLy = (TicketLy) mBundle.getSerializable("ticket_ly");
		// There is no null check, so the extras, the "ticket_ly" entry and its notice must all be
		// present, or initView throws before the header title is set.
		introText.setText(Html.fromHtml(ticketLy.notice));
		
		TextView headerTitle = (TextView) findViewById(R.id.header_tv_text_content);
		headerTitle.setText("预订须知");
		
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.ticket_ly_introduce;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.backs){
			onBackPressed();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
