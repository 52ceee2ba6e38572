package com.android.sp.travel.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.view.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 入住/离店日期选择。
 * Reads the HotelMainSearch under "calendar_search", lists the next DAY_COUNT days; the first tap
 * picks the check-in day, a tap on a later day the check-out day. It then returns RESULT_OK with
 * the search under "calendar_search", whose selectedDates hold every day from check-in to
 * check-out (first = in, last = out, nights = size - 1). Back returns no data.
 * SingleTravelCalendarActivity picks one day on the same list.
 */
public class TravelCalendarActivity extends TravelActivity {

	/** How many days, from today, can be picked. */
	private static final int DAY_COUNT = 90;

	protected HotelMainSearch mSearch;
	protected List<Date> mDays = new ArrayList<Date>();
	private Date mStart;
	protected TextView mHint;
	private ImageButton mBack;

	@Override
	protected void initScreen() {
		mSearch = (HotelMainSearch) getIntent().getSerializableExtra("calendar_search");
		if (mSearch == null) {
			mSearch = new HotelMainSearch();
		}
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < DAY_COUNT; i++) {
			mDays.add(day.getTime());
			labels.add(Util.getNowTime(day.getTime()) + "  " + Util.getDayOfWeek(day));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		ListView list = (ListView) findViewById(R.id.travel_calendar_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(this);
		mHint = (TextView) findViewById(R.id.travel_calendar_hint);
		mHint.setText("请选择入住日期");
		mBack = (ImageButton) findViewById(R.id.backs);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.travel_calendar;
	}

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.header_tv_text_content)).setText("选择日期");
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Date picked = mDays.get(position);
		if (mStart == null || !picked.after(mStart)) {
			// 选入住日期（或重新选）
			mStart = picked;
			mHint.setText("入住：" + Util.getNowTime(picked) + "，请选择离店日期");
			return;
		}
		List<Date> selected = new ArrayList<Date>();
		for (int i = mDays.indexOf(mStart); i <= position; i++) {
			selected.add(mDays.get(i));
		}
		mSearch.selectedDates = selected;
		Intent data = new Intent();
		data.putExtra("calendar_search", mSearch);
		setResult(RESULT_OK, data);
		finish();
	}
}
