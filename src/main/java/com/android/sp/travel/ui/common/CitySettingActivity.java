/*
 * Shows a pinyin-sorted city list, lets the user pick one city and returns it to the caller as the
 * activity result. initScreen wires the list, its adapter and a side letter bar. It then loads
 * cities from a shared-preferences cache, or from the server through syncHttpData when the cache
 * is empty. Both paths run the parsed cities through filledData to assign group letters, sort them
 * with PinyinComparator and hand the same list object to the adapter, which keeps SourceDateList
 * and adapter positions aligned. A row click stores the chosen city, and finish() packs it into
 * the result intent.
 */
package com.android.sp.travel.ui.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.view.utils.CharacterParser;
import com.android.sp.travel.ui.view.utils.PinyinComparator;
import com.android.sp.travel.ui.view.utils.SideBar;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class CitySettingActivity extends TravelActivity {

	private ListView mCityList;
	private CityListAdapter mAdapter;
	private TextView mTitle;
	private ImageButton back;
	private TextView mListTitle;
	/**
	 * Preference key under which the raw server JSON of the city list is cached.
	 */
	private static String CITY_KEY = "city_list";
	private SharedPreferences mPreferences;
	private CharacterParser characterParser;
	/**
	 * Shared with the adapter after loading; onScroll and onItemClick index it with adapter
	 * positions.
	 */
	private List<CityBean> SourceDateList = new ArrayList<CityBean>();
	public static final String CITY_SHARE = "hotel_sharePf";
	public static final String GET_CITY = "get_city";
	public HotelMainSearch mSearch;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	private CityBean selectCity;

	@Override
	protected void initScreen() {
		back = (ImageButton) findViewById(R.id.backs);
		back.setOnClickListener(this);
		mListTitle = (TextView) findViewById(R.id.hotel_city_title);
		// When the caller passed a search object, finish() writes the chosen city into it instead
		// of returning the city alone.
		mSearch = (HotelMainSearch) getIntent().getSerializableExtra(
				"calendar_search");
		mPreferences = getSharedPreferences(CITY_SHARE, 0);
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				// The letter's char code is looked up as an adapter section; -1 means no city
				// starts with that letter, so the list stays where it is.
				if (position != -1) {
					mCityList.setSelection(position);
				}

			}
		});

		mCityList = (ListView) findViewById(R.id.hotel_city_list);
		mCityList.setOnItemClickListener(this);
		mAdapter = new CityListAdapter(this);

		mCityList.setAdapter(mAdapter);
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mTitle.setText("选择城市");

		mCityList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The floating title tracks the group of the first visible row; the size check
				// avoids indexing an empty list before any data is loaded.
				if (SourceDateList.size() > 0) {
					if (SourceDateList.get(firstVisibleItem).sortLetters
							.equals("#")) {
						mListTitle.setText("热门城市");
					} else {
						mListTitle.setText(SourceDateList
								.get(firstVisibleItem).sortLetters);
					}
				}

			}
		});

		String citys = mPreferences.getString(CITY_KEY, null);
		// A cached copy skips the network; it exists only after a sync that returned at least one
		// city.
		if (!Util.isEmpty(citys)) {
			SourceDateList.clear();
			SourceDateList = filledData(CityBean.getCitys(citys));
			// 根据a-z进行排序源数据
			Collections.sort(SourceDateList, pinyinComparator);
			mAdapter.itmes = SourceDateList;
			mAdapter.notifyDataSetChanged();
		} else {
			syncHttpData();
		}

	}

	private void syncHttpData() {
		RequestParams rp = new RequestParams();
		// Posts with empty parameters; the loading dialog opens in onStart and is dismissed in
		// onFinish.
		HttpClient.getInstance().post("API_v1_city.aspx?", rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						// Only a non-empty city list is cached. ed.clear() wipes every key in the
						// hotel_sharePf file before the response is stored under CITY_KEY.
						if (CityBean.getCitys(response.toString()).size() > 0) {
							
							Log.d("---------------", CityBean.getCitys(response.toString()).size()+"");
							SharedPreferences.Editor ed = mPreferences.edit();
							ed.clear();
							ed.putString(CITY_KEY, response.toString()
									.toString());
							ed.commit();
						}

						// The list is rebuilt and shown even when the response holds no cities,
						// which leaves the screen empty.
						SourceDateList.clear();
						SourceDateList = filledData(CityBean.getCitys(response.toString()));
						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList, pinyinComparator);
						mAdapter.itmes = SourceDateList;
						mAdapter.notifyDataSetChanged();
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

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}
				});
	}

	/**
	 * Assigns each city's group letter. A city with a cityID gets the upper-cased first letter of
	 * its name's pinyin, for example a pinyin starting with "b" gives "B". A city without a cityID
	 * gets "#" and is shown as a hot city. When the first pinyin character isn't A-Z, sortLetters
	 * keeps whatever the bean already held.
	 */
	private List<CityBean> filledData(List<CityBean> date) {
		List<CityBean> mSortList = new ArrayList<CityBean>();

		for (int i = 0; i < date.size(); i++) {
			CityBean sortModel = date.get(i);
			if (!Util.isEmpty(sortModel.cityID)) {
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(sortModel.cityName);
				// A pinyin of "zhongqing" is rewritten to "chongqing" so that this city is filed
				// under C, not Z.
				if (pinyin.equals("zhongqing")){
					pinyin = "chongqing";
				}
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.sortLetters = sortString.toUpperCase();
				}
			} else {
				sortModel.sortLetters = "#";
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		if (mSearch != null) {
			CityBean cityBean = new CityBean();
			cityBean = selectCity;
			if (cityBean != null) mSearch.city = cityBean; // Back keeps the city chosen before
			intent.putExtra("calendar_search", mSearch);
		} else {
			intent.putExtra(GET_CITY, selectCity);
		}
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.hotel_city_settings_page;
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initAnim() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions map straight into SourceDateList because the adapter holds this same list.
		selectCity = SourceDateList.get(position);
		finish();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (back == v) {
			finish();
		}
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

}
