/*
 * Shows a single-selection calendar limited to a date range passed in by the caller, and hands one
 * date string back to it. setup reads three date extras, builds the calendar from them and
 * attaches a listener. Picking a day stores it in selectedDate and calls finish. finish puts
 * either that date or the original preselected date into the result under "calendar_ticket".
 */
package com.android.sp.travel.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.squareup.timessquare.CalendarPickerView;
import java.util.Date;

public class FlashSaleCalendarActivity extends BaseActivity {
	
	private ImageButton backButton;
	private TextView headerText;
	CalendarPickerView calendarView;
	String ticketDate ;
	String calendarTicket;
	String selectDate;
	// Date picked in the calendar, set by the date-selected listener
	String selectedDate;
	@Override
	protected void setup() {
		ticketDate = getIntent().getStringExtra("ticket_date");
		calendarTicket = getIntent().getStringExtra("calendar_ticket");
		selectDate = getIntent().getStringExtra("select_date");
		backButton = (ImageButton) findViewById(R.id.backs);
		backButton.setOnClickListener(this);
		headerText = (TextView) findViewById(R.id.header_tv_text_content);
		headerText.setText("选择日期");
		calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);	
		// The first two extras bound the selectable range and the third is highlighted when the
		// screen opens; SINGLE mode allows only one chosen day.
		calendarView.init(
				DateUtil.parseDate(ticketDate),
				DateUtil.parseDate(calendarTicket))
				.inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withSelectedDate(DateUtil.parseDate(selectDate));
		calendarView.setOnDateSelectedListener(new FlashSaleDateSelectedListener(this));		
	}

	@Override
	protected void onLoad() {
		
	}

	@Override
	protected void onRelease() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sample_calendar_picker;
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent();
		// Leaving through the back button leaves selectedDate unset, so the caller gets back the
		// date it passed in; RESULT_OK is sent in both cases.
		if(!DateUtil.isEmpty(selectedDate)){
			intent.putExtra("calendar_ticket", selectedDate);			
		}else{
			intent.putExtra("calendar_ticket", selectDate);			
		}
		setResult(RESULT_OK, intent);
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(backButton==v){
			finish();
		}
	}

	/**
	 * 选中一天：记下日期（yyyy-MM-dd）并关闭页面，由 finish() 把它交回。
	 */
	static class FlashSaleDateSelectedListener implements CalendarPickerView.OnDateSelectedListener {
		private final FlashSaleCalendarActivity activity;

		FlashSaleDateSelectedListener(FlashSaleCalendarActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSelected(Date date) {
			activity.selectedDate = DateUtil.formatDate(date);
			activity.finish();
		}
	}
}
