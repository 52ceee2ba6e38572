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
 * 单日期选择（门票、周边的使用日期）。
 * Reads the HotelMainSearch under "calendar_search" and lists the next DAY_COUNT days from today,
 * the first selected date checked. A tap returns RESULT_OK with the search under
 * "calendar_search", whose selectedDates hold the picked day and the day after (the shape the
 * order screens start with: first = use date, last = the day after). Back returns no data.
 */
public class SingleTravelCalendarActivity extends TravelActivity {

	/** How many days, from today, can be picked. */
	private static final int DAY_COUNT = 90;

	private HotelMainSearch mSearch;
	private List<Date> mDays = new ArrayList<Date>();
	private ImageButton mBack;

	@Override
	protected void f() {
		mSearch = (HotelMainSearch) getIntent().getSerializableExtra("calendar_search");
		if (mSearch == null) {
			mSearch = new HotelMainSearch();
		}
		String chosen = mSearch.selectedDates.size() > 0 ? Util.getNowTime(mSearch.selectedDates.get(0)) : "";
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		List<String> labels = new ArrayList<String>();
		int checked = -1;
		for (int i = 0; i < DAY_COUNT; i++) {
			mDays.add(day.getTime());
			String label = Util.getNowTime(day.getTime());
			if (label.equals(chosen)) {
				checked = i;
			}
			labels.add(label + "  " + Util.getDayOfWeek(day));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		ListView list = (ListView) findViewById(R.id.single_calendar_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, labels));
		if (checked >= 0) {
			list.setItemChecked(checked, true);
		}
		list.setOnItemClickListener(this);
		((TextView) findViewById(R.id.single_calendar_hint)).setText("请选择使用日期");
		mBack = (ImageButton) findViewById(R.id.backs);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.single_travel_calendar;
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
		Calendar next = Calendar.getInstance();
		next.setTime(mDays.get(position));
		next.add(Calendar.DAY_OF_MONTH, 1);
		List<Date> selected = new ArrayList<Date>();
		selected.add(mDays.get(position));
		selected.add(next.getTime());
		mSearch.selectedDates = selected;
		Intent data = new Intent();
		data.putExtra("calendar_search", mSearch);
		setResult(RESULT_OK, data);
		finish();
	}
}
