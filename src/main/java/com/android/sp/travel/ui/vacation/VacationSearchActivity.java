/*
 * Shows vacation products for one city in a list fetched from the server. initData reads the city
 * id or name from the launching Intent and the screen width, then calls initView. initView wires
 * the list, an empty-state TextView and the back button, then syncHttpData posts the request. The
 * response callback fills mCategoryBean and mAdapter. onItemClick reads mAdapter's items to open
 * VacationProductDetailActivity, so item clicks depend on a load having succeeded.
 */
package com.android.sp.travel.ui.vacation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.VacationCategoryBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class VacationSearchActivity extends TravelActivity{
	
	/**
	 * Intent extra keys a caller uses to pass the city; the id wins over the name when both are
	 * present.
	 */
	public static final String VACATION_CITY_ID = "search_city_id";
	public static final String VACATION_CITY_NAME = "search_city_name";
	
	private String mCityId;
	private String mCityName;
	
	private ListView mListView;
	private VacationCategoryBean mCategoryBean;
	private VacationCategoryAdapter mAdapter;
	private TextView mEmpty;
	
	private int mScreenWidth;
	/*返回键*/
	private ImageButton back;
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.vacation_category_activity;
	}

	@Override
	protected void initData() {
		mCityId = getIntent().getStringExtra(VACATION_CITY_ID);
		mCityName = getIntent().getStringExtra(VACATION_CITY_NAME);
		// The screen width in pixels is later sent to the server as the "pixels" parameter.
		Display mDisplay = getWindowManager().getDefaultDisplay();
		mScreenWidth = mDisplay.getWidth();
		initView();
		
	}
	
	private void initView() {
		mListView = (ListView)findViewById(R.id.vacation_category_list);
		mListView.setOnItemClickListener(this);
		
		// The empty view is built in code and added to the list's parent so setEmptyView has a
		// view in the hierarchy. It starts with no text, so a blank area shows until a load
		// succeeds.
		mEmpty = new TextView(this);
		mEmpty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mEmpty.setGravity(Gravity.CENTER_HORIZONTAL);
		((ViewGroup)mListView.getParent()).addView(mEmpty);
		mListView.setEmptyView(mEmpty);
		back=(ImageButton)findViewById(R.id.backs);
		back.setOnClickListener(this);
		syncHttpData();
	}
	
	private void syncHttpData() {
		// Modal spinner shown for the whole request; only onFinish dismisses it, whether the call
		// succeeded or failed.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "正在加载资源...");
		RequestParams rp = new RequestParams();
		// Only one city key is sent: cityID if it is non-empty, otherwise cityName. If both are
		// empty, the request carries only pixels.
		if(!Util.isEmpty(mCityId)){
			rp.put("cityID", mCityId);
		}else if(!Util.isEmpty(mCityName)){
		    rp.put("cityName", mCityName);
		}
		rp.put("pixels", String.valueOf(mScreenWidth));
		HttpClient.getInstance().post("HolidayByCity.aspx?", rp, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// The bean and adapter are rebuilt from the whole JSON text on each success.
				// Setting the empty text only here means the "no products" message appears only
				// after the server answered with an empty list.
				mCategoryBean = VacationCategoryBean.CrateBean(response.toString());
				mAdapter = new VacationCategoryAdapter(VacationSearchActivity.this, mCategoryBean.mList);
				mListView.setAdapter(mAdapter);
				mEmpty.setText("没有搜索到度假产品");
			};
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure the list keeps no adapter and the empty view stays blank, so the
				// toast is the only feedback.
				showCustomToast(getString(R.string.net_error));
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dlg.dismiss();
			}
		});
		
	}
	
	@Override
	protected void initAnim() {

	}
	
	@Override
	protected void initTitleBar() {

	}
	
	@Override
	protected void initOnClicker() {

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent();
		intent.setClass(VacationSearchActivity.this, VacationProductDetailActivity.class);
		// position indexes mAdapter.mItems directly, so the adapter's item order must match the
		// rows the list shows.
		intent.putExtra(VacationInfoBean.VACATION_PRODUCTID, mAdapter.mItems.get(position).productID);
		startActivity(intent);		
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Reports resume to Umeng analytics; it must stay paired with the MobclickAgent.onPause
        // call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
	public void onClick(View v) {
		super.onClick(v);
		// The back button routes to onBackPressed, the same path as the system back key.
		if(v==back){
			onBackPressed();
		}
	}
}
