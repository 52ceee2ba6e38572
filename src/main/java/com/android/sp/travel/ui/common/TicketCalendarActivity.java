package com.android.sp.travel.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.view.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 门票使用日期选择。
 * Reads "ticket_date" (ServerTime, StartDate, EndDate, as TicketLyOrderInfoActivity sends them)
 * and "select_date" (the date shown now), lists every day from the later of ServerTime and
 * StartDate to EndDate, and returns the tapped day as "yyyy-MM-dd" under "calendar_ticket" with
 * RESULT_OK. Back returns no data.
 */
public class TicketCalendarActivity extends TravelActivity {

	/** At most this many days are listed, whatever EndDate says. */
	private static final int MAX_DAYS = 366;

	private List<String> mDays = new ArrayList<String>();

	@Override
	protected void initScreen() {
		ArrayList<String> dates = getIntent().getStringArrayListExtra("ticket_date");
		Date server = Util.getString2Date(dates.get(0));
		Date start = Util.getString2Date(dates.get(1));
		Date end = Util.getString2Date(dates.get(2));
		Calendar day = Calendar.getInstance();
		day.setTime(start == null || (server != null && server.after(start)) ? server : start);
		List<String> labels = new ArrayList<String>();
		String selected = getIntent().getStringExtra("select_date");
		int checked = -1;
		while (end != null && !day.getTime().after(end) && mDays.size() < MAX_DAYS) {
			String text = Util.getNowTime(day.getTime());
			if (text.equals(selected)) {
				checked = mDays.size();
			}
			mDays.add(text);
			labels.add(text + "  " + Util.getDayOfWeek(day));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		ListView list = (ListView) findViewById(R.id.ticket_calendar_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, labels));
		list.setOnItemClickListener(this);
		if (checked >= 0) {
			list.setItemChecked(checked, true);
		}
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ticket_calendar;
	}

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.header_tv_text_content)).setText("选择使用日期");
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initOnClicker() {
		findViewById(R.id.backs).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.backs) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Intent data = new Intent();
		data.putExtra("calendar_ticket", mDays.get(position));
		setResult(RESULT_OK, data);
		finish();
	}
}
