/*
 * Shows group-tour products as a list under a banner header, fetched by a POST request whose
 * sortType and sort values come from three sort tabs. Each successful reply is parsed into a
 * TravelIndex and stored in travelIndex. It fills the banner and builds a new TravelGroupAdapter
 * that replaces the list's adapter. Because the banner is a list header, list positions are
 * shifted by one and item clicks map back into the adapter's list. Both the banner listener and
 * item clicks open TravelGroupDetailActivity with a product ID, and the static mContext set in
 * initScreen lets the static ViewHolder load resources.
 */
package com.android.sp.travel.ui.travelgroup;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.bean.TravelIndex;
import com.android.sp.travel.bean.TravelIndex.TravelIndexItem;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.home.SearchActivity;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class TravelGroupActivity extends TravelActivity {
	private ListView mListView;
	private ImageButton mBack;
	private View mBrannerTitle;
	private ImageView mSort;
	private ImageView mHot;
	private TextView mTitle;
	private NetworkImageView mHeaderImageView;

	private LinearLayout mPush;
	private LinearLayout mSales;
	private LinearLayout mPrice;
	private TextView mPushText;
	private TextView mPriceText;
	private TextView mSalesText;

	TravelGroupAdapter mAmAdpater;

	/**
	 * Tap counters for the price and sales tabs; odd or even picks the sort value sent, and each
	 * counter is reset to 0 on its even tap. The two are kept apart, so each tab keeps its own
	 * direction while another tab is used.
	 */
	private int mPriceNum;
	private int mHotNum;
	/**
	 * Static so the static ViewHolder can reach resources; it holds the application context.
	 */
	private static Context mContext;

	/**
	 * Last reply whose result was 0; the banner click listener reads its recIndexItem.
	 */
	TravelIndex travelIndex;

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initOnClicker() {
		mHeaderImageView.setOnClickListener(new MyImageViewClickListener());
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.travel_group_main_layout;
	}

	@Override
	protected void initScreen() {
		mContext = getApplicationContext();
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mTitle.setText("跟团游");
		
		// Inflated with no parent and added to the list below, where it becomes row 0.
		View mHeaderView = getLayoutInflater().inflate(R.layout.travel_group_main_top, null);
		mHeaderImageView = (NetworkImageView) mHeaderView.findViewById(R.id.travel_top_image);
		// Made visible only once a successful reply arrives.
		mBrannerTitle = mHeaderView.findViewById(R.id.travel_group_branner_title);

		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setOnClickListener(this);

		mPush = (LinearLayout) findViewById(R.id.travel_group_srot_push);
		// 初始化上架是选中
		mPush.setBackgroundResource(R.drawable.bt_sort_select);

		mPrice = (LinearLayout) findViewById(R.id.travel_group_srot_price);
		mSales = (LinearLayout) findViewById(R.id.travel_group_srot_sales);

		mSort = (ImageView) findViewById(R.id.travel_group_price);
		mHot = (ImageView) findViewById(R.id.travel_group_hot);

		mPushText = (TextView) findViewById(R.id.travel_group_srot_push_text);

		mPushText.setTextColor(getResources().getColor(R.color.common_color));

		mPriceText = (TextView) findViewById(R.id.travel_group_srot_price_text);
		mSalesText = (TextView) findViewById(R.id.travel_group_srot_sales_text);

		mListView = (ListView) findViewById(R.id.travel_group_main_list);

		// The header is added before any adapter is set, which older ListView versions require.
		mListView.addHeaderView(mHeaderView);

		mListView.setOnItemClickListener(this);

		// Starts with the push tab's parameters, matching the tab highlighted above.
		asyncHttpClient(1, 1);

	}

	private void asyncHttpClient(int sortType, int sort) {
		RequestParams params = new RequestParams();
		params.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		params.put("sortType", String.valueOf(sortType));
		params.put("sort", String.valueOf(sort));
		
		HttpClient.getInstance().post("API_v1_travelgroup.aspx?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadingDialog("正在加载资源...");
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						
						TravelIndex index = TravelIndex.getTravelIndex(response
								.toString());
						
						// A reply that fails to parse or whose result is not 0 is dropped, leaving
						// the previous list and banner in place.
						if (index == null || index.result != 0) {
							return;
						}
						travelIndex = index;

						mHeaderImageView.setImageUrl(travelIndex.recIndexItem.imageUrl, UILApplication.getInstance().getImageLoader());
						mBrannerTitle.setVisibility(View.VISIBLE);
						// Every successful reply builds a new adapter, so a new sort replaces the
						// list rather than appending to it.
						mAmAdpater = new TravelGroupAdapter(TravelGroupActivity.this, travelIndex.mIndexItems);
						mListView.setAdapter(mAmAdpater);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onFinish() {
						dismissLoadingDialog();
						super.onFinish();
					}

				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Position 0 is the banner header and item rows start at 1, so position-1 indexes
		// mImageList; e.g. tapping position 3 opens mImageList.get(2).
		if (position == 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, TravelGroupDetailActivity.class);
		intent.putExtra(TravelGroupDetailBean.TRAVEL_GROUP_PROID, mAmAdpater.mImageList.get(position-1).productID);
		startActivity(intent);
	}

	public void onClick(View v) {
		super.onClick(v);

		// The checks compare view references in separate ifs, so only the branch for the tapped
		// view runs.
		if (mBack == v) {
			onBackPressed();
		}

		// Each tab highlights itself, resets the other two to the plain background and text
		// colour, then requests the list again.
		if (mPush == v) {
			mPush.setBackgroundResource(R.drawable.bt_sort_select);
			mPrice.setBackgroundResource(R.drawable.bt_sort_bg);
			mSales.setBackgroundResource(R.drawable.bt_sort_bg);

			mPushText.setTextColor(getResources().getColor(R.color.common_color));
			mPriceText.setTextColor(getResources().getColor(
					R.color.common_titel_text_size));
			mSalesText.setTextColor(getResources().getColor(
					R.color.common_titel_text_size));

			asyncHttpClient(1, 1);

		}

		if (mPrice == v) {
			mPriceNum++;

			mPrice.setBackgroundResource(R.drawable.bt_sort_select);
			mPush.setBackgroundResource(R.drawable.bt_sort_bg);
			mSales.setBackgroundResource(R.drawable.bt_sort_bg);

			mPushText.setTextColor(getResources().getColor(
					R.color.common_titel_text_size));

			mPriceText.setTextColor(getResources().getColor(R.color.common_color));

			mSalesText.setTextColor(getResources().getColor(
					R.color.common_titel_text_size));

			// E.g. on the first tap mPriceNum becomes 1, so sort 0 is sent with the down icon. On
			// the second tap it becomes 2, so sort 1 is sent with the up icon and the counter
			// resets to 0, which makes the third tap behave like the first.
			if (mPriceNum % 2 == 1) {
				asyncHttpClient(2, 0);
				mSort.setImageResource(R.drawable.bt_down);
			} else if (mPriceNum % 2 == 0) {
				asyncHttpClient(2, 1);
				mSort.setImageResource(R.drawable.bt_up);
				mPriceNum = 0;
			}

		}

		if (mSales == v) {
			mHotNum++;

			mSales.setBackgroundResource(R.drawable.bt_sort_select);
			mPrice.setBackgroundResource(R.drawable.bt_sort_bg);
			mPush.setBackgroundResource(R.drawable.bt_sort_bg);

			mPushText.setTextColor(getResources().getColor(
					R.color.common_titel_text_size));

			mPriceText.setTextColor(getResources().getColor(
					R.color.common_titel_text_size));

			mSalesText.setTextColor(getResources().getColor(R.color.common_color));

			// Same toggle as the price tab, using sortType 3 and its own counter.
			if (mHotNum % 2 == 1) {
				asyncHttpClient(3, 0);
				mHot.setImageResource(R.drawable.bt_down);
			} else if (mHotNum % 2 == 0) {
				asyncHttpClient(3, 1);
				mHot.setImageResource(R.drawable.bt_up);
				mHotNum = 0;
			}

		}
		
		// Matched by ID, since no field holds this button.
		if (R.id.header_ibn_right_favorite == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(mContext, SearchActivity.class);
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

	/**
	 * Static, so it reaches resources through the static mContext instead of an enclosing
	 * activity.
	 */
	static class ViewHolder {
		public NetworkImageView mHomePhotoItemPhoto;
		public TextView mMemberPrice;
		public TextView mMarketPrice;
		public TextView mBuyCount;
		public TextView mHomePhotoItemLikeAddress;

		public void bindData(TravelIndexItem imageBean) {
			mMemberPrice.setText(imageBean.memberPrice);
			mMarketPrice.setText(imageBean.marketPrice);
			
			mMarketPrice.getPaint().setFlags(mMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			
			
			mHomePhotoItemLikeAddress.setText(imageBean.productName);
			// Only the buy count is coloured, using the price_color resource in a font tag
			// rendered by Html.fromHtml; the suffix keeps the default colour.
			String color = mContext.getResources().getString(R.string.price_color);
			StringBuffer builder = new StringBuffer();
			builder.append("<font color=" + color + ">" + imageBean.buyCount+ "</font>");
			builder.append(" 人已关注");
			mBuyCount.setText(Html.fromHtml(builder.toString()));
			
			// An empty URL still calls setImageUrl, with null, so a recycled row does not keep the
			// previous row's URL.
			if (!TextUtils.isEmpty(imageBean.imageUrl)) {
				mHomePhotoItemPhoto.setImageUrl(imageBean.imageUrl, UILApplication
						.getInstance().getImageLoader());
			} else {
				mHomePhotoItemPhoto.setImageUrl(null, UILApplication
						.getInstance().getImageLoader());
			}

		}
	}

	public static class TravelGroupAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		public List<TravelIndexItem> mImageList;

		public TravelGroupAdapter(Context context,List<TravelIndexItem> imageList) {
			this.mContext = context;
			// The inflater comes from the context passed in, which is the activity here.
			inflater = (LayoutInflater) mContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			this.mImageList = imageList;
		}

		@Override
		public int getCount() {
			return mImageList == null ? 0 : mImageList.size(); // allTicket 为空时解析给出 null
		}

		@Override
		public Object getItem(int position) {
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
				// Passing the parent with attachToRoot false gives the row the list's layout
				// params without adding it, leaving the ListView to attach it.
				convertView = inflater.inflate(R.layout.travel_group_main_item, parent,false);
				viewholder.mHomePhotoItemPhoto = (NetworkImageView)convertView.findViewById(R.id.travle_group_item_photo);
				viewholder.mMemberPrice = (TextView)convertView.findViewById(R.id.travle_group_item_froms);
				viewholder.mMarketPrice = (TextView)convertView.findViewById(R.id.travle_group_item_like_marketPrice);
				viewholder.mBuyCount = (TextView)convertView.findViewById(R.id.travel_group_item_buycount);
				viewholder.mHomePhotoItemLikeAddress = (TextView)convertView.findViewById(R.id.travle_group_item_like_address);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			viewholder.bindData(mImageList.get(position));
			return convertView;
		}
	}
	
	class MyImageViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Ignores taps until a reply with result 0 has been stored, because the product ID
			// comes from its recIndexItem.
			if (travelIndex == null || travelIndex.result != 0 ) {
				return;
			}
			// Logs an analytics event before opening the banner's product.
			MobclickAgent.onEvent(TravelGroupActivity.this, "travel_group_banner");
			Intent intent = new Intent();
			intent.setClass(TravelGroupActivity.this, TravelGroupDetailActivity.class);
			intent.putExtra(TravelGroupDetailBean.TRAVEL_GROUP_PROID, travelIndex.recIndexItem.productID);
			startActivity(intent);
		}
	}

}
