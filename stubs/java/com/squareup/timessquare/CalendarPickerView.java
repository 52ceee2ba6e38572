/*
 * Stand-in for times-square's CalendarPickerView (com.squareup:android-times-square is served only
 * as an AAR): a list of the days from the first date up to, not including, the last one, as
 * init(min, max) gives them, one row a day ("yyyy-MM-dd 周一"). A tap selects that day, marks it
 * and tells the OnDateSelectedListener. Only single selection.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		SINGLE
	}

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);
	}

	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private final List<Calendar> mDays = new ArrayList<Calendar>();
	private int mSelected = -1;
	private OnDateSelectedListener mListener;
	private final DaysAdapter mAdapter = new DaysAdapter();

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(mAdapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelected = position;
				mAdapter.notifyDataSetChanged();
				if (mListener != null) {
					mListener.onDateSelected(mDays.get(position).getTime());
				}
			}
		});
	}

	/** Shows the days from min (included) to max (excluded); the times of day are ignored. */
	public FluentInitializer init(Calendar min, Calendar max) {
		mDays.clear();
		mSelected = -1;
		Calendar day = startOfDay(min);
		Calendar end = startOfDay(max);
		while (day.before(end)) {
			mDays.add((Calendar) day.clone());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		mAdapter.notifyDataSetChanged();
		return new FluentInitializer();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		mListener = listener;
	}

	private static Calendar startOfDay(Calendar calendar) {
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	public class FluentInitializer {

		public FluentInitializer inMode(SelectionMode mode) {
			return this;
		}

		/** Marks the day as selected when it is shown, without telling the listener. */
		public FluentInitializer withSelectedDate(Calendar selected) {
			mSelected = mDays.indexOf(startOfDay(selected));
			mAdapter.notifyDataSetChanged();
			if (mSelected >= 0) {
				setSelection(mSelected);
			}
			return this;
		}
	}

	private class DaysAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDays.size();
		}

		@Override
		public Object getItem(int position) {
			return mDays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = convertView instanceof TextView ? (TextView) convertView
					: new TextView(parent.getContext());
			row.setPadding(24, 24, 24, 24);
			Calendar day = mDays.get(position);
			row.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime())
					+ " " + WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1]);
			boolean selected = position == mSelected;
			row.setBackgroundColor(selected ? Color.parseColor("#f08a24") : Color.TRANSPARENT);
			row.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
			return row;
		}
	}
}
