/*
 * Lists the products around one city chosen on the surroundings screen. initScreen reads the
 * AllRoundBean passed under SURROUNDCITYID and uses its city and product IDs to POST to
 * API_v1_aroundList.aspx. The success callback parses the reply into sCityList and sets an
 * AmbitusCityAdapter over it. initTitleBar shows the bean's city name, so the extra must be read
 * before the title bar is built. A row tap is routed by that item's type to a product or hotel
 * detail screen, and the back button cancels requests and closes the screen.
 */
package com.android.sp.travel.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.AllRoundBean;
import com.android.sp.travel.bean.SurroundingCityBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.image.CustomImageView;
import com.android.sp.travel.image.ImageUtils;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边城市
 * 
 */
public class SurroundingCityActivity extends TravelActivity implements OnScrollListener {
	/**
	 * Intent extra key for the incoming AllRoundBean; SurroundingActivity puts the same literal
	 * string.
	 */
	public static final String SURROUNDCITYID = "surround_cityID";
	private Context mContext;
    private ListView mListView;	
	private LinearLayout mInittitleLL;
	private ImageButton mHeaderIvImageBack;
	private TextView mHeaderTvTextContent;
	/**
	 * Null until a reply parses; the adapter and the item click listener both index into this same
	 * list.
	 */
	private List<SurroundingCityBean> sCityList ;
	AllRoundBean allSurroundBean;

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initScreen() {
		mContext  = this;
		// The starting intent must carry an AllRoundBean under this key. Its cityID and productID
		// are used here, and its cityName in initTitleBar.
		allSurroundBean = (AllRoundBean)getIntent().getSerializableExtra(SURROUNDCITYID);
		mInittitleLL = (LinearLayout) findViewById(R.id.inittitleLL);
		mListView = (ListView) findViewById(R.id.home_ambitus_display);
		asyncHttpClient(allSurroundBean.cityID,allSurroundBean.productID);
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

	
	 private void asyncHttpClient(String cityID,String productID) {
	    	RequestParams rp = new RequestParams();
	    	// Both IDs come from the bean read in initScreen and are sent together with the screen
	    	// width.
	    	rp.add("cityID",cityID);
	    	rp.add("productID",productID);
	    	rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
	    	HttpClient.getInstance().post("API_v1_aroundList.aspx", rp,
					new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							// The dialog shown here is closed in onFinish.
							showLoadingDialog("正在加载资源...");
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							try {
								// On JSONException nothing is assigned, no adapter is set, and a
								// JSON error toast is shown.
								sCityList = SurroundingCityBean.parseDataList(response.toString());	
								AmbitusCityAdapter mAmAdpater = new AmbitusCityAdapter(self, sCityList);
		                    	mListView.setAdapter(mAmAdpater);
							} catch (JSONException e) {
								showCustomToast(getString(R.string.json_error));
							}
						}
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							showCustomToast(getString(R.string.net_error));
						}
						@Override
						public void onFinish() {
							// Runs after either success or failure, so the loading dialog always
							// closes.
							dismissLoadingDialog();
							super.onFinish();
						}

					});

		}

	
	

	@Override
	protected void initTitleBar() {
		mHeaderIvImageBack = (ImageButton) mInittitleLL
				.findViewById(R.id.header_iv_image_backs);
		mHeaderTvTextContent = (TextView) mInittitleLL
				.findViewById(R.id.header_tv_text_content);
		// Reads allSurroundBean, so initScreen must have assigned it first.
		mHeaderTvTextContent.setText(allSurroundBean.cityName);
	}

	@Override
	protected void initOnClicker() {
		// Both views are assigned in initScreen and initTitleBar, so this must run after them.
		mHeaderIvImageBack.setOnClickListener(new MySurroundIngCityClickListener());
		mListView.setOnItemClickListener(new MyListViewItemClickListener());
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_home_ambitus_city;
	}
	
	/**
	 * This list has no header view, so postion is a direct index into sCityList; tapping the first
	 * row reads index 0. Types 1 and 21 pass the whole item to SurroundingProductDetailsActivity
	 * under "coverItemaorundcity", type 2 passes only productID to HotelDetailActivity, and any
	 * other number does nothing.
	 */
	class MyListViewItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
			Bundle bundle = new Bundle();
			int type = Integer.parseInt(sCityList.get(postion).type);
			switch (type) {
			case 1:
				bundle.putSerializable("coverItemaorundcity", (Serializable)sCityList.get(postion));
				dispatch(SurroundingProductDetailsActivity.class, bundle);
				break;
			case 2:
				bundle.putString("hotel_productID",  sCityList.get(postion).productID);
				dispatch(HotelDetailActivity.class, bundle);
				break;
			case 21:
				bundle.putSerializable("coverItemaorundcity", (Serializable)sCityList.get(postion));
				dispatch(SurroundingProductDetailsActivity.class, bundle);
				break;

			}
		}
		
	}
	
	class MySurroundIngCityClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Asks HttpClient to cancel this activity's requests before closing it.
			HttpClient.getInstance().cancelRequest(self,true);
			finish();
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	/**
	 * Uses the same row layout and ViewHolder pattern as the surroundings list, but fills rows
	 * from SurroundingCityBean fields.
	 */
	class AmbitusCityAdapter extends BaseAdapter {
	    private List<SurroundingCityBean> mImageList;
	    private Context mContext;

	    public AmbitusCityAdapter(Context ctx, List<SurroundingCityBean> imageList) {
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
	        ViewHolder viewholder = null;
	        if (convertView == null) {
	        	viewholder = new ViewHolder();
	            convertView = getLayoutInflater().inflate(
	                    R.layout.activity_home_index_item, parent, false);
	            viewholder.mHomePhotoItemPhoto = (CustomImageView) convertView.findViewById(R.id.home_photo_item_photo);
	            viewholder.mHomePhotoItemCommentCount = (TextView) convertView.findViewById(R.id.home_photo_item_buy_count);
	            viewholder.mhomePhotoItemFroms = (TextView)convertView.findViewById(R.id.home_photo_item_memberprice);			
	            viewholder.mHomePhotoItemLikeAddress = (TextView) convertView.findViewById(R.id.home_photo_item_titel);	            			
	            viewholder.mHomePhotoItemCity = (TextView)convertView.findViewById(R.id.home_photo_item_city);
	            convertView.setTag(viewholder);
	        } else {
	        	viewholder = (ViewHolder) convertView.getTag();
	        }
	        // The city line is set GONE on every bind, so recycled rows never show it.
	        viewholder.mHomePhotoItemCity.setVisibility(View.GONE);
	        SurroundingCityBean imageBean = mImageList.get(position);
	        // Draws a random background colour from pinterest_color, e.g. nextInt(6) gives an
	        // index from 0 to 5 for six colours. The TypedArray is recycled right after the colour
	        // is read.
	        TypedArray colors = mContext.getResources().obtainTypedArray(R.array.pinterest_color);
            int randomColor = colors.getColor(new Random().nextInt(colors.length()), 0);
            colors.recycle();
            viewholder.mHomePhotoItemPhoto.setBackgroundColor(randomColor);
            // Text is built by joining values, e.g. buyCount 5 shows "5人已购买" and memberPrice 120
            // shows "¥120".
            viewholder.mHomePhotoItemCommentCount.setText(imageBean.buyCount+"人已购买");
			viewholder.mhomePhotoItemFroms.setText("¥"+imageBean.memberPrice);
			viewholder.mHomePhotoItemLikeAddress.setText(imageBean.productName);
			viewholder.mHomePhotoItemCity.setVisibility(View.GONE);
			viewholder.mHomePhotoItemPhoto.setUUID(imageBean.imageUrl);
            viewholder.mHomePhotoItemPhoto.setImageBitmap(ImageUtils.getInstants().getBitmap(mContext, imageBean.imageUrl, viewholder.mHomePhotoItemPhoto.getBitmapCallback()));
	        return convertView;
	    }
	  
	}

	/**
	 * Caches one row's child views as its tag; this is this activity's own copy of the holder
	 * type.
	 */
	private static class  ViewHolder {
	    public CustomImageView mHomePhotoItemPhoto;     
	    public TextView mHomePhotoItemCommentCount;
	    public TextView mHomePhotoItemLikeAddress;
	    public TextView mHomePhotoItemCity;
	    public TextView mhomePhotoItemFroms;
	}

}
