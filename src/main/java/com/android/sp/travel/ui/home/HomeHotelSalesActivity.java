/*
 * Lists hotel sale products for a two-date stay and opens a hotel's detail page when an item is
 * tapped. initContent runs initView first because it creates mSearch; initDates then fills mSearch
 * with the dates from Util.getTimeAddOneDay and getTimeAddTwoDay, and doSearch reads them to build
 * the request. The success callback replaces mHotelItems, which the inner adapter reads on every
 * call, and sets the empty-view message. Each item click sends the same mSearch and the tapped
 * item's productID to HotelDetailActivity.
 */
package com.android.sp.travel.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.bean.HotelSearchsItem;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 酒店特卖
 * 
 */
public class HomeHotelSalesActivity extends TravelActivity implements
		View.OnClickListener {

	private ListView listView;
	private TextView title;
	private TextView mEmpty;
	private ImageButton mBack;
	private HotelSearchAdapter adapter;
	private Context mContext;
	/**
	 * Sent to the server as "pixels".
	 */
	private int mScreenWidth;
	public HotelMainSearch mSearch;
	private Calendar mCalendar;
	/**
	 * Starts empty, so the adapter reports zero rows until the first successful reply.
	 */
	private List<HotelSearchsItem> mHotelItems = new ArrayList<HotelSearchsItem>();

	@Override
	protected int initPageLayoutID() {

		return R.layout.home_hotel_sale;
	}

	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {

	}

	@SuppressLint("NewApi")
	@Override
	protected void initContent() {
		mContext = this;
		mCalendar = Calendar.getInstance();
		Display mDisplay = getWindowManager().getDefaultDisplay();
		mScreenWidth = mDisplay.getWidth();
		initView();
		initDates();
		doSearch();
	}

	private void initDates() {
		// The catch only logs. If a parse fails, dates holds only the dates parsed before it,
		// while doSearch needs at least one date at index 0.
		List<Date> dates = new ArrayList<Date>();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt = format.parse(Util.getTimeAddOneDay(mCalendar));
			dates.add(dt);
			Date dts = format.parse(Util.getTimeAddTwoDay(mCalendar));
			dates.add(dts);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mSearch.selectedDates.clear();
		mSearch.selectedDates = dates;
	}

	private void initView() {

		title = (TextView) findViewById(R.id.header_tv_text_content);
		title.setText("酒店特卖");

		listView = (ListView) findViewById(R.id.home_hotel_sales_list);

		adapter = new HotelSearchAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The empty view is built in code and added to the list's parent, because setEmptyView
		// only toggles visibility and the view must already sit in the layout. It has no text
		// until a successful reply.
		mEmpty = new TextView(this);
		mEmpty.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mEmpty.setPadding(1, 0, 3, 1);
		mEmpty.setGravity(Gravity.CENTER);
		mEmpty.setTextColor(getResources()
				.getColor(R.color.common_titel_text_size));
		mEmpty.setTextSize(16);
		((ViewGroup) listView.getParent()).addView(mEmpty);
		listView.setEmptyView(mEmpty);

		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setOnClickListener(this);

		// Must exist before initDates runs, because initDates writes selectedDates into it.
		mSearch = new HotelMainSearch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initOnClicker() {

	}

	private void doSearch() {

		RequestParams re = new RequestParams();
		// The first and last dates are sent. With two dates these are index 0 and index 1; with a
		// single date both fields get the same day.
		re.put("startDay",
				Util.getNowTime(mSearch.selectedDates.get(0)));
		re.put("endDay",
				Util.getNowTime(mSearch.selectedDates.get(mSearch.selectedDates
						.size() - 1)));
		re.put("pixels", String.valueOf(mScreenWidth));
		HttpClient.getInstance().post("special/HotelSales.aspx?",
				re, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The field is replaced rather than appended to. The adapter reads the
						// field on each call, so notifyDataSetChanged picks up the new list.
						mHotelItems = HotelSearchsItem.parseDataList(response
								.toString());
						adapter.notifyDataSetChanged();
						// Set only on success, so after a failure an empty list shows a blank
						// screen.
						mEmpty.setText("您搜索的产品正在洽谈策划中，敬请期待！先看看我们其他精选产品!");
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onStart() {
						showLoadingDialog("正在加载资源....");
						super.onStart();
					}

					@Override
					public void onFinish() {
						dismissLoadingDialog();
						super.onFinish();
					}
				});
	}

	/**
	 * lastClickTime is static, so it is shared by every caller in the process. A click counts as
	 * fast when it comes 1 to 1999 ms after the last accepted click, and only accepted clicks move
	 * the mark. Example: clicks accepted at 10000, then a click at 11500 gives 1500, returns true
	 * and is not recorded; a click at 12100 gives 2100, returns false and becomes the new mark.
	 */
	public static class CommonUtils {
		private static long lastClickTime;

		public static boolean isFastDoubleClick() {
			long time = System.currentTimeMillis();
			long timeD = time - lastClickTime;
			if (0 < timeD && timeD < 2000) {
				return true;
			}
			lastClickTime = time;
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the loading dialog if the screen is destroyed while a request is still running.
		dismissLoadingDialog();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
			// position indexes mHotelItems directly; this class adds no header rows, so the list
			// order matches the adapter order.
			Intent intent = new Intent();
			intent.putExtra("calendar_search", mSearch);
			intent.putExtra("hotel_productID",
					mHotelItems.get(position).productID);
			intent.setClass(this, HotelDetailActivity.class);
			startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.backs) {
			// Repeated back taps within two seconds are ignored.
			if (!CommonUtils.isFastDoubleClick()) {
				this.onBackPressed();
			}
		}
	}

	private class HotelSearchAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public HotelSearchAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mHotelItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mHotelItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates its views and caches them in a ViewHolder tag, while a recycled
			// row reuses the cached views.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.hotelsearch_item, null);
				holder.titel = (TextView) convertView
						.findViewById(R.id.hotel_search_hotel_titel);
				holder.type = (TextView) convertView
						.findViewById(R.id.hotel_search_hotel_type);
				holder.memberPrice = (TextView) convertView
						.findViewById(R.id.hotel_search_hotel_menberPrice);
				holder.address = (TextView) convertView
						.findViewById(R.id.hotel_search_hotel_address);
				holder.photo = (NetworkImageView) convertView
						.findViewById(R.id.hotel_search_hotel_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bindDate(mHotelItems.get(position));
			// The photo loads only on Wi-Fi, or on mobile data when Util.get3Gnet also holds;
			// otherwise it is GONE and the row takes no image space. It is set VISIBLE again
			// because a recycled row may have been hidden.
			if (Util.getWifiState(mContext)
					|| (Util.getMobileState(mContext) && Util
							.get3Gnet(mContext))) {
				holder.photo.setVisibility(View.VISIBLE);
				holder.photo.setImageUrl(mHotelItems.get(position).imageUrl,
						UILApplication.getInstance().getImageLoader());
			} else {
				holder.photo.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	class ViewHolder {

		TextView titel;
		TextView type;
		TextView marketPrice;
		TextView memberPrice;
		TextView address;
		NetworkImageView photo;

		public void bindDate(HotelSearchsItem item) {
			titel.setText(item.title);
			// The type text is cleared on every bind, so a recycled row shows no text from an
			// earlier item.
			type.setText("");
			memberPrice.setText(item.memberPrice);
			address.setText(item.haddress);
		}
	}

}
