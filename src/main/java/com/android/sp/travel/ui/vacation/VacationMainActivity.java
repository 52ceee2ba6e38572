/*
 * Builds the vacation home screen: a list of vacation categories under a header that shows one
 * promoted product. initData calls initView, which binds the views and posts to Category.aspx. On
 * success the parsed VacationMainPageBean fills the header and hands its category list to the
 * adapter. Clicks read that same bean. Back closes the screen, search opens VacationCityActivity,
 * the header item opens the product detail by id, and a row opens VacationCategoryActivity with
 * its VacationData. mVacationMainPageBean stays null until the first successful response.
 */
package com.android.sp.travel.ui.vacation;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.bean.VacationMainPageBean;
import com.android.sp.travel.bean.VacationMainPageBean.VacationData;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.sp.travelj.imageload.core.DisplayImageOptions;
import com.android.sp.travelj.imageload.core.assist.ImageLoadingListener;
import com.android.sp.travelj.imageload.core.assist.SimpleImageLoadingListener;
import com.android.sp.travelj.imageload.core.display.FadeInBitmapDisplayer;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 度假首界面
 */
public class VacationMainActivity extends TravelActivity {
	private Button mSearch;
	private ImageButton back;
	private Context mContext;
	private ListView mListView;
	private TextView title;
	private VacationMainPageAdapter mAdapter;

	DisplayImageOptions options;

	private View mInfoTopView;
	private LayoutInflater inflater;
	private NetworkImageView mPushPoto;
	private TextView mPushDscrip;
	private TextView mPushName;
	private RelativeLayout mPushItme;
	private VacationMainPageBean mVacationMainPageBean;
	private TextView mHeaderTvTextContent;

	@Override
	protected void initAnim() {

	}

	@Override
	protected void initData() {
		initView();
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below so the analytics library can time how long this
		// page is shown.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.vacation_main_activity;
	}

	private void initView() {
		mAdapter = new VacationMainPageAdapter(this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because it is attached to the ListView as a header, not placed
		// in the activity layout.
		mInfoTopView = inflater.inflate(R.layout.vacation_main_top, null);
		back = (ImageButton) findViewById(R.id.backs);
		back.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.vacation_main_list);
		mListView.setOnItemClickListener(this);
		// Added before setAdapter, which older Android versions require for header views. The
		// header takes list position 0, so every category row is shifted down by one in
		// onItemClick.
		mListView.addHeaderView(mInfoTopView);
		mSearch = (Button) findViewById(R.id.header_iv_right_bt);
		mSearch.setVisibility(View.VISIBLE);
		mSearch.setText("搜索");
		mSearch.setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		mPushPoto = (NetworkImageView) mInfoTopView
				.findViewById(R.id.vacation_main_push_image);
		mPushDscrip = (TextView) mInfoTopView
				.findViewById(R.id.vacation_main_push_description);
		mPushName = (TextView) mInfoTopView
				.findViewById(R.id.vacation_main_push_name);
		mPushItme = (RelativeLayout) mInfoTopView
				.findViewById(R.id.vacation_main_push_itme);
		mPushItme.setOnClickListener(this);
		mHeaderTvTextContent = (TextView) findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("度   假");
		// Started last because the success callback writes into the header views and the adapter,
		// which must already be bound by this point.
		asyncHttpClient();

	}

	private void asyncHttpClient() {
		RequestParams rp = new RequestParams();
		// Posts with empty parameters. The whole page (the promoted item plus the categories)
		// comes from this single JSON response.
		HttpClient.getInstance().post("Category.aspx", rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						mVacationMainPageBean = VacationMainPageBean
								.GetVacationMainPageBean(response.toString());
						mPushName.setText(mVacationMainPageBean.title);
						mPushDscrip
								.setText(mVacationMainPageBean.simpleContent);
						mPushPoto.setImageUrl(mVacationMainPageBean.imageUrl,
								UILApplication.getInstance().getImageLoader());
						// The adapter receives the bean's own list, not a copy. onItemClick
						// therefore indexes the same items the rows display.
						mAdapter.mItmes = mVacationMainPageBean.mVacationDatas;
						mAdapter.notifyDataSetChanged();
						super.onSuccess(response);
					};

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Only a toast is shown on failure. The bean stays null, so header clicks
						// are ignored and the list stays empty.
						showCustomToast(getString(R.string.net_error));
					}
				});
	}

	/**
	 * Adapter for the category rows. Each row shows a title and, on a suitable network, an image.
	 */
	class VacationMainPageAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		/**
		 * Public so the request callback can swap in the loaded list. It starts empty, so getCount
		 * returns 0 until data arrives.
		 */
		public List<VacationData> mItmes = new ArrayList<VacationData>();
		LayoutInflater inflater;
		private Context mContext;

		public VacationMainPageAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		class ViewHolder {
			TextView mName;
			NetworkImageView mPhoto;

			public void bindData(VacationData iBean) {
				mName.setText(iBean.title);
			}
		}

		@Override
		public int getCount() {
			return mItmes.size();
		}

		@Override
		public Object getItem(int position) {
			return mItmes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.common_list_item, null);
				holder.mName = (TextView) convertView
						.findViewById(R.id.common_home_type_name);
				holder.mPhoto = (NetworkImageView) convertView
						.findViewById(R.id.common_home_type_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.bindData(mItmes.get(position));
			// Each bind picks a random placeholder background from the pinterest_color array. With
			// five colors, nextInt(5) yields an index from 0 to 4. The color changes every time a
			// row is rebound while scrolling, and recycle releases the TypedArray after the
			// lookup.
			TypedArray colors = mContext.getResources().obtainTypedArray(
					R.array.pinterest_color);
			int randomColor = colors.getColor(new Random().nextInt(colors
					.length()), 0);
			colors.recycle();
			holder.mPhoto.setBackgroundColor(randomColor);
			// Images load on Wi-Fi, or on mobile data only when get3Gnet also holds. Otherwise the
			// image view is set to GONE, which removes it from the row's layout instead of leaving
			// a blank area.
			if (Util.getWifiState(mContext)
					|| (Util.getMobileState(mContext) && Util
							.get3Gnet(mContext))) {
				holder.mPhoto.setVisibility(View.VISIBLE);
				holder.mPhoto.setImageUrl(mItmes.get(position).imageUrl,
						UILApplication.getInstance().getImageLoader());
			} else {
				holder.mPhoto.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	/**
	 * Fades a bitmap in only the first time each URI finishes loading. The URI list is static and
	 * synchronized, so it is shared by every listener instance. For example, URL A animates over
	 * 500 ms on its first completion and appears without animation on any later completion.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Compares by identity against the stored views to tell which control was tapped.
		if (back == v) {
			finish();
		} else if (mSearch == v) {
			Intent intent = new Intent();
			intent.setClass(this, VacationCityActivity.class);
			startActivity(intent);
		} else if (mPushItme == v && mVacationMainPageBean != null) {
			Intent intent = new Intent();
			intent.setClass(this, VacationProductDetailActivity.class);
			intent.putExtra(VacationInfoBean.VACATION_PRODUCTID,
					mVacationMainPageBean.id);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 0) return; // the header view has no category
		// For example, tapping position 3 sends mVacationDatas.get(2), the third category.
		Intent intent = new Intent();
		intent.setClass(this, VacationCategoryActivity.class);
		// position 0 is the header view
		intent.putExtra(VacationMainPageBean.VACATION_MAIN_BEAN,
				mVacationMainPageBean.mVacationDatas.get(position - 1));
		startActivity(intent);
	}
}
