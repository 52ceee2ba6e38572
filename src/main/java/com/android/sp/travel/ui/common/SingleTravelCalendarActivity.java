package com.android.sp.travel.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 单日期选择（门票、周边的使用日期）。
 * The days of TravelCalendarActivity; a tap returns RESULT_OK with the search under
 * "calendar_search", whose selectedDates hold the picked day and the day after (the shape the
 * order screens start with: first = use date, last = the day after). Back returns no data.
 */
public class SingleTravelCalendarActivity extends TravelCalendarActivity {

	@Override
	protected void initScreen() {
		super.initScreen();
		mHint.setText("请选择使用日期");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
