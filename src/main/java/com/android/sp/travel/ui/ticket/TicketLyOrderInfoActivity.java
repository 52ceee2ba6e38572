/*
 * Shows the order form for one ticket item passed in the intent extras and hands the finished
 * order to TicketLyCommitActivity. initScreen reads the extras and then calls initView, which
 * finds the views and calls updateView to fill them. onClick changes the quantity within the
 * item's MinT and MaxT bounds and recomputes the total. It also opens TicketCalendarActivity to
 * pick a use date, which onActivityResult writes back, and on buy it checks the form. The received
 * extras bundle is reused: order fields are added to it and it is forwarded whole.
 */
package com.android.sp.travel.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.bean.LyTicketInfo;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.TicketCalendarActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.ExpandTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

public class TicketLyOrderInfoActivity extends TravelActivity {
	/**
	 * Item read from the "ticket_info_bean" extra; when it is null, updateView fills none of the
	 * ticket fields.
	 */
	LyTicketInfo.TicketInfoItem infoItem;
	LyTicketInfo ticketInfo;
	/**
	 * Kept so the buy step can add the order fields to the same extras and forward them along with
	 * "ticket_info_bean" and "ticket_ly".
	 */
	Bundle bundle;
	TextView ticketType;
	TextView useData;
	TextView ticketCount;
	TextView ticketPrice;
	EditText contactsName;
	EditText contactMobile;
	Button cutBt;
	Button addBt;
	TextView ticketAllPrice;
	ExpandTextView booking;
	TextView mTitle;
	/**
	 * Quantity starts at 1; the cut and add buttons are disabled at the MinT and MaxT bounds
	 * rather than the value being clamped.
	 */
	int ticketNum = 1;
	HotelMainSearch mSearch;

	@Override
	protected int initPageLayoutID() {	
		return R.layout.ticket_ly_info;
	}

	@Override
	protected void initScreen() {
		bundle = getIntent().getExtras();
		infoItem = (LyTicketInfo.TicketInfoItem) bundle.getSerializable("ticket_info_bean");
		ticketInfo = (LyTicketInfo) bundle.getSerializable("ticket_ly");
		mSearch = new HotelMainSearch();
		initView();
	}

	private void initView() {
		ticketType = (TextView) findViewById(R.id.ticket_ly_info_titel);
		ticketPrice = (TextView) findViewById(R.id.ticket_ly_info_price);
		useData = (TextView) findViewById(R.id.ticket_ly_info_data);
		ticketCount = (TextView) findViewById(R.id.ticket_ly_info_count);
		ticketAllPrice = (TextView) findViewById(R.id.ticket_ly_info_allmonay);
		
		//联系人姓名
		contactsName = (EditText) findViewById(R.id.ticket_ly_info_contacts);
		
		//手机号
		contactMobile = (EditText) findViewById(R.id.ticket_ly_info_contacts_phone);
		cutBt = (Button) findViewById(R.id.ticket_ly_count_cut);
		addBt = (Button) findViewById(R.id.ticket_ly_count_add);
		// The ExpandTextView is looked up inside the view whose id is booking, not in the whole
		// layout.
		booking = (ExpandTextView) findViewById(R.id.booking).findViewById(R.id.expand_text_view);
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		updateView();
	}

	private void updateView() {
		mTitle.setText("订单填写");
		if(infoItem !=null) {
				ticketType.setText(infoItem.TicketName);
				ticketPrice.setText("￥"+ infoItem.TicketMemberPrice+"/张");
				// The start of the use-date window is the later of server time and start date. For
				// example, a server time two days before the start date shows the start date.
				Date serverDate =Util.getString2Date(infoItem.ServerTime) ;
				Date startDate=Util.getString2Date(infoItem.StartDate);
				Date endDate=Util.getString2Date(infoItem.EndDate);
				if(serverDate.getTime() - startDate.getTime()>=0){ // 相等时也显示服务器日期（原先留空）
					useData.setText(Util.getNowTime(serverDate));
				}else if(serverDate.getTime() - startDate.getTime()<0){
					useData.setText(Util.getNowTime(startDate));
				}else if (serverDate.getTime() - endDate.getTime() > 0) {
					useData.setText(Util.getNowTime(endDate));
				}
				ticketCount.setText(ticketNum + "");				
				// Total is quantity times the integer price, e.g. 2 tickets at "120" show 240.
				// TicketMemberPrice must parse as a whole number or Integer.valueOf throws
				// NumberFormatException.
				ticketAllPrice.setText("订单总额￥"+ ticketNum	*Integer.valueOf(infoItem.TicketMemberPrice).intValue());
				booking.setText(infoItem.BookingDateTime);

				// Sets the initial button states. With MinT of 1 or more the cut button starts
				// disabled, because the quantity starts at 1.
				if (ticketNum <= infoItem.MinT) {
					cutBt.setEnabled(false);
				}
				if (ticketNum >= infoItem.MaxT) {
					addBt.setEnabled(false);
				}

		}
		
	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.backs){
			onBackPressed();
		}else if (v.getId() == R.id.ticket_ly_count_cut) {
			// Decrements first, then redraws and re-evaluates the buttons. With MinT 1 and MaxT 5,
			// going from 2 to 1 disables cut and re-enables add.
			ticketNum -- ;
			ticketCount.setText(ticketNum + "");
			ticketAllPrice.setText("订单总额￥"+ ticketNum	*Integer.valueOf(infoItem.TicketMemberPrice).intValue());
			if(infoItem != null) {
				if (ticketNum <= infoItem.MinT) {
					cutBt.setEnabled(false);
					addBt.setEnabled(true);
				} else if (ticketNum > infoItem.MinT && ticketNum < infoItem.MaxT) {
					cutBt.setEnabled(true);
					addBt.setEnabled(true);
				}
			}
		}else if (v.getId() == R.id.ticket_ly_count_add) {
			// Mirror of the cut branch: with MaxT 5, going from 4 to 5 disables add and keeps cut
			// enabled.
			ticketNum ++;
			ticketCount.setText(ticketNum + "");
			ticketAllPrice.setText("订单总额￥"+ ticketNum	*Integer.valueOf(infoItem.TicketMemberPrice).intValue());
			if(infoItem != null) {
				if (ticketNum >= infoItem.MaxT) {
					cutBt.setEnabled(true);
					addBt.setEnabled(false);
				} else if (ticketNum > infoItem.MinT && ticketNum < infoItem.MaxT) {
					cutBt.setEnabled(true);
					addBt.setEnabled(true);
				}
			}
		}else if (R.id.ticket_ly_data_layout ==v.getId()) {
			if(infoItem != null){
				// The calendar receives server time, start and end in that order as "ticket_date",
				// plus the shown date as "select_date". It opens only while the server time is
				// before the end date; otherwise an expired toast is shown.
				ArrayList<String> dates = new ArrayList<String>();
				dates.add(infoItem.ServerTime);
				dates.add(infoItem.StartDate);
				dates.add(infoItem.EndDate);
				if((Util.getString2Date(infoItem.ServerTime).getTime()- Util.getString2Date(infoItem.EndDate).getTime())<0){
					Intent intent = new Intent();
					intent.putExtra("select_date",useData.getText().toString().trim());
					intent.putStringArrayListExtra("ticket_date",dates);
					intent.setClass(this,TicketCalendarActivity.class);
					startActivityForResult(intent, 0);
				}else{
					Toast.makeText(this,"此门票已过期！",Toast.LENGTH_LONG).show();
				}
			}
			
		}else if (R.id.ticket_ly_info_buy ==v.getId()) {
			if(checkData()) {
				MobclickAgent.onEvent(this, "ly_ticket_submit");
					Intent intent = new Intent(this,TicketLyCommitActivity.class);
					bundle.putString("useDate", useData.getText().toString());
					bundle.putString("ticketCount", ticketCount.getText().toString());
					bundle.putString("contact", contactsName.getText().toString());
					bundle.putString("contactMibole", contactMobile.getText().toString());
					// The total sent is recomputed from price and quantity rather than read from
					// the total label, so it carries no label text.
					bundle.putString("allprice", (Integer.valueOf(infoItem.TicketMemberPrice).intValue()*ticketNum) + "");
					bundle.putString("price", infoItem.TicketMemberPrice);
					intent.putExtras(bundle);
					startActivity(intent);
			}
		}
	}

	/**
	 * Checks the date, contact name and phone in that order; the first empty one shows its toast
	 * and returns false. Only emptiness after trimming is checked.
	 */
	private boolean checkData() {
		boolean check = false;
		if (TextUtils.isEmpty(useData.getText().toString().trim())) {
			showCustomToast("使用日期不能为空");
		} else if (TextUtils.isEmpty(contactsName.getText().toString().trim())) {
			showCustomToast("联系人不能为空");
		} else if (TextUtils.isEmpty(contactMobile.getText().toString().trim())) {
			showCustomToast("手机号码不能为空");
		} else {
			check = true;
		}

		return check;
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent replaces the date with its "calendar_ticket" extra, whatever the
		// request or result code.
		if(data != null){
			String d = data.getStringExtra("calendar_ticket");
			useData.setText(d);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired on each screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
