/*
 * Shows the ticket destinations for a city passed in the intent, under a header image. initScreen
 * builds the list with its header and posts the city ID to the ticket list API. On success the
 * parsed SurroundingBean is kept in mTicketBean and its allSurround list is shown through
 * AmbitusAdapter. Row taps open SurroundingCityActivity for that destination, and a header tap
 * opens the details page for the first recommended item. initOnClicker uses views set by
 * initScreen and initTitleBar, so it must run after both.
 */
package com.android.sp.travel.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.AllRoundBean;
import com.android.sp.travel.bean.AllSurroundingBean;
import com.android.sp.travel.bean.ImageInfoBean;
import com.android.sp.travel.bean.SurroundingBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.sp.travelj.imageload.core.assist.ImageLoadingListener;
import com.android.sp.travelj.imageload.core.assist.SimpleImageLoadingListener;
import com.android.sp.travelj.imageload.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class TicketCityActivity extends TravelActivity implements
		AbsListView.OnScrollListener {
	ArrayList<ImageInfoBean> mImageList;
	private LinearLayout mInittitleLL;
	private ListView mListView;
	private ImageButton mHeaderIvImageBack ;
	private ImageView  mHeaderImageView ;
	private TextView mloadingText ;
	/**
	 * Key for reading the incoming AllSurroundingBean whose cityID is requested; the item click
	 * listener sends its own bundle under the same string.
	 */
	public static final String SURROUNDCITYID="surround_cityID";
	private SurroundingBean mTicketBean; // 找景返回数据

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_home_ticket;
	}
	@Override
	protected void initScreen(){
		// The header is inflated without a parent, so its layout params come from the ListView
		// once it is added as a header.
		View mHeaderView =getLayoutInflater().inflate(R.layout.activity_home_header_image, null);
		mHeaderImageView =(ImageView) mHeaderView.findViewById(R.id.home_surround_header_image);
		AllSurroundingBean allSurroundBean =(AllSurroundingBean) getIntent().getSerializableExtra(SURROUNDCITYID);
		mloadingText = (TextView) findViewById(R.id.home_ticket_loading);
		mloadingText.setText("正在加载资源...");
		mInittitleLL = (LinearLayout) findViewById(R.id.inittitleLL);
		mListView = (ListView) findViewById(R.id.home_ambitus_display);
		// The header is added before any adapter is set, which older platform versions require; it
		// occupies list position 0.
		mListView.addHeaderView(mHeaderView);
		mListView.setOnScrollListener(this);
		initLastest();
		// The city ID is read from the extra without a null check, so this screen expects to be
		// opened with SURROUNDCITYID set.
		asyncHttpClient(allSurroundBean.cityID);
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
	private void initLastest() {

	
	}

	@Override
	protected void initAnim() {
	
	}

	@Override
	protected void initTitleBar() {
		// The button is looked up inside the title bar layout, so mInittitleLL must already be set
		// by initScreen().
		mHeaderIvImageBack =(ImageButton) mInittitleLL.findViewById(R.id.header_iv_image_backs);
	}

	@Override
	protected void initOnClicker() {
		mHeaderIvImageBack.setOnClickListener(new MyTicketOnClicker());
		mHeaderImageView.setOnClickListener(new MyImageViewClickListener());
		mListView.setOnItemClickListener(new MyItemClickListener());
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	private void asyncHttpClient(String cityID){
		RequestParams  rp = new RequestParams();
		rp.add("cityID", cityID);
		HttpClient.getInstance().post("API_TicketList.aspx", rp, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							// mTicketBean stays null until this parse succeeds; the header click
							// listener checks for that, and row clicks only happen once the
							// adapter below is set.
							mTicketBean = SurroundingBean.parseDataList(response.toString(),false);
							// self is passed as the adapter's Context for resource lookups.
							AmbitusAdapter  mAmAdpater= new AmbitusAdapter(self, mTicketBean.allSurround);
							mListView.setAdapter(mAmAdpater);
						} catch (JSONException e) {
							// A parse error and a network failure show the same json_error toast,
							// and in both cases the list keeps only its header.
							showCustomToast(getString(R.string.json_error));
						}	
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.json_error));
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	
	
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * The list is static and synchronized, so every listener instance shares one record of
		 * displayed URIs for the life of the process.
		 */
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

	/**
	 * Binds each destination in allSurround to a row; data position 0 here is list position 1,
	 * because of the header.
	 */
	class AmbitusAdapter extends BaseAdapter {

		private List<AllSurroundingBean> mImageList;
		private Context mContext;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public AmbitusAdapter(Context ctx, List<AllSurroundingBean> imageList) {
			mImageList = imageList;
			mContext = ctx;
		}

		@Override
		public int getCount() {
			return mImageList.size();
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
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when there is no convertView, and the
			// holder stored in its tag avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.activity_home_index_item, parent, false);
				ImageView mImageView = (ImageView) convertView
						.findViewById(R.id.home_photo_item_photo);
				holder = new ViewHolder(mImageView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				ImageView mHomePhotoItemPhoto = holder.mHomePhotoItemPhoto;
			}
			AllSurroundingBean bean = mImageList.get(position);
			int randomColor;
			// Each bind picks a fresh random color from the pinterest_color array. With 5 entries,
			// nextInt(5) returns 0 to 4, so a row can change color when it is rebound.
			TypedArray colors = mContext.getResources().obtainTypedArray(
					R.array.pinterest_color);
			randomColor = colors.getColor(
					new Random().nextInt(colors.length()), 0);
			// The TypedArray is recycled right after the single read, because it is obtained again
			// on every bind.
			colors.recycle();
			holder.mHomePhotoItemPhoto.setBackgroundColor(randomColor);

			return convertView;
		}

	}

	/**
	 * Static so that it holds no reference to the activity; it caches the row's image view.
	 */
	private static class ViewHolder {
		public ImageView mHomePhotoItemPhoto;

		public ViewHolder(ImageView mHomePhotoItem) {
			mHomePhotoItemPhoto = mHomePhotoItem;
		}
	}
	
	/**
	 * 目的地门票 Item
	 * */
	class MyItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> mArrayItemParent , View mArrayView, int mArrayPosition,
				long id) {
			// Position 0 is the header view added in initScreen(), so list positions are shifted by one:
			// position 3 reads allSurround.get(2).
			if( mArrayPosition>0){
				// The same data is read from mTicketBean.allSurround rather than through the
				// adapter; both use the same list.
				AllSurroundingBean mAllSurroundingBean = mTicketBean.allSurround.get((mArrayPosition-1));
				Bundle bundle = new Bundle();
				// This literal equals SURROUNDCITYID, so the next page reads it with the same key;
				// keep the two in step.
				// SurroundingCityActivity reads an AllRoundBean under this key
				AllRoundBean mAllRoundBean = new AllRoundBean();
				// Only the city ID, name and product ID are copied into the bean the next page
				// receives.
				mAllRoundBean.cityID = mAllSurroundingBean.cityID;
				mAllRoundBean.cityName = mAllSurroundingBean.cityName;
				mAllRoundBean.productID = mAllSurroundingBean.productID;
				bundle.putSerializable("surround_cityID",mAllRoundBean);
				dispatch(SurroundingCityActivity.class,bundle);
			}
		}
		
	}
	
	/**
	  * 目的地门票HeaderImageView Item
	 * */
	class MyImageViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Does nothing until the list request has parsed, and also when it returned no
			// recommended items.
			if (mTicketBean == null || mTicketBean.recSurround == null || mTicketBean.recSurround.isEmpty()) {
				return;
			}
			// The first recommended item is always the one opened; any others are not reachable
			// from the header.
			bundle.putSerializable(SurroundingProductDetailsActivity.TICKET_LIST_INFO,mTicketBean.recSurround.get(0));
			dispatch(SurroundingProductDetailsActivity.class,bundle);
		}
	}
	/**
	 * 目的地门票
	 * */
	class MyTicketOnClicker implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Cancels this activity's pending requests before finishing, so the list callback
			// cannot touch views after the screen closes.
			HttpClient.getInstance().cancelRequest(self,true);
			finish();
		}
		
	}
	
}
