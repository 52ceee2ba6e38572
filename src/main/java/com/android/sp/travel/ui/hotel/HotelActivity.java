/*
 * Hotel search entry screen that keeps one HotelMainSearch holding city, stay dates, keyword and
 * price choice, shows it in text views, and hands it as the "calendar_search" extra to the city
 * picker, the calendar picker and HotelSearchActivity. initPage builds the views and then loads
 * the search from the launching intent. The pickers return an updated search to onActivityResult,
 * which redraws the screen from it. Typed keywords are copied into the search on every edit, and
 * the price is picked from a dialog list whose adapter marks the stored choice.
 */
package com.android.sp.travel.ui.hotel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.CitySettingActivity;
import com.android.sp.travel.ui.common.TravelCalendarActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.baidu.location.LocationClient;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HotelActivity extends TravelActivity implements
		View.OnClickListener, TextWatcher {
	private ImageButton mBack;
	private Button mSearchBt;
	private TextView mStartDay;
	private TextView mHeaderTvTextContent;
	private TextView mStartDate;
	private TextView mLocalCity;
	private TextView mEndDay;
	private TextView mEndDate;
	private TextView mPrice;
	private EditText mKeyWords;
	private LayoutInflater inflater;
	private Dialog mDialog;
	private ListView mPriceListView;
	private List<String> mPriceList;
	private itemAdapter mAdapter;
	private Calendar mCalendar;
	private LocationClient mClient;
	/**
	 * Reused by initDates, which hands this same list to mSearch.selectedDates, so the field and
	 * the search share one list object.
	 */
	private List<Date> dates = new ArrayList<>();

	public HotelMainSearch mSearch;
	/**
	 * Index into mPriceList of the chosen price; it starts at 0, so the first entry is sent when
	 * the user never opens the price dialog.
	 */
	private int mPostion;
	private String mLBSAddress;

	@Override
	protected void initPage() {
		// Must be set before initView and initDates, which both derive today's and tomorrow's
		// labels from it.
		mCalendar = Calendar.getInstance();
		// initView must run first because showUpdateView writes into the text views it looks up.
		initView();
		showUpdateView(getIntent());
		Log.d("------------------", "onstart");

	}

	/** Defaults the stay to today through tomorrow. */
	private void initDates() {
		// The start keeps the current time of day, while the end parsed below is midnight of the
		// next day.
		Date mEnd = new Date();
		dates.clear();
		dates.add(mEnd);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Round-trips through the yyyy-MM-dd string; if parsing throws, the list keeps only
			// today, and showUpdateView would later show that one date as both check-in and
			// check-out.
			Date date = sdf.parse(Util.getTimeAddOneDay(mCalendar));
			dates.add(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mSearch.selectedDates.clear();
		// After this, clearing dates in a later initDates call also empties the search's
		// selection.
		mSearch.selectedDates = dates;
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initOnClicker() {
	}

	@Override
	protected void initAnim() {
	}

	private void initView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String[] mPrices = getResources().getStringArray(
				R.array.hotel_price_setting_price);
		mPriceList = Arrays.asList(mPrices);
		mAdapter = new itemAdapter(this, mPriceList);
		mLocalCity = (TextView) findViewById(R.id.hotel_activity_def_city);
		mStartDate = (TextView) findViewById(R.id.hotel_start_date);
		mStartDay = (TextView) findViewById(R.id.hotel_start_day);
		mEndDate = (TextView) findViewById(R.id.hotel_end_date);
		mEndDay = (TextView) findViewById(R.id.hotel_end_day);

		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setOnClickListener(this);
		mHeaderTvTextContent = (TextView) findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("酒  店");

		// Defaults to today and tomorrow; showUpdateView overwrites these when the intent carries
		// chosen dates.
		Date mStart = new Date();
		mStartDate.setText(Util.getNowTime(mStart));
		mStartDay.setText(Util.getDayOfWeek(mCalendar));
		mEndDate.setText(Util.getTimeAddOneDay(mCalendar));
		mEndDay.setText(Util.getDayOfWeekAddOne(mCalendar));


		mKeyWords = (EditText) findViewById(R.id.hotel_keyword_keywords);
		mKeyWords.addTextChangedListener(this);
		mSearchBt = (Button) findViewById(R.id.hotel_search_bt);
		mSearchBt.setOnClickListener(this);

		mPrice = (TextView) findViewById(R.id.hotel_price);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.hotel;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(HotelActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isStarted guards against stopping twice, since onStop already stops the client before
		// onDestroy runs.
		if (mClient != null && mClient.isStarted()) {
			mClient.stop();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mClient != null && mClient.isStarted()) {
			mClient.stop();
		}
	}

	private void showUpdateView(Intent data) {
		// The extra is absent on a fresh launch, so a new empty search is created instead.
		mSearch = (HotelMainSearch) data.getSerializableExtra("calendar_search");
		if (mSearch == null) {
			mSearch = new HotelMainSearch();
		}
		if (mSearch.keyWord != null) {
			mKeyWords.setText(mSearch.keyWord);
		}
		if (mSearch.city != null) {
			mLocalCity.setText(mSearch.city.cityName);
		}else {
			// With no city passed in, the search falls back to this default city so getSearchData
			// can later write into mSearch.city without a null check.
			CityBean bean = new CityBean();
			bean.cityName = "深圳";
			mSearch.city = bean;
			mLocalCity.setText(mSearch.city.cityName);
		}
		// First and last dates give check-in and check-out; for a list of three dates, Monday to
		// Wednesday, the end shows Wednesday, and a one-date list shows the same day twice.
		if (mSearch.selectedDates.size() > 0) {
			Log.d("888888888888888-----", mSearch.selectedDates.size() + "");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mSearch.selectedDates.get(0));
			mStartDate.setText(Util.getNowTime(mSearch.selectedDates.get(0)));
			mStartDay.setText(Util.getDayOfWeek(calendar));
			Calendar calendarEnd = Calendar.getInstance();
			calendarEnd.setTime(mSearch.selectedDates.get(mSearch.selectedDates.size()-1));
			mEndDate.setText(Util.getNowTime(mSearch.selectedDates.get(mSearch.selectedDates.size()-1)));
			mEndDay.setText(Util.getDayOfWeek(calendarEnd));
		} else {
			// Only fills the model here; the labels already show today and tomorrow from initView.
			initDates();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when a picker closes without a result, so the current screen is kept; both
		// pickers use request code 0 and the same extra, so any returned search is applied alike.
		if (data != null) {
			showUpdateView(data);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hotel_search_bt) {
			Intent intent = new Intent();
			// Runs before putExtra so the serialized search carries the latest labels and price
			// index.
			getSearchData();
			intent.putExtra("calendar_search", mSearch);
			intent.setClass(HotelActivity.this, HotelSearchActivity.class);
			startActivity(intent);
		}
		
		else if (v.getId() == R.id.hotel_city_settings) {
			Intent intent = new Intent();
			intent.putExtra("calendar_search", mSearch);
			intent.setClass(HotelActivity.this, CitySettingActivity.class);
			this.startActivityForResult(intent, 0);
		}  else if (v.getId() == R.id.hotel_keyword_settings) {
			// the keyword row has no action of its own
		} else if (v.getId() == R.id.hotel_data_settings) {
			Intent intent = new Intent();
			Log.d("onclick====>>>", mSearch.selectedDates.size()+"");
			intent.putExtra("calendar_search", mSearch);
			intent.setClass(this, TravelCalendarActivity.class);
			this.startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.hotel_price_settings) {
			// A new dialog is built on each tap, but the shared adapter keeps the stored index so
			// the previous choice shows as checked.
			mDialog = new Dialog(HotelActivity.this, R.style.Trdialog);
			View v_item = inflater.inflate(R.layout.hotel_price_setting, null);
			TextView titel = (TextView) v_item
					.findViewById(R.id.dialog_list_titel);
			titel.setText("选择价格范围");
			mPriceListView = (ListView) v_item
					.findViewById(R.id.dialog_list_list);
			mPriceListView.setOnItemClickListener(this);
			mPriceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mPriceListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mDialog.setContentView(v_item);
			mDialog.show();
		}else if (mBack ==v) {
			onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Log.d("------------------", "================" + position);
		// position indexes mPriceList directly because the adapter is backed by that same list.
		mPostion = position;
		mPrice.setText(mPriceList.get(position).toString());
		mDialog.dismiss();
	}

	private void getSearchData() {
		// mSearch.city is never null here, since showUpdateView always assigns one.
		mSearch.city.cityName = mLocalCity.getText().toString();
		// Stores the display text from Util.getNowTime, not Date values, so the receiving screen
		// gets formatted strings.
		mSearch.startDay = mStartDate.getText().toString();
		mSearch.endDay = mEndDate.getText().toString();
		mSearch.priceFag = mPostion + "";
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field rather than s; both hold the same text after the change.
		mSearch.keyWord = mKeyWords.getText().toString();
		
	}

	class ItemHolder {
		TextView text;

		public void bindData(String time, int poistion) {
			text.setText(time);

			// Only the row matching mPostion is marked as checked and selected.
			if (mPostion == poistion) {
				mPriceListView.setItemChecked(poistion, true);
				text.setSelected(true);
			}

		}
	}

	class itemAdapter extends BaseAdapter {
		private List<String> mDateList;
		private Context mContext;
		/**
		 * Reassigned on every getView call, so it only refers to the row currently being bound.
		 */
		ItemHolder holder;

		public itemAdapter(Context context, List<String> dateList) {
			mDateList = dateList;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mDateList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its holder as a tag, so inflating and lookup happen
			// only for new rows.
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.hotel_date_list_item,
						null);
				holder.text = (TextView) convertView
						.findViewById(R.id.hotel_date_list_item_name);

				convertView.setTag(holder);

			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.bindData(mDateList.get(position), position);
			return convertView;
		}
	}

}
