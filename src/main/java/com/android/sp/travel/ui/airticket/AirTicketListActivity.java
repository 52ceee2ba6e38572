/*
 * Shows flight search results for the city pair and date passed in the intent, and lets the user
 * step the date, sort by departure time or price, and narrow the list in a filter dialog at the
 * bottom of the screen. initView reads the extras and calls requestTickets. TicketSearchCallback
 * stores the reply in ticketResult and shows every ticket through TicketListAdapter. The filter
 * dialog's option lists are rebuilt from ticketResult, and five index fields hold the chosen row
 * in each list, with 0 meaning no constraint. applyFilters chains the matching filter methods over
 * ticketResult.tickets. Sorting and filtering hand the adapter new lists rather than reordering
 * ticketResult.tickets.
 */
package com.android.sp.travel.ui.airticket;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sp.travel.model.SearchResult;
import com.android.sp.travel.model.TicketItem;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.view.ActionSheetView.OnActionSheetSelected;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travel.view.mytextview.HandyTextView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Listener registrations in this class pass this, so the activity handles clicks, item clicks,
 * dialog cancel and the action sheet's choice in onClick(int).
 */
public class AirTicketListActivity extends BaseActivity implements
		DialogInterface.OnCancelListener, OnActionSheetSelected {

	TextView planDateView;
	ListView ticketList;
	TicketListAdapter ticketAdapter;
	LayoutInflater inflater;
	Bundle extras;
	/**
	 * Read from the intent extras "from" and "to"; each search sends both name and code of each
	 * city.
	 */
	City fromCity, toCity;
	/**
	 * startDate is the date string last searched and is changed by the date buttons; position is
	 * sent as the "Position" parameter; serverTime is the lower bound for stepping the date back.
	 */
	String startDate, backDate, position, serverTime;
	/**
	 * planDate mirrors startDate as a Calendar; serverCalendar is parsed once from serverTime.
	 */
	Calendar planDate, serverCalendar;
	/**
	 * Null until the first reply arrives and replaced by every later reply; every option list and
	 * filter reads from it.
	 */
	SearchResult ticketResult;
	/**
	 * These list, adapter, layout and icon fields are rebound to the filter dialog's views each
	 * time the search tab opens a new dialog.
	 */
	ListView timeList, airlineList, aircraftList, seatList, companyList;
	FilterListAdapter timeAdapter, airlineAdapter, aircraftAdapter,
			seatAdapter, companyAdapter;
	RelativeLayout timeLayout, airlineLayout, aircraftLayout, seatLayout,
			companyLayout;
	ImageView flightIcon, airlineIcon, aircraftIcon, seatIcon, companyIcon;
	HandyTextView searchTab, timeTab, priceTab;
	Dialog filterDialog;
	Button closeButton, clearButton, doneButton;

	/**
	 * Row positions in the five option lists; 0 is the "不限" row and means that filter is off.
	 */
	int timeIndex, airlineIndex, aircraftIndex, seatIndex, companyIndex;

	/**
	 * Which filter list is showing: 1 time, 2 airline, 3 aircraft, 4 seat, 5 company; onItemClick
	 * reads it to know which index a tapped row sets.
	 */
	int selectedFilter = 1;
	ImageButton phoneButton;

	@Override
	protected void onPreInit() {
	}

	@Override
	protected void onPostInit() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_airticket_list_layout;
	}

	@Override
	protected void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.header_tv_text_content);
		inflater = LayoutInflater.from(AirTicketListActivity.this);
		// Kept as a field because onItemClick adds the chosen ticket to this same bundle and
		// forwards it.
		extras = getIntent().getExtras();
		// "from" and "to" must hold City objects; if either is absent the log line below fails on
		// a null reference.
		fromCity = (City) extras.getSerializable("from");
		toCity = (City) extras.getSerializable("to");

		startDate = extras.getString("start");

		backDate = extras.getString("back");
		position = extras.getString("position");
		serverTime = extras.getString("serverTime");

		Logg.d("fromCity==" + fromCity.code + " fromCity==" + fromCity.code
				+ " ----planDate-" + startDate + " toBackDate---" + backDate
				+ " position===" + position);

		tvTitle.setText(new StringBuilder(String.valueOf(fromCity.name)).append("-")
				.append(toCity.name).toString());
		phoneButton = (ImageButton) findViewById(R.id.header_ibn_right_favorite);
		phoneButton.setImageResource(R.drawable.phone);
		phoneButton.setVisibility(View.VISIBLE);
		phoneButton.setOnClickListener(this);

		planDateView = (TextView) findViewById(R.id.plan_date);
		ticketList = (ListView) findViewById(R.id.ticket_list);

		searchTab = (HandyTextView) findViewById(R.id.search);
		timeTab = (HandyTextView) findViewById(R.id.time);
		priceTab = (HandyTextView) findViewById(R.id.price);
		searchTab.setSelected(true);

		searchTab.setOnClickListener(this);
		timeTab.setOnClickListener(this);
		priceTab.setOnClickListener(this);

		// Both strings go through DateUtil.parseDate; the back-date button compares the two
		// results.
		planDate = DateUtil.parseDate(startDate);
		serverCalendar = DateUtil.parseDate(serverTime);
		planDateView.setText(new StringBuilder().append(
				DateUtil.formatDate(planDate, 0)).append(" ")
				.append(DateUtil.weekdayName(planDate)).toString());

		ticketAdapter = new TicketListAdapter(AirTicketListActivity.this);
		ticketList.setAdapter(ticketAdapter);
		// The same onItemClick also serves the filter lists; the row's tag tells the two kinds
		// apart.
		ticketList.setOnItemClickListener(this);

		// These lookups bind views in the activity layout; opening the filter dialog rebinds the
		// same fields to the dialog's copies.
		timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		airlineLayout = (RelativeLayout) findViewById(R.id.hangban_layout);
		aircraftLayout = (RelativeLayout) findViewById(R.id.jixing_layout);
		seatLayout = (RelativeLayout) findViewById(R.id.cangwei_layout);
		companyLayout = (RelativeLayout) findViewById(R.id.gongsi_layout);

		flightIcon = (ImageView) findViewById(R.id.fei);
		airlineIcon = (ImageView) findViewById(R.id.hangban);
		aircraftIcon = (ImageView) findViewById(R.id.jixing);
		seatIcon = (ImageView) findViewById(R.id.cangwei);
		companyIcon = (ImageView) findViewById(R.id.gongsi);

		// The list stays empty until TicketSearchCallback delivers the reply.
		requestTickets(startDate);
	}

	/**
	 * 根据所给时间段进行筛选，并返回筛选后的List
	 * */
	private List filterByTimeSlot(List items) {
		// A null argument falls back to the full ticket list; applyFilters always passes a list.
		if (items == null) {
			items = ticketResult.tickets;
		}
		List<TicketItem> ticketItems = new ArrayList();
		// The array is sorted, not the list, so the caller's order stays as it was; the output
		// therefore comes out in ascending departure order.
		TicketItem[] t = (TicketItem[]) items.toArray(new TicketItem[items
				.size()]);

		// Insertion sort on parsed departure times; equal times keep their input order. Example:
		// 08:30, 07:10, 09:00 becomes 07:10, 08:30, 09:00 after two shifts.
		for (int i = 1; i < t.length; i++) {
			TicketItem tmp = t[i];
			int j = i - 1;
			while (j >= 0
					&& DateUtil.parseTime(t[j].departTime).getTime() > DateUtil
							.parseTime(tmp.departTime).getTime()) {
				t[j + 1] = t[j];
				j--;
			}
			t[j + 1] = tmp;
		}

		// 00:00-06:00
		if (timeIndex == 1) {
			// Slot 1 keeps departures before 06:00. Slot numbers follow buildTimeOptions; index 0
			// matches no branch and yields an empty list, so callers only use this when timeIndex
			// is above 0.
			for (int ii = 0; ii < t.length; ii++) {
				if (DateUtil.parseTime(t[ii].departTime).getTime() < DateUtil
						.parseTime("06:00").getTime()) {
					ticketItems.add(t[ii]);
				}
			}
		}

		for (int ii = 0; ii < ticketItems.size(); ii++) {
			Logg.d("----", ticketItems.get(ii).departTime);
		}

		// 06:00-12:00
		if (timeIndex == 2) {
			// Half-open range: a 12:00 departure falls into slot 3, not slot 2.
			for (int ii = 0; ii < t.length; ii++) {
				if (DateUtil.parseTime(t[ii].departTime).getTime() >= DateUtil
						.parseTime("06:00").getTime()
						&& DateUtil.parseTime(t[ii].departTime).getTime() < DateUtil
								.parseTime("12:00").getTime()) {
					ticketItems.add(t[ii]);
				}
			}
		}

		// 12:00-18:00
		if (timeIndex == 3) {
			// Example: with timeIndex 3 a 13:45 departure is kept and an 18:00 one is left for
			// slot 4.
			for (int ii = 0; ii < t.length; ii++) {
				if (DateUtil.parseTime(t[ii].departTime).getTime() >= DateUtil
						.parseTime("12:00").getTime()
						&& DateUtil.parseTime(t[ii].departTime).getTime() < DateUtil
								.parseTime("18:00").getTime()) {
					ticketItems.add(t[ii]);
				}
			}
		}

		// 18:00-24:00
		if (timeIndex == 4) {
			for (int ii = 0; ii < t.length; ii++) {
				if (DateUtil.parseTime(t[ii].departTime).getTime() >= DateUtil
						.parseTime("18:00").getTime()
						&& DateUtil.parseTime(t[ii].departTime).getTime() < DateUtil
								.parseTime("24:00").getTime()) {
					ticketItems.add(t[ii]);
				}
			}
		}

		// Only tickets in the chosen slot, still in ascending departure order.
		return ticketItems;
	}

	/**
	 * 根据所给航班进行筛选，并返回筛选后的List
	 * */
	private List filterByAirline(List items) {
		if (items == null) {
			items = ticketResult.tickets;
		}
		List<TicketItem> ticketItems = new ArrayList();
		ticketItems.clear();
		// The options are rebuilt from ticketResult in the same way as the airline list shown in
		// the dialog, so airlineIndex names the same string. Example: airlines A, B, A give "不限",
		// A, B, and index 2 selects B.
		List airlines = buildAirlineOptions();
		for (int i = 0; i < items.size(); i++) {
			// Exact string match on the ticket's airline field.
			if (((String) airlines.get(airlineIndex))
					.equals(((TicketItem) items.get(i)).airline)) {
				Logg.d(
						"------------",
						new StringBuilder().append(airlineIndex).append("-----")
								.append(((TicketItem) items.get(i)).airline)
								.toString());
				ticketItems.add((TicketItem) items.get(i));
			}
		}

		return ticketItems;
	}

	/**
	 * 根据所给机型进行筛选，并返回筛选后的List
	 * */
	private List filterByAircraft(List items) {
		if (items == null) {
			items = ticketResult.tickets;
		}

		Logg.d("----3333333--" + items.size());
		List<TicketItem> ticketItems = new ArrayList();
		ticketItems.clear();
		// Same rebuilding as the aircraft list in the dialog, so aircraftIndex maps to the same
		// string.
		List aircrafts = buildAircraftOptions();
		for (int i = 0; i < items.size(); i++) {
			if (((String) aircrafts.get(aircraftIndex))
					.equals(((TicketItem) items.get(i)).aircraft)) {
				Logg.d("sdfsd---", new StringBuilder().append(aircraftIndex)
						.append(" --------------")
						.append(((TicketItem) items.get(i)).aircraft).toString());
				ticketItems.add((TicketItem) items.get(i));
			}
		}

		return ticketItems;
	}

	/**
	 * 根据所给舱位进行筛选，并返回筛选后的List
	 * */
	private List filterBySeat(List items) {
		if (items == null) {
			items = ticketResult.tickets;
		}
		List<TicketItem> ticketItems = new ArrayList();
		ticketItems.clear();
		// The seat options fold one cabin name into a shorter label (see buildSeatOptions), which
		// is why the test below also accepts a substring.
		List seats = buildSeatOptions();
		for (int i = 0; i < items.size(); i++) {
			// A ticket passes if its cabin equals the option or contains it; a cabin "经济舱子舱位"
			// therefore passes under the option "经济舱".
			if (((String) seats.get(seatIndex))
					.equals(((TicketItem) items.get(i)).cabin)
					|| ((TicketItem) items.get(i)).cabin
							.contains((CharSequence) seats.get(seatIndex))) {
				ticketItems.add((TicketItem) items.get(i));
			}
		}

		return ticketItems;
	}

	/**
	 * 根据所给航空公司进行筛选，并返回筛选后的List
	 * */
	private List filterByCompany(List items) {
		if (items == null) {
			items = ticketResult.tickets;
		}
		List<TicketItem> ticketItems = new ArrayList();
		ticketItems.clear();
		// Company names come from AirlineInfoUtil.lookup on the airline code, matching how
		// buildCompanyOptions builds the list.
		List companies = buildCompanyOptions();
		for (int i = 0; i < items.size(); i++) {
			// Compares names, not codes, so all codes that look up to one name pass together.
			if (((String) companies.get(companyIndex))
					.equals(AirlineInfoUtil
							.lookup(((TicketItem) items.get(i)).airlineCode).name)) {
				Logg.d("=============" + companyIndex + "  --88--"
						+ AirlineInfoUtil.lookup(((TicketItem) items.get(i)).airlineCode).name);
				ticketItems.add((TicketItem) items.get(i));
			}
		}

		return ticketItems;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.backs) {
			onBackPressed();
		} else if (v == phoneButton) {
			// The sheet reports the user's choice back through onClick(int).
			ActionSheetView.showSheet(AirTicketListActivity.this,
					AirTicketListActivity.this, AirTicketListActivity.this,
					false);
		} else if (v.getId() == R.id.back_date) {
			// Steps back only while the planned date is later than the server time; compared in
			// milliseconds.
			if (planDate.getTime().getTime() > serverCalendar.getTime()
					.getTime()) {
				// The previous day's string becomes the new search date and is parsed back into
				// planDate before the display and the request.
				startDate = DateUtil.shiftDate(planDate, -1);
				Logg.d(startDate);
				planDate = DateUtil.parseDate(startDate);
				planDateView.setText(new StringBuilder().append(
						DateUtil.shiftDate(planDate, 0)).append(" ")
						.append(DateUtil.weekdayName(planDate)).toString());
				requestTickets(startDate);
			} else {
				// Stays disabled until the next-date button re-enables it.
				findViewById(R.id.back_date).setEnabled(false);
				showMessage("不能预定昨天的机票!");
			}
		} else if (v.getId() == R.id.next_date) {
			// Moving forward makes stepping back possible again.
			if (!findViewById(R.id.back_date).isEnabled()) {
				findViewById(R.id.back_date).setEnabled(true);
			}
			// The string from formatDate(planDate, 1) becomes the new search date and is parsed
			// back into planDate.
			startDate = DateUtil.formatDate(planDate, 1);
			Logg.d(startDate);
			planDate = DateUtil.parseDate(startDate);
			planDateView.setText(new StringBuilder().append(
					DateUtil.formatDate(planDate, 0)).append(" ")
					.append(DateUtil.weekdayName(planDate)).toString());
			requestTickets(startDate);
		} else if (v.getId() == R.id.search) {
			searchTab.setSelected(true);
			timeTab.setSelected(false);
			priceTab.setSelected(false);
			// Restores the unsorted, unfiltered list before the dialog opens.
			if (ticketResult != null && ticketResult.tickets.size() > 0) {
				ticketAdapter.items = ticketResult.tickets;
				ticketAdapter.notifyDataSetChanged();
			}
			// A new dialog and layout are built on every click, and the fields below are rebound
			// to the new views, so filter state does not carry over.
			filterDialog = new Dialog(AirTicketListActivity.this,
					R.style.ActionSheet);
			LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService("layout_inflater"))
					.inflate(R.layout.airticket_search, null);

			timeLayout = (RelativeLayout) layout.findViewById(R.id.time_layout);
			airlineLayout = (RelativeLayout) layout
					.findViewById(R.id.hangban_layout);
			aircraftLayout = (RelativeLayout) layout
					.findViewById(R.id.jixing_layout);
			seatLayout = (RelativeLayout) layout
					.findViewById(R.id.cangwei_layout);
			companyLayout = (RelativeLayout) layout
					.findViewById(R.id.gongsi_layout);

			flightIcon = (ImageView) layout.findViewById(R.id.fei);
			airlineIcon = (ImageView) layout.findViewById(R.id.hangban);
			aircraftIcon = (ImageView) layout.findViewById(R.id.jixing);
			seatIcon = (ImageView) layout.findViewById(R.id.cangwei);
			companyIcon = (ImageView) layout.findViewById(R.id.gongsi);

			closeButton = (Button) layout.findViewById(R.id.close);
			clearButton = (Button) layout.findViewById(R.id.clear);
			doneButton = (Button) layout.findViewById(R.id.done);

			// The time list is the only one filled up front, because resetFilters shows it first.
			timeList = (ListView) layout.findViewById(R.id.time_list);
			timeList.setCacheColorHint(Color.WHITE);
			timeList.setOnItemClickListener(this);
			timeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			timeLayout.setBackgroundColor(Color.WHITE);

			timeAdapter = new FilterListAdapter(AirTicketListActivity.this);
			timeList.setAdapter(timeAdapter);
			timeAdapter.options.clear();
			timeAdapter.options = buildTimeOptions();
			timeAdapter.notifyDataSetChanged();

			airlineList = (ListView) layout.findViewById(R.id.hangban_list);
			airlineList.setCacheColorHint(Color.WHITE);
			airlineList.setOnItemClickListener(this);
			airlineList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			// The other four adapters start empty; each is filled when its header is tapped.
			airlineAdapter = new FilterListAdapter(AirTicketListActivity.this);
			airlineList.setAdapter(airlineAdapter);

			aircraftList = (ListView) layout.findViewById(R.id.jixing_list);
			aircraftList.setCacheColorHint(Color.WHITE);
			aircraftList.setOnItemClickListener(this);
			aircraftList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			aircraftAdapter = new FilterListAdapter(AirTicketListActivity.this);
			aircraftList.setAdapter(aircraftAdapter);

			seatList = (ListView) layout.findViewById(R.id.cangwei_list);
			seatList.setCacheColorHint(Color.WHITE);
			seatList.setOnItemClickListener(this);
			seatList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			seatAdapter = new FilterListAdapter(AirTicketListActivity.this);
			seatList.setAdapter(seatAdapter);

			companyList = (ListView) layout.findViewById(R.id.hangkong_list);
			companyList.setCacheColorHint(Color.WHITE);
			companyList.setOnItemClickListener(this);
			companyList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			companyAdapter = new FilterListAdapter(AirTicketListActivity.this);
			companyList.setAdapter(companyAdapter);

			layout.setMinimumWidth(10000);

			WindowManager.LayoutParams params = filterDialog.getWindow().getAttributes();
			params.x = 0;
			params.y = -1000;
			// With BOTTOM gravity the dialog sits at the bottom of the screen.
			params.gravity = Gravity.BOTTOM;
			filterDialog.onWindowAttributesChanged(params);
			// Touches outside do not dismiss it; the close and done buttons do.
			filterDialog.setCanceledOnTouchOutside(false);
			filterDialog.setContentView(layout);
			// Called after the fields above are rebound, because resetFilters works on the
			// dialog's views.
			resetFilters();
			filterDialog.show();
		} else if (v.getId() == R.id.time) {
			searchTab.setSelected(false);
			timeTab.setSelected(true);
			priceTab.setSelected(false);
			// Sorts the full result, so any applied filter is dropped from the list.
			sortTicketsByTime();
		} else if (v.getId() == R.id.price) {
			searchTab.setSelected(false);
			timeTab.setSelected(false);
			priceTab.setSelected(true);
			sortTicketsByPrice();
		} else if (v.getId() == R.id.time_layout) {
			// Time header: highlight it, show only the time list, and mark it as the list that
			// onItemClick writes to.
			timeLayout.setBackgroundColor(Color.WHITE);
			airlineLayout.setBackgroundDrawable(null);
			aircraftLayout.setBackgroundDrawable(null);
			seatLayout.setBackgroundDrawable(null);
			companyLayout.setBackgroundDrawable(null);
			timeList.setVisibility(View.VISIBLE);
			airlineList.setVisibility(View.GONE);
			aircraftList.setVisibility(View.GONE);
			seatList.setVisibility(View.GONE);
			companyList.setVisibility(View.GONE);
			selectedFilter = 1;

			// The list is rebuilt on each tab switch.
			timeAdapter.options.clear();
			timeAdapter.options = buildTimeOptions();
			timeAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.hangban_layout) {
			airlineLayout.setBackgroundColor(Color.WHITE);
			timeLayout.setBackgroundDrawable(null);
			aircraftLayout.setBackgroundDrawable(null);
			seatLayout.setBackgroundDrawable(null);
			companyLayout.setBackgroundDrawable(null);

			timeList.setVisibility(View.GONE);
			airlineList.setVisibility(View.VISIBLE);
			aircraftList.setVisibility(View.GONE);
			seatList.setVisibility(View.GONE);
			companyList.setVisibility(View.GONE);
			selectedFilter = 2;

			// Rebuilt from ticketResult each time, so row positions stay in step with
			// filterByAirline.
			airlineAdapter.options.clear();
			airlineAdapter.options = buildAirlineOptions();
			airlineAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.jixing_layout) {
			aircraftLayout.setBackgroundColor(Color.WHITE);
			timeLayout.setBackgroundDrawable(null);
			airlineLayout.setBackgroundDrawable(null);
			seatLayout.setBackgroundDrawable(null);
			companyLayout.setBackgroundDrawable(null);
			timeList.setVisibility(View.GONE);
			airlineList.setVisibility(View.GONE);
			aircraftList.setVisibility(View.VISIBLE);
			seatList.setVisibility(View.GONE);
			companyList.setVisibility(View.GONE);
			selectedFilter = 3;

			// Rebuilt so row positions stay in step with filterByAircraft.
			aircraftAdapter.options.clear();
			aircraftAdapter.options = buildAircraftOptions();
			aircraftAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.cangwei_layout) {
			seatLayout.setBackgroundColor(Color.WHITE);
			timeLayout.setBackgroundDrawable(null);
			aircraftLayout.setBackgroundDrawable(null);
			airlineLayout.setBackgroundDrawable(null);
			companyLayout.setBackgroundDrawable(null);
			timeList.setVisibility(View.GONE);
			airlineList.setVisibility(View.GONE);
			aircraftList.setVisibility(View.GONE);
			seatList.setVisibility(View.VISIBLE);
			companyList.setVisibility(View.GONE);
			selectedFilter = 4;

			// Rebuilt so row positions stay in step with filterBySeat.
			seatAdapter.options.clear();
			seatAdapter.options = buildSeatOptions();
			seatAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.gongsi_layout) {
			companyLayout.setBackgroundColor(Color.WHITE);
			timeLayout.setBackgroundDrawable(null);
			aircraftLayout.setBackgroundDrawable(null);
			seatLayout.setBackgroundDrawable(null);
			airlineLayout.setBackgroundDrawable(null);

			timeList.setVisibility(View.GONE);
			airlineList.setVisibility(View.GONE);
			aircraftList.setVisibility(View.GONE);
			seatList.setVisibility(View.GONE);
			companyList.setVisibility(View.VISIBLE);
			selectedFilter = 5;

			// Rebuilt so row positions stay in step with filterByCompany.
			companyAdapter.options.clear();
			companyAdapter.options = buildCompanyOptions();
			companyAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.close) {
			// Discards the choices and closes; the ticket list keeps whatever was last applied.
			resetFilters();
			filterDialog.dismiss();
		} else if (v.getId() == R.id.clear) {
			// Clears choices but keeps the dialog open.
			resetFilters();
		} else if (v.getId() == R.id.done) {
			// applyFilters dismisses the dialog only when at least one filter is set; the reset
			// that follows zeroes the indexes after they have been used.
			applyFilters();
			resetFilters();
		}
	}

	/**
	 * 将所有筛选条件置为初始条件
	 * */
	private void resetFilters() {
		// Returns the dialog to its opening state on the time tab; the fields must already be
		// bound to the dialog's views.
		timeLayout.setBackgroundColor(Color.WHITE);
		airlineLayout.setBackgroundDrawable(null);
		aircraftLayout.setBackgroundDrawable(null);
		seatLayout.setBackgroundDrawable(null);
		companyLayout.setBackgroundDrawable(null);

		timeList.setVisibility(View.VISIBLE);
		airlineList.setVisibility(View.GONE);
		aircraftList.setVisibility(View.GONE);
		seatList.setVisibility(View.GONE);
		companyList.setVisibility(View.GONE);

		// Hides every marker icon on the headers that flags an active filter.
		flightIcon.setVisibility(View.GONE);
		airlineIcon.setVisibility(View.GONE);
		aircraftIcon.setVisibility(View.GONE);
		seatIcon.setVisibility(View.GONE);
		companyIcon.setVisibility(View.GONE);
		selectedFilter = 1;

		// All filters off; each index again points at the "不限" row.
		timeIndex = 0;
		airlineIndex = 0;
		aircraftIndex = 0;
		seatIndex = 0;
		companyIndex = 0;

		// Removes the checked row in each list; the notify calls redraw the rows.
		timeList.clearChoices();
		airlineList.clearChoices();
		aircraftList.clearChoices();
		seatList.clearChoices();
		companyList.clearChoices();
		timeAdapter.notifyDataSetChanged();
		airlineAdapter.notifyDataSetChanged();
		aircraftAdapter.notifyDataSetChanged();
		seatAdapter.notifyDataSetChanged();
		companyAdapter.notifyDataSetChanged();
	}

	/**
	 * 按所选条件组合进行筛选，并将筛选后的结果赋给listview的显示
	 * */
	private void applyFilters() {
		List items = null;
		List tmp;

		// Does nothing without a non-empty result.
		if (ticketResult != null && ticketResult.tickets.size() > 0) {
			items = ticketResult.tickets;
			tmp = new ArrayList();

			// The outer branch picks the first active filter in the order time, airline, aircraft,
			// seat, company. The inner branches cover every mix of the later ones, so each active
			// filter runs once, in that order, on the previous output. Example: time 2 and seat 1
			// run filterByTimeSlot, then filterBySeat.
			if (timeIndex > 0) {

				if (airlineIndex > 0 && aircraftIndex > 0 && seatIndex > 0
						&& companyIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterByAirline(items);
					items = filterByAircraft(items);
					items = filterBySeat(items);
					items = filterByCompany(items);

				} else if (airlineIndex > 0 && aircraftIndex > 0
						&& seatIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterByAirline(items);
					items = filterByAircraft(items);
					items = filterBySeat(items);
				} else if (airlineIndex > 0 && aircraftIndex > 0
						&& companyIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterByAirline(items);
					items = filterByAircraft(items);
					items = filterByCompany(items);
				} else if (airlineIndex > 0 && seatIndex > 0
						&& companyIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterByAirline(items);
					items = filterBySeat(items);
					items = filterByCompany(items);
				} else if (aircraftIndex > 0 && seatIndex > 0
						&& companyIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterByAircraft(items);
					items = filterBySeat(items);
					items = filterByCompany(items);
				} else if (airlineIndex > 0 && companyIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterByAirline(items);
					items = filterByCompany(items);
				} else if (airlineIndex > 0 && seatIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterByAirline(items);
					items = filterBySeat(items);
				} else if (airlineIndex > 0 && aircraftIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterByAirline(items);
					items = filterByAircraft(items);
				} else if (airlineIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterByAirline(items);
				} else if (aircraftIndex > 0 && seatIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterByAircraft(items);
					items = filterBySeat(items);
				} else if (aircraftIndex > 0 && companyIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterByAircraft(items);
					items = filterByCompany(items);
				} else if (seatIndex > 0 && companyIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterBySeat(items);
					items = filterByCompany(items);
				} else if (aircraftIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterByAircraft(items);
				} else if (seatIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterBySeat(items);
				} else if (companyIndex > 0) {
					items = filterByTimeSlot(items);
					items = filterByCompany(items);
				} else {
					items = filterByTimeSlot(items);
				}

				// Scroll to the top, show the narrowed list and close the dialog; the same three
				// steps end each branch below.
				ticketList.smoothScrollToPosition(0);
				ticketAdapter.items = items;
				ticketAdapter.notifyDataSetChanged();
				filterDialog.dismiss();
			} else if (airlineIndex > 0) {

				// Time is off here; the eight branches cover every mix of aircraft, seat and
				// company.
				if (aircraftIndex > 0 && seatIndex > 0 && companyIndex > 0) {
					items = filterByAirline(items);
					items = filterByAircraft(items);
					items = filterBySeat(items);
					items = filterByCompany(items);
				} else if (aircraftIndex > 0 && companyIndex > 0) {
					Logg.d("00000000000000000");
					items = filterByAirline(items);
					items = filterByAircraft(items);
					items = filterByCompany(items);
				} else if (aircraftIndex > 0 && seatIndex > 0) {
					items = filterByAirline(items);
					items = filterByAircraft(items);
					items = filterBySeat(items);
				} else if (seatIndex > 0 && companyIndex > 0) {
					items = filterByAirline(items);
					items = filterBySeat(items);
					items = filterByCompany(items);
				} else if (companyIndex > 0) {
					items = filterByAirline(items);
					items = filterByCompany(items);
				} else if (seatIndex > 0) {
					items = filterByAirline(items);
					items = filterBySeat(items);
				} else if (aircraftIndex > 0) {
					items = filterByAirline(items);
					items = filterByAircraft(items);
				} else {
					items = filterByAirline(items);
				}

				ticketList.smoothScrollToPosition(0);
				ticketAdapter.items = items;
				ticketAdapter.notifyDataSetChanged();
				filterDialog.dismiss();
			} else if (aircraftIndex > 0) {

				// Time and airline are off; four mixes of seat and company remain.
				if (seatIndex > 0 && companyIndex > 0) {
					items = filterByAircraft(items);
					items = filterBySeat(items);
					items = filterByCompany(items);
				} else if (companyIndex > 0) {
					items = filterByAircraft(items);
					items = filterByCompany(items);
				} else if (seatIndex > 0) {
					items = filterByAircraft(items);
					items = filterBySeat(items);
				} else {
					items = filterByAircraft(items);
				}

				ticketList.smoothScrollToPosition(0);
				ticketAdapter.items = items;
				ticketAdapter.notifyDataSetChanged();
				filterDialog.dismiss();
			} else if (seatIndex > 0) {

				// Only seat and company can still be set.
				if (companyIndex > 0) {
					items = filterBySeat(items);
					items = filterByCompany(items);
				} else {
					items = filterBySeat(items);
				}

				ticketList.smoothScrollToPosition(0);
				ticketAdapter.items = items;
				ticketAdapter.notifyDataSetChanged();
				filterDialog.dismiss();
			} else if (companyIndex > 0) {

				// Company is the only active filter.
				items = filterByCompany(items);

				ticketList.smoothScrollToPosition(0);
				ticketAdapter.items = items;
				ticketAdapter.notifyDataSetChanged();
				filterDialog.dismiss();
			}
		}
	}

	/**
	 * Fixed list; positions 1 to 4 match the four branches of filterByTimeSlot.
	 */
	private List buildTimeOptions() {
		List timeOptions = new ArrayList();
		timeOptions.add(new String("不限"));
		timeOptions.add(new String("00:00-06:00"));
		timeOptions.add(new String("06:00-12:00"));
		timeOptions.add(new String("12:00-18:00"));
		timeOptions.add(new String("18:00-24:00"));

		return timeOptions;
	}

	/**
	 * 根据获取的信息建立航班的List
	 * */
	private List buildAirlineOptions() {
		List airlineOptions = new ArrayList();
		List airlineOptionsNew = new ArrayList();
		// Position 0 is always "不限", so real choices start at 1.
		airlineOptions.add(new String("不限"));
		// Only a reply with status 0 and at least one ticket adds entries; otherwise the list
		// holds just "不限".
		if (ticketResult != null && ticketResult.status == 0
				&& ticketResult.tickets != null
				&& ticketResult.tickets.size() > 0) {
			for (int i = 0; i < ticketResult.tickets.size(); i++) {
				airlineOptions.add(((TicketItem) ticketResult.tickets.get(i)).airline);
			}
		}

		// Removes duplicates while keeping first-seen order, so positions depend on the order of
		// tickets in the reply.
		for (int j = 0; j < airlineOptions.size(); j++) {
			if (airlineOptionsNew.contains(airlineOptions.get(j))) {
			} else {
				airlineOptionsNew.add((String) airlineOptions.get(j));
			}
		}

		return airlineOptionsNew;
	}

	/**
	 * 根据获取的信息建立机型的List
	 * */
	private List buildAircraftOptions() {
		List aircraftOptions = new ArrayList();
		List aircraftOptionsNew = new ArrayList();

		// Built the same way as the airline list: "不限", then each distinct aircraft in reply
		// order.
		aircraftOptions.add(new String("不限"));
		if (ticketResult != null && ticketResult.status == 0
				&& ticketResult.tickets != null
				&& ticketResult.tickets.size() > 0) {
			for (int i = 0; i < ticketResult.tickets.size(); i++) {
				aircraftOptions.add(((TicketItem) ticketResult.tickets.get(i)).aircraft);
			}
		}

		for (int j = 0; j < aircraftOptions.size(); j++) {
			if (aircraftOptionsNew.contains(aircraftOptions.get(j))) {
			} else {
				aircraftOptionsNew.add((String) aircraftOptions.get(j));
			}
		}

		return aircraftOptionsNew;
	}

	/**
	 * 根据获取的信息建立舱位的List
	 * */
	private List buildSeatOptions() {
		List seatOptions = new ArrayList();
		List seatOptionsNew = new ArrayList();

		seatOptions.add(new String("不限"));
		if (ticketResult != null && ticketResult.status == 0
				&& ticketResult.tickets != null
				&& ticketResult.tickets.size() > 0) {
			for (int i = 0; i < ticketResult.tickets.size(); i++) {
				// That one cabin name is folded into the shorter label; filterBySeat's substring
				// test then still matches those tickets.
				if (((TicketItem) ticketResult.tickets.get(i)).cabin
						.equals("经济舱子舱位")) {
					seatOptions.add("经济舱");
				} else {
					seatOptions.add(((TicketItem) ticketResult.tickets.get(i)).cabin);
				}
			}
		}

		// Removes duplicates in first-seen order, so the folded label appears once.
		for (int j = 0; j < seatOptions.size(); j++) {
			if (seatOptionsNew.contains(seatOptions.get(j))) {
			} else {
				seatOptionsNew.add((String) seatOptions.get(j));
			}
		}

		return seatOptionsNew;
	}

	/**
	 * 根据获取的信息建立航空公司的List
	 * */
	private List buildCompanyOptions() {
		List companyOptions = new ArrayList();
		List companyOptionsNew = new ArrayList();

		companyOptions.add(new String("不限"));
		if (ticketResult != null && ticketResult.status == 0
				&& ticketResult.tickets != null
				&& ticketResult.tickets.size() > 0) {
			for (int i = 0; i < ticketResult.tickets.size(); i++) {
				// Names come from AirlineInfoUtil.lookup, so several codes with the same name
				// become one option.
				companyOptions.add(AirlineInfoUtil.lookup(((TicketItem) ticketResult.tickets
						.get(i)).airlineCode).name);
			}
		}

		for (int j = 0; j < companyOptions.size(); j++) {
			if (companyOptionsNew.contains(companyOptions.get(j))) {
			} else {
				companyOptionsNew.add((String) companyOptions.get(j));
			}
		}

		return companyOptionsNew;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * 根据所给时间进行排序
	 * */
	public void sortTicketsByTime() {

		List items = null;

		// No-op without a non-empty result.
		if (ticketResult != null && ticketResult.tickets.size() > 0) {
			items = ticketResult.tickets;
			// Sorts a copy of the full result, not the list currently shown, so any filter is
			// dropped.
			TicketItem[] t = (TicketItem[]) items.toArray(new TicketItem[items
					.size()]);

			System.out.println("排序之前：");
			// Insertion sort on parsed departure times, as in filterByTimeSlot; ties keep reply
			// order.
			for (int i = 1; i < t.length; i++) {
				TicketItem tmp = t[i];
				int j = i - 1;
				while (j >= 0
						&& DateUtil.parseTime(t[j].departTime).getTime() > DateUtil
								.parseTime(tmp.departTime).getTime()) {
					t[j + 1] = t[j];
					j--;
				}
				t[j + 1] = tmp;
			}

			List ticketItems = new ArrayList();
			System.out.println("排序之后：");
			for (int i = 0; i < t.length; i++) {
				Logg.d("----", t[i].departTime);
				ticketItems.add(t[i]);
			}

			// The adapter gets a new list; ticketResult.tickets keeps reply order.
			ticketAdapter.items = ticketItems;
			ticketAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据价格进行排序
	 * */
	public void sortTicketsByPrice() {

		List items = null;

		// No-op without a non-empty result.
		if (ticketResult != null && ticketResult.tickets.size() > 0) {
			items = ticketResult.tickets;
			TicketItem[] t = (TicketItem[]) items.toArray(new TicketItem[items
					.size()]);

			System.out.println("排序之前：");
			for (int i = 1; i < t.length; i++) {
				TicketItem tmp = t[i];
				int j = i - 1;
				// Prices are strings parsed as integers on every comparison; a non-numeric price
				// throws NumberFormatException. Example: "860", "540" sorts to 540 then 860.
				while (j >= 0
						&& Integer.valueOf(t[j].price).intValue() > Integer
								.valueOf(tmp.price).intValue()) {
					t[j + 1] = t[j];
					j--;
				}
				t[j + 1] = tmp;
			}

			List ticketItems = new ArrayList();
			System.out.println("排序之后：");
			for (int i = 0; i < t.length; i++) {
				ticketItems.add(t[i]);
			}

			// The adapter gets a new list; ticketResult.tickets keeps reply order.
			ticketAdapter.items = ticketItems;
			ticketAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据所给的城市和出发日期请求机票信息
	 * */
	private void requestTickets(String planDate) {
		// Both city name and code go with every search, along with the date and position.
		RequestParams params = new RequestParams();
		params.put("fromCity", fromCity.name);
		params.put("fromCityCode", fromCity.code);
		params.put("toCity", toCity.name);
		params.put("toCityCode", toCity.code);
		// The parameter, not the field, is sent; callers pass startDate.
		params.put("outDate", planDate);
		params.put("Position", position);
		// The reply arrives asynchronously through TicketSearchCallback.
		HttpClient.getInstance().post("flight/SearchTicket_v1_7_01.aspx", params,
				new TicketSearchCallback(this));
	}

	final void showAllTickets() {
		// Empties whatever list the adapter currently holds before taking the new result.
		ticketAdapter.items.clear();
		// The adapter now shares ticketResult.tickets itself.
		ticketAdapter.items = ticketResult.tickets;
		ticketAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(int i) {
		// Item 0 of the action sheet places the call; other choices do nothing.
		switch (i) {
		case 0:
			callPhone("4001234567", this);
			break;
		default:
			break;
		}
	}

	/**
	 * 拨打电话
	 * */
	private static void callPhone(final String phoneNumber, Context context) {
		String uri = "tel:" + phoneNumber;
		// ACTION_CALL dials straight away rather than opening the dialer, and Android requires the
		// CALL_PHONE permission for it, throwing SecurityException without it.
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(uri));
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		// The view holder set as the row tag tells a ticket row from a filter row.
		Object tag = view.getTag();

		if (tag instanceof TicketViewHolder) {

			// The detail screen receives the original extras plus the chosen ticket under
			// "ticketitem", which is overwritten on each tap.
			Intent intent = new Intent(AirTicketListActivity.this,
					AirTicketInfoActivity.class);
			// position indexes the list now shown, which may be sorted or filtered.
			extras.putSerializable("ticketitem",
					(Serializable) ticketAdapter.items.get(position));
			intent.putExtras(extras);
			startActivity(intent);
		} else if (tag instanceof FilterViewHolder) {

			FilterViewHolder filterHolder = (FilterViewHolder) tag;
			// The tapped position becomes the index of the visible filter; a position above 0
			// shows that header's marker icon, 0 hides it.
			if (selectedFilter == 1) {
				timeIndex = position;
				if (timeIndex > 0) {
					flightIcon.setVisibility(View.VISIBLE);
				} else {
					flightIcon.setVisibility(View.GONE);
				}
			} else if (selectedFilter == 2) {
				airlineIndex = position;
				if (airlineIndex > 0) {
					airlineIcon.setVisibility(View.VISIBLE);
				} else {
					airlineIcon.setVisibility(View.GONE);
				}
			} else if (selectedFilter == 3) {
				aircraftIndex = position;
				if (aircraftIndex > 0) {
					aircraftIcon.setVisibility(View.VISIBLE);
				} else {
					aircraftIcon.setVisibility(View.GONE);
				}
			} else if (selectedFilter == 4) {
				seatIndex = position;
				if (seatIndex > 0) {
					seatIcon.setVisibility(View.VISIBLE);
				} else {
					seatIcon.setVisibility(View.GONE);
				}
			} else if (selectedFilter == 5) {
				companyIndex = position;
				if (companyIndex > 0) {
					companyIcon.setVisibility(View.VISIBLE);
				} else {
					companyIcon.setVisibility(View.GONE);
				}
			}
		}
	}

	/** 航班列表一行的视图；行的 tag，onItemClick 据此认出航班列表。 */
	static class TicketViewHolder {
		TextView time, airline, aircraft, price;
		ImageView logo;
	}

	/** 筛选列表一行的视图；行的 tag，onItemClick 据此认出筛选列表。 */
	static class FilterViewHolder {
		TextView text;
	}

	/** 航班列表：每行起降时间、航空公司与航班号、机型与舱位、价格。 */
	static class TicketListAdapter extends BaseAdapter {

		/**
		 * Replaced wholesale by the activity; getView casts every entry to TicketItem.
		 */
		public List items = new ArrayList();
		private final LayoutInflater inflater;

		TicketListAdapter(Context context) {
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
			TicketViewHolder holder;
			// Inflates a row only when no recycled view is offered, and keeps its child views in
			// the tag so recycled rows skip the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.airticket_list_item, parent, false);
				holder = new TicketViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.item_time);
				holder.airline = (TextView) convertView.findViewById(R.id.item_airline);
				holder.aircraft = (TextView) convertView.findViewById(R.id.item_aircraft);
				holder.price = (TextView) convertView.findViewById(R.id.item_price);
				holder.logo = (ImageView) convertView.findViewById(R.id.item_logo);
				convertView.setTag(holder);
			} else {
				holder = (TicketViewHolder) convertView.getTag();
			}
			TicketItem item = (TicketItem) items.get(position);
			// One lookup supplies both the airline name and the logo resource.
			AirlineIconInfo airline = AirlineInfoUtil.lookup(item.airlineCode);
			holder.time.setText(item.departTime + " - " + item.arriveTime);
			holder.airline.setText(airline.name + " " + item.flightNo);
			holder.aircraft.setText(item.aircraft + " " + item.cabin);
			// price is shown as received, after a currency sign.
			holder.price.setText("¥" + item.price);
			holder.logo.setImageResource(airline.iconRes);
			return convertView;
		}
	}

	/** 筛选条件列表（单选），options 的第 0 项为“不限”。 */
	static class FilterListAdapter extends BaseAdapter {

		/**
		 * Replaced wholesale by the activity; entries are the strings from the build*Options
		 * methods.
		 */
		public List options = new ArrayList();
		private final LayoutInflater inflater;

		FilterListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FilterViewHolder holder;
			if (convertView == null) {
				// The root of simple_list_item_single_choice is a CheckedTextView, so the row
				// itself is the text view and the ListView's single-choice mode checks it.
				convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
				holder = new FilterViewHolder();
				holder.text = (TextView) convertView;
				convertView.setTag(holder);
			} else {
				holder = (FilterViewHolder) convertView.getTag();
			}
			holder.text.setText((CharSequence) options.get(position));
			return convertView;
		}
	}

	/**
	 * 航班搜索的回复（见 SearchResult）：存入 ticketResult 并显示；result 非 0 时提示回复的 message。
	 */
	static class TicketSearchCallback extends JsonHttpResponseHandler {

		/**
		 * Holds the activity so the reply can be written into its fields.
		 */
		private final AirTicketListActivity activity;

		TicketSearchCallback(AirTicketListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// Replaces any previous result, so option lists and filters now follow the new reply.
			activity.ticketResult = new SearchResult(response);
			// The list is refreshed even when status is not 0.
			activity.showAllTickets();
			if (activity.ticketResult.status != 0) {
				activity.showMessage(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// On failure only a message is shown; ticketResult and the list keep their previous
			// contents.
			activity.showMessage(activity.getString(R.string.net_error));
		}
	}
}
