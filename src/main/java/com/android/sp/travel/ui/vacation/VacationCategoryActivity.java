/*
 * Shows one vacation category's products under a banner header and lets the user re-sort them by
 * recommendation, price or sales. initScreen wires the views, reads the category from the
 * launching intent and makes the first request. asyncHttpClient posts the sort choice and rebuilds
 * the banner and list adapter when a response arrives. onClick changes which sort button is
 * highlighted and asks again with new parameters. Row clicks and banner clicks open
 * VacationProductDetailActivity with a product id taken from the last loaded response.
 */
package com.android.sp.travel.ui.vacation;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.VacationCategoryBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.bean.VacationMainPageBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class VacationCategoryActivity extends TravelActivity{

	private LinearLayout mPrice,mPush;
	private TextView title;
	private ImageButton back;
	private ListView mListView;
	
	private VacationCategoryAdapter mAdapter;
	private VacationMainPageBean.VacationData mVacationData;
	private NetworkImageView mHeaderImageView;
	private VacationCategoryBean mCategoryBean;
	private ImageView mSort,mHot;
	View mHeaderView;
	/**
	 * Click counters for the price and sales buttons; their parity picks the sort direction sent
	 * to the server.
	 */
	private int mPriceNum,mHotNum, mRecomendNum;
	private int mScreenWidth;
	private View mBrannerTitle;
	private Context mContext;
	private LinearLayout mSales;
	private TextView mSalesText, mPriceText, mPushText;
	@Override
	protected void initScreen() {
		mContext =this;
		// The header holds the banner image and a title strip that stays as the layout leaves it
		// until data loads.
		mHeaderView = getLayoutInflater().inflate(R.layout.travel_group_main_top, null);
		mHeaderImageView = (NetworkImageView) mHeaderView.findViewById(R.id.travel_top_image);
		mBrannerTitle =  mHeaderView.findViewById(R.id.travel_group_branner_title);
		((ImageView)mHeaderView.findViewById(R.id.travel_group_branner_icon)).setImageResource(R.drawable.type_icon_free);
		mHeaderImageView.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.vacation_category_list);
		// The header is added before any adapter is set, which older ListView versions require,
		// and it takes list position 0.
		mListView.addHeaderView(mHeaderView);
		mListView.setOnItemClickListener(this);
		// May be null when the extra is absent, in which case requests carry no categoryID.
		mVacationData = (VacationMainPageBean.VacationData) getIntent().getSerializableExtra(VacationMainPageBean.VACATION_MAIN_BEAN);
		title = (TextView) findViewById(R.id.header_tv_text_content);
		title.setText("自由行");
		back = (ImageButton) findViewById(R.id.backs);
		back.setOnClickListener(this);
		mSort = (ImageView) findViewById(R.id.vacation_sort_price);
		mSort.setOnClickListener(this);
		mHot = (ImageView) findViewById(R.id.vacation_sort_hot);
		
		mPushText = (TextView) findViewById(R.id.vacation_category_srot_push_text);
		mPushText.setTextColor(getResources().getColor(R.color.common_color));
		mPriceText = (TextView) findViewById(R.id.vacation_category_srot_text);
		mSalesText = (TextView) findViewById(R.id.vacation_category_srot_sales_text);
		mPush = (LinearLayout) findViewById(R.id.vacation_category_srot_push);
		// The recommended button starts highlighted to match the sortType 1, sort 1 request issued
		// below.
		mPush.setBackgroundResource(R.drawable.bt_sort_select);
		mPrice = (LinearLayout) findViewById(R.id.vacation_category_srot_price);
		mSales = (LinearLayout)findViewById(R.id.vacation_category_srot_sales);
		mPush.setOnClickListener(this);
		mPrice.setOnClickListener(this);
		mSales.setOnClickListener(this);
		Display mDisplay = getWindowManager().getDefaultDisplay(); 
		// The screen width in pixels is sent with every request as the "pixels" parameter.
		mScreenWidth = mDisplay.getWidth(); 
		asyncHttpClient(1,1);
	}

	/**
	 * sortType is 1, 2 or 3 for the recommended, price and sales buttons; sort is the 0 or 1
	 * direction that onClick pairs with a down or up arrow.
	 */
	private void asyncHttpClient(int sortType,int sort) {
		RequestParams rp = new RequestParams();
		rp.put("sortType",String.valueOf(sortType));
		rp.put("sort",String.valueOf(sort));
		rp.put("pixels",String.valueOf(mScreenWidth));
		if (mVacationData != null) rp.put("categoryID", String.valueOf(mVacationData.id)); // 所选类别
		HttpClient.getInstance().post("API_v1_holidayProList.aspx?", rp,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Each success replaces the bean and builds a new adapter, so the previous list is
				// dropped rather than merged.
				mCategoryBean = VacationCategoryBean.CrateBean(response.toString());
				mHeaderImageView.setImageUrl(mCategoryBean.mCoverFlow.imgUrl, 
						UILApplication.getInstance().getImageLoader());
				mBrannerTitle.setVisibility(View.VISIBLE);
				mAdapter = new VacationCategoryAdapter(VacationCategoryActivity.this, mCategoryBean.mList);
				mListView.setAdapter(mAdapter);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showCustomToast(getString(R.string.net_error));
			}

			@Override
			public void onStart() {
				super.onStart();
				// The dialog opened here is closed in onFinish, which runs after success and after
				// failure.
				showLoadingDialog("正在加载资源....");
			}

			@Override
			public void onFinish() {
				dismissLoadingDialog();
				super.onFinish();
			}
		
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position, long id) {
		super.onItemClick(parent,view,position, id);
		// Position 0 is the header, so rows are offset by one: tapping position 3 opens
		// mAdapter.mItems index 2.
		if(position !=0){
			Intent intent =new Intent();
			intent.setClass(this, VacationProductDetailActivity.class);
			intent.putExtra(VacationInfoBean.VACATION_PRODUCTID, mAdapter.mItems.get(position - 1).productID);
			startActivity(intent);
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
	protected int initPageLayoutID() {
		return R.layout.vacation_category_activity;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (back == v) {
			finish(); 
		}else if(mPush == v){
			// Highlights the tapped button and resets the other two, both background and text
			// color.
			mPush.setBackgroundResource(R.drawable.bt_sort_select);
			mPrice.setBackgroundResource(R.drawable.bt_sort_bg);
			mSales.setBackgroundResource(R.drawable.bt_sort_bg);
			mPushText.setTextColor(getResources().getColor(R.color.common_color));
			mPriceText.setTextColor(getResources().getColor(R.color.common_titel_text_size));
			mSalesText.setTextColor(getResources().getColor(R.color.common_titel_text_size));
			asyncHttpClient(1,1);
		}else if (mPrice == v) {
			// Odd counts request (2, 0) with a down arrow, even counts request (2, 1) with an up
			// arrow and reset to 0. Clicks go 1, 2→0, 1… so the direction alternates on each tap.
			// The counter is kept when another button is chosen, so returning to price continues
			// the alternation.
			mPriceNum++;
			mPrice.setBackgroundResource(R.drawable.bt_sort_select);
			mPush.setBackgroundResource(R.drawable.bt_sort_bg);
			mSales.setBackgroundResource(R.drawable.bt_sort_bg);
			mPushText.setTextColor(getResources().getColor(R.color.common_titel_text_size));
			mPriceText.setTextColor(getResources().getColor(R.color.common_color));
			mSalesText.setTextColor(getResources().getColor(R.color.common_titel_text_size));
			if(mPriceNum % 2 ==1){
				asyncHttpClient(2, 0);
				mSort.setImageResource(R.drawable.bt_down);
			}else if (mPriceNum % 2 == 0) {
				asyncHttpClient(2, 1);
				mSort.setImageResource(R.drawable.bt_up);
				mPriceNum = 0;
			}
		}else if(mSales == v){
			mSales.setBackgroundResource(R.drawable.bt_sort_select);
			mPrice.setBackgroundResource(R.drawable.bt_sort_bg);
			mPush.setBackgroundResource(R.drawable.bt_sort_bg);
			mPushText.setTextColor(getResources().getColor(R.color.common_titel_text_size));
			mPriceText.setTextColor(getResources().getColor(R.color.common_titel_text_size));
			mSalesText.setTextColor(getResources().getColor(R.color.common_color));
			// Same toggle as price, using mHotNum and sortType 3 and updating the mHot arrow.
			mHotNum++;
			if(mHotNum % 2 ==1){
				asyncHttpClient(3, 0);
				mHot.setImageResource(R.drawable.bt_down);
			}else if (mHotNum % 2 == 0) {
				asyncHttpClient(3, 1);
				mHot.setImageResource(R.drawable.bt_up);
				mHotNum = 0;
			}
		} else if (mHeaderImageView == v ) {
			// Banner taps are ignored until a response has set mCategoryBean and its cover-flow
			// entry.
			if(mCategoryBean !=null && mCategoryBean.mCoverFlow !=null){
				MobclickAgent.onEvent(this, "freestyle_home_banner");
				Intent intent = new Intent();
				intent.setClass(this, VacationProductDetailActivity.class);
				intent.putExtra(VacationInfoBean.VACATION_PRODUCTID, mCategoryBean.mCoverFlow.proId);
				startActivity(intent);
			}
		} 
	}
}
