/*
 * Shows the return flight passed in the launching intent and lists its cabin classes so that one
 * can be booked. initData reads the extras, sets up the header phone button and then calls
 * initViews, which fills the header and flight fields from backTicketItem and gives its
 * positionList to TicketAdapter2. Booking reaches AirTicketOrderTwoActivity by two paths. Tapping
 * a row passes that row's PositionMode. A row's buy button first stores its PositionMode in the
 * shared positionMode field and then routes to onClick. Both paths add the choice to the same
 * extras Bundle under "backpostionMode" and forward every incoming extra with it.
 */
package com.android.sp.travel.ui.airticket;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.model.PositionMode;
import com.android.sp.travel.model.TicketItem;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travel.view.ActionSheetView.OnActionSheetSelected;
import com.android.sp.travel.view.MyListView;
import com.android.sp.travel.view.ActionSheetView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 返回航班信息列表
 */
public class AirTicketInfoBackActivity extends BaseActivity implements
		DialogInterface.OnCancelListener, OnActionSheetSelected {

	MyListView ticketList;
	TicketAdapter2 adapter;
	Bundle extras;
	LayoutInflater inflater;
	Calendar departureDate;

	TextView planModelView; // 出行日期、航班公司
	TextView fromCityView; // 出发城市
	TextView toCityView; // 到达城市
	TextView airPlanView; // 出发机场
	TextView toAirPlanView; // 到达机场
	TextView startTimeView; // 起飞时间
	TextView toArriveTimeView; // 到达时间
	TextView planTimeView; // 飞行时间

	PositionMode positionMode; // 返程
	TicketItem backTicketItem;
	ImageButton favoriteButton;
	TextView goBackText;
	Dialog dialog;
	boolean onPath;
	
	@Override
	protected void initData() {
		// extras is kept as a field because both booking paths later add the chosen cabin to this
		// same Bundle and forward it whole. If the launching intent has no extras, getExtras
		// returns null and the reads below throw.
		extras = getIntent().getExtras();
		inflater = LayoutInflater.from(this);

		// backTicketItem must be present, because initViews dereferences it without a check.
		backTicketItem = (TicketItem) extras.getSerializable("backticketitem");

		onPath = extras.getBoolean("onpath");

		// The header's right button is reused with a phone icon. Its clicks reach onClick, which
		// opens the action sheet.
		favoriteButton = (ImageButton) findViewById(R.id.header_ibn_right_favorite);
		favoriteButton.setImageResource(R.drawable.phone);
		favoriteButton.setVisibility(View.VISIBLE);
		favoriteButton.setOnClickListener(this);

		// initViews must run after backTicketItem is set, because every view it fills reads from
		// it.
		initViews();
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initExtras() {

	}

	private void initViews() {

		planModelView = (TextView) findViewById(R.id.plan_model);
		fromCityView = (TextView) findViewById(R.id.from_city);
		airPlanView = (TextView) findViewById(R.id.air_plan);
		startTimeView = (TextView) findViewById(R.id.start_time);

		toCityView = (TextView) findViewById(R.id.to_city);
		toAirPlanView = (TextView) findViewById(R.id.to_air_plan);
		toArriveTimeView = (TextView) findViewById(R.id.to_arrive_time);
		planTimeView = (TextView) findViewById(R.id.plan_time);

		// The date is parsed once and reused for both the date text and the weekday. The header
		// reads as date, weekday, airline name and flight number, joined by two spaces.
		departureDate = DateUtil.parseDate(backTicketItem.date);
		planModelView.setText(DateUtil.formatDate(departureDate, 0) + "  "
				+ DateUtil.getWeekDay(departureDate) + "  "
				+ AirlineInfoUtil.getAirline(backTicketItem.airlineCode).name + "  "
				+ backTicketItem.flightNo);
		fromCityView.setText(backTicketItem.fromCity);

		// The airport lookup can return null for a code it does not know. In that case the view
		// keeps whatever text the layout gave it.
		if (AirportUtil.getAirport(backTicketItem.fromAirportCode) != null) {
			airPlanView.setText(AirportUtil.getAirport(backTicketItem.fromAirportCode).airportName);
		}

		startTimeView.setText(backTicketItem.startTime);

		toCityView.setText(backTicketItem.toCity);
		if (AirportUtil.getAirport(backTicketItem.toAirportCode) != null) {
			toAirPlanView.setText(AirportUtil.getAirport(backTicketItem.toAirportCode).airportName);
		}

		toArriveTimeView.setText(backTicketItem.arriveTime);

		// listview
		ticketList = (MyListView) findViewById(R.id.ticket_list);
		ticketList.setOnItemClickListener(this);

		goBackText = (TextView) findViewById(R.id.go_back_tx);
		goBackText.setText("");

		TextView textView = (TextView) findViewById(R.id.header_tv_text_content);
		textView.setText(backTicketItem.fromCity + "-" + backTicketItem.toCity + "");

		planTimeView.setText(AirTicketInfoActivity.formatDuration(backTicketItem.flightTime)); // "约2小时35分"

		adapter = new TicketAdapter2(AirTicketInfoBackActivity.this);
		ticketList.setAdapter(adapter);

		// The adapter's list is replaced by the ticket's own positionList rather than copied, so
		// the rows and the ticket share one list. If positionList is null or empty, the adapter
		// keeps its empty list and no rows appear.
		if (backTicketItem.positionList != null && backTicketItem.positionList.size() > 0) {
			adapter.items.clear();
			adapter.items = backTicketItem.positionList;
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected int getLayoutId() {

		return R.layout.air_ticket_info;
	}

	private String formatTime(String time) {
		String duration = "";
		if (!TextUtils.isEmpty(time)) {
			StringBuffer buffer = new StringBuffer();
			time = time.trim();
			String[] s = time.split(":");
			if (s.length > 1) {
				int hour = Integer.valueOf(s[0]);
				int minute = Integer.valueOf(s[1]);
				buffer.append("")
						.append(hour + "")
						.append(minute + "");
				duration = buffer.toString();
			}
		}
		return duration;
	}

	private static void callPhone(String phone, Context context) {
		Intent phoneIntent = new Intent("android.intent.action.CALL",
				Uri.parse("" + phone));
		context.startActivity(phoneIntent);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row position is used directly as the index into adapter.items. The extras Bundle is
		// changed in place, so a later booking overwrites the earlier choice under the same key.
		super.onItemClick(parent, view, position, id);

		// 跳转到机票预订页面

		Intent intent = new Intent();
		intent.setClass(this, AirTicketOrderTwoActivity.class);
		extras.putSerializable("backpostionMode", (Serializable) adapter.items.get(position));
		intent.putExtras(extras);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_ibn_right_favorite:

			ActionSheetView.showSheet(AirTicketInfoBackActivity.this,
					AirTicketInfoBackActivity.this, this, false);

			break;
		case R.id.backs:
			super.onBackPressed();
			break;
		// This case relies on the row listener having set positionMode just before it calls
		// onClick.
		case R.id.ticket_buy:
			Intent intent = new Intent();
			if (dialog != null) dialog.dismiss(); // no dialog is open when a cabin row buys
			intent.setClass(this, AirTicketOrderTwoActivity.class);
			// Both booking paths use this key, so the two spellings must stay identical.
			extras.putSerializable("backpostionMode", positionMode);
			intent.putExtras(extras);
			startActivity(intent);
			break;

		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int btnPos) {
		switch (btnPos) {
		case 0:
			callPhone("", this);
			break;
		default:
			break;
		}

	}


	/**
	 * 舱位列表：每行舱位、折扣、票价与“预订”按钮。按钮记下该行的舱位，再交给 onClick 的 ticket_buy。
	 */
	class TicketAdapter2 extends BaseAdapter {

		/**
		 * Holds PositionMode objects. The field is public because the activity swaps in the
		 * ticket's list directly.
		 */
		public List items = new ArrayList();
		private final LayoutInflater inflater;

		TicketAdapter2(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.air_ticket_info_item, parent, false);
			}
			final PositionMode mode = (PositionMode) items.get(position);
			((TextView) convertView.findViewById(R.id.cabin_name)).setText(mode.position + "  " + mode.discount);
			((TextView) convertView.findViewById(R.id.cabin_price)).setText("¥" + mode.ticketPrice);
			// The listener is set again on every bind, so a recycled row books the cabin it shows
			// now, not the one it showed first.
			convertView.findViewById(R.id.ticket_buy).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row's cabin is stored before the shared handler runs, because the
					// ticket_buy case reads positionMode rather than the view.
					positionMode = mode;
					AirTicketInfoBackActivity.this.onClick(v);
				}
			});
			return convertView;
		}
	}
}
