/*
 * Lets the user pick a hotel search city from a grid loaded from the server, while showing the
 * device's located city above it. initData wires the views, builds the Baidu location client,
 * registers its listener, starts it and requests the city list, in that order, since the listener
 * and the start both need the client. Location callbacks post to the main-thread handler, which
 * either shows the city and stops locating or shows a failure and starts a timed retry capped by
 * requestNum. Picking a city writes it into the HotelMainSearch taken from the intent, and finish
 * hands that object back with RESULT_OK.
 */
package com.android.sp.travel.ui.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.CityGridAdapter;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HotelCitySettingsActivity extends TravelActivity {

	/**
	 * Search passed in under "calendar_search"; setDataSearch overwrites its city and finish
	 * returns this same object.
	 */
	private HotelMainSearch mSearch;

	private ImageView mLeft;

	private TextView mTitle;

	private GridView mGridView;

	private TextView mDefaultCity;

	private TextView mAddress;

	private ImageButton back;

	/**
	 * Runs the retry task off the main thread; cancelled once retries are used up and again in
	 * onDestroy.
	 */
	private Timer mTimer;

	/**
	 * Counts retry runs; it is written on the timer thread and read on the main thread, hence
	 * volatile.
	 */
	private volatile int requestNum;

	/**
	 * Stays non-null once scheduled, so later failures never schedule a second task.
	 */
	private TimerTask mRetryTask;

	/**
	 * City name from the latest location callback, null when that fix carried none.
	 */
	private String mLBSAddress;

	/**
	 * 定位SDK的核心类
	 */
	private LocationClient mClient;
	/**
	 * 定位相关的参数设置
	 */
	private LocationClientOption mOption;

	/**
	 * 定位成功
	 */
	private static final int GET_LOCAL_SUCESS = 0x01;
	/**
	 * 定位失败
	 */
	private static final int GET_LOCAL_ERROR = 0x02;

	/**
	 * Period in ms between retry runs.
	 */
	private static final int REQUEST_DLAY_TIME = 3000;

	/**
	 * Created on the main thread, so messages posted by the location listener are handled there
	 * and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_LOCAL_SUCESS:

				if (mLBSAddress != null) {
					mAddress.setText(mLBSAddress);
					// A fix with a city ends retrying and stops the client, so the shown address
					// is not refreshed again.
					if (mRetryTask != null)
						mRetryTask.cancel();
					if (mClient.isStarted())
						mClient.stop();
				}

				break;

			case GET_LOCAL_ERROR:
				mAddress.setText("定位失败！");

				// Starts or continues the capped retry described in getLocalData.
				getLocalData();
				break;

			default:
				break;
			}
		}

		;
	};
	private CityGridAdapter mAdapter;

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initData() {
		// Not null-checked here; setDataSearch writes into it and finish returns it.
		mSearch = (HotelMainSearch) getIntent().getSerializableExtra("calendar_search");
		mAddress = (TextView) findViewById(R.id.hotel_city_gps_address);
		mAddress.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.header_iv_image_backs);
		back.setOnClickListener(this);

		mGridView = (GridView) findViewById(R.id.hotel_city_list);
		mGridView.setOnItemClickListener(this);
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mTitle.setText("选择城市");
		mAdapter = new CityGridAdapter(this);
		mGridView.setAdapter(mAdapter);
		mTimer = new Timer();
		initLBS(); // never called before: the located city fills hotel_city_gps_address
		setListener();
		// Started before the city request, so locating and loading the grid run at the same time.
		mClient.start();
		syncHttpData();

	}

	private void syncHttpData() {
		RequestParams rp = new RequestParams();
		// Sent with empty params; on success the parsed list replaces the adapter's items
		// wholesale.
		HttpClient.getInstance().post("API_v1_city.aspx?", rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				mAdapter.itmes = CityBean.getCitys(response.toString());
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onStart() {
				// The loading dialog spans onStart to onFinish, which follows either success or
				// failure.
				showLoadingDialog("正在加载资源....");
				super.onStart();
			}

			@Override
			public void onFinish() {
				dismissLoadingDialog();
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showCustomToast(getString(R.string.net_error));
			}
		});
	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	public void finish() {
		// Every exit, whether back or a city pick, returns RESULT_OK with mSearch, changed or not.
		Intent i = new Intent();
		i.putExtra("calendar_search", mSearch);
		setResult(Activity.RESULT_OK, i);
		super.finish();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.hotel_city_settings_grid; // hotel_city_list is a GridView here, a ListView in CitySettingActivity
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// position indexes the list loaded by syncHttpData; the picked bean goes into the search
		// and the screen closes.
		setDataSearch(mAdapter.itmes.get(position));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (mAddress == v) {
			// 点击定位地址不做处理
		} else if (back == v) {
			// Asks HttpClient to cancel requests tied to self before leaving, so a late city
			// response does not arrive after the screen closes.
			HttpClient.getInstance().cancelRequest(self, true);
			finish();
		}
	}

	private void setDataSearch(CityBean data) {
		mSearch.city = data;
		finish();
	}

	private void getLocalData() {

		// Example: the first failure, at requestNum 0, schedules the task to run at 100 ms and
		// then every 3000 ms, and each run bumps the count and asks for a fix. After the fifth run
		// the count is 5, so the next failure cancels the timer and stops the client.
		if (requestNum < 5) {

			if (mRetryTask == null)
			mTimer.schedule(mRetryTask = new TimerTask() {

				@Override
				public void run() {
					requestNum++;
					mClient.requestLocation();
				}
			}, 100, REQUEST_DLAY_TIME);
		} else {
			mTimer.cancel();
			if (mClient.isStarted())
				mClient.stop();
		}

	}

	/**
	 * Must run before setListener and mClient.start in initData, since both use mClient.
	 */
	private void initLBS() {
		mOption = new LocationClientOption();
		mOption.setOpenGps(true);
		// 设置返回经纬度坐标类型，bd09ll：百度经纬度坐标
		mOption.setCoorType("bd09ll");
		mOption.setAddrType("all");
		// 如果不需要POI信息，设置false
		mOption.setPoiExtraInfo(true);
		// 设置定时定位的时间间隔。单位ms
		mOption.setScanSpan(100);
		mClient = new LocationClient(getApplicationContext(), mOption);
	}

	private void setListener() {
		mClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				// The shared field is set before posting, so the handler reads this fix's city.
				mLBSAddress = location.getCity();
				if (mLBSAddress != null) {
					handler.sendEmptyMessage(GET_LOCAL_SUCESS);
				} else {
					handler.sendEmptyMessage(GET_LOCAL_ERROR);
				}
				System.out.println("------------" + mLBSAddress);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dropping queued messages keeps the handler from touching views or scheduling retries
		// after teardown.
		handler.removeCallbacksAndMessages(null);
		mTimer.cancel();
		if (mClient.isStarted())
			mClient.stop();
		super.onDestroy();
	}

}
