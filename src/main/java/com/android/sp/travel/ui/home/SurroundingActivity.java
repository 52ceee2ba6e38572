/*
 * Shows the surroundings home screen: a list of nearby destinations under a header banner image,
 * filled from one POST to API_v1_around.aspx that sends the screen width. initScreen builds the
 * list and its header, then starts the request. The success callback parses the reply into
 * mSurroundBean, loads the first ad into the header, and sets an AmbitusAdapter over allRoundList.
 * mSurroundBean is the state both click listeners read, and it stays null until a reply parses. A
 * row tap opens SurroundingCityActivity with that row's bean, a banner tap is routed by the first
 * ad's type, and the back button cancels requests and closes the screen.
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
import com.android.sp.travel.bean.AroundBean;
import com.android.sp.travel.bean.ImageInfoBean;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边主页
 * 
 */
public class SurroundingActivity extends TravelActivity implements OnScrollListener {
	
	private Context mContext;	
	private ListView mListView;	
	private LinearLayout mInittitleLL;
	private CustomImageView mHeaderImageView;
	private ImageButton mHeaderIvImageBack;	
	private TextView mHeaderTvTextContent;
	ArrayList<ImageInfoBean> mImageList;
	/**
	 * Null until onSuccess parses a reply; the banner and row click listeners both read it.
	 */
	private AroundBean mSurroundBean;
	
	@Override
	protected void initAnim() {

	}

	@Override
	protected void initScreen() {
		mContext  = this;
		// Inflated with no parent because the ListView takes it over through addHeaderView below.
		View mHeaderView = getLayoutInflater().inflate(R.layout.activity_home_header_image, null);
		mHeaderImageView = (CustomImageView) mHeaderView.findViewById(R.id.home_surround_header_image);
		
		mInittitleLL = (LinearLayout) findViewById(R.id.inittitleLL);
		mListView = (ListView) findViewById(R.id.home_ambitus_display);
		// The header becomes list position 0, so every data row sits one position after its index
		// in allRoundList.
		mListView.addHeaderView(mHeaderView);
		mListView.setOnScrollListener(this);
		// The request starts only after the list and header exist, because its success callback
		// writes into both.
		initLastest();
		asyncHttpClient();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking: onResume and onPause are paired so each visible period
		// is counted.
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
	protected void initTitleBar() {
		// Looks up views inside mInittitleLL, which initScreen assigns, so this relies on
		// initScreen having run first.
		mHeaderIvImageBack = (ImageButton) mInittitleLL
				.findViewById(R.id.header_iv_image_backs);
		
		mHeaderTvTextContent = (TextView) mInittitleLL
				.findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("周  边");
	}

	@Override
	protected void initOnClicker() {
		// All three targets are assigned in initScreen or initTitleBar, so this must run after
		// both of them.
		mListView.setOnItemClickListener(new MyItemClickListener());
		mHeaderIvImageBack.setOnClickListener(new MySurroundIngClickListener());
		mHeaderImageView.setOnClickListener(new MyImageViewClickListener());
	}
	
	
	   private void asyncHttpClient() {
	    	RequestParams rp = new RequestParams();
	    	// The screen width in pixels is sent as a decimal string, e.g. a 1080-pixel-wide
	    	// screen sends "1080".
	    	rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
	    	HttpClient.getInstance().post("API_v1_around.aspx", rp,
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
								// If parsing throws JSONException, nothing is assigned, the list
								// gets no adapter, and a JSON error toast is shown.
								mSurroundBean = AroundBean.parseDataList(response.toString());	
								
								// The first ad entry, when there is one, is the header image, and
								// MyImageViewClickListener also uses it as the click target.
								if (!mSurroundBean.adList.isEmpty()) {
									mHeaderImageView.setUUID(mSurroundBean.adList.get(0).imageUrl);
									mHeaderImageView.setImageBitmap(ImageUtils.getInstants().getBitmap(mContext, mSurroundBean.adList.get(0).imageUrl, mHeaderImageView.getBitmapCallback()));
								}
								
								// The adapter keeps the same allRoundList object, so row positions
								// here match the lookups in MyItemClickListener.
								AmbitusAdapter mAmAdpater = new AmbitusAdapter(self, mSurroundBean.allRoundList);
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
							// onFinish runs after either success or failure, so the loading dialog
							// is closed in both cases.
							dismissLoadingDialog();
							super.onFinish();
						}
						

					});

		}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_home_ambitus;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	
	/**
	 * The header counts as position 0, so tapping position 3 reads allRoundList index 2, and a
	 * header tap is left to MyImageViewClickListener. Positions above 0 exist only after the
	 * adapter is set, which happens right after mSurroundBean is assigned.
	 */
	class MyItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(position > 0){
			AllRoundBean mAllSurroundingBean = mSurroundBean.allRoundList.get(position-1);
			Bundle bundle = new Bundle();
			// This key matches SurroundingCityActivity.SURROUNDCITYID, which reads the value back
			// as an AllRoundBean.
			bundle.putSerializable("surround_cityID", mAllSurroundingBean);
			dispatch(SurroundingCityActivity.class, bundle);
			}
		}
		
		
		}
	
	class MySurroundIngClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Asks HttpClient to cancel the requests for this activity before closing it.
			HttpClient.getInstance().cancelRequest(self,true);
			finish();
			
		}
		
	}
	
/**
 * Routes a banner tap by the first ad's type string. Types 1 and 21 open
 * SurroundingProductDetailsActivity with the whole ad bean, type 2 opens HotelDetailActivity with
 * only its productID, and any other number does nothing. The null and empty checks cover taps made
 * before a reply arrives or when the reply has no ads.
 */
class MyImageViewClickListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			Bundle bundle = new Bundle();
			if(mSurroundBean!=null && !mSurroundBean.adList.isEmpty()){
				int type = Integer.parseInt(mSurroundBean.adList.get(0).type);
				switch (type) {
				case 1:
					bundle.putSerializable(SurroundingProductDetailsActivity.AROUND_List_INFO, mSurroundBean.adList.get(0));
					dispatch(SurroundingProductDetailsActivity.class, bundle);
					break;
				case 2:
					bundle.putString("hotel_productID", mSurroundBean.adList.get(0).productID);
					dispatch(HotelDetailActivity.class, bundle);
					break;
				case 21:
					bundle.putSerializable(SurroundingProductDetailsActivity.AROUND_List_INFO, mSurroundBean.adList.get(0));
					dispatch(SurroundingProductDetailsActivity.class, bundle);
					break;

				}
			}
			
		}
		
	}

	
/**
 * Binds each AllRoundBean to a row view; getItemId simply returns the position.
 */
class AmbitusAdapter extends BaseAdapter {
	    private List<AllRoundBean> mImageList;
	    private Context mContext;

	    public AmbitusAdapter(Context ctx, List<AllRoundBean> imageList) {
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
	        // A row is inflated and its children cached in a ViewHolder tag only when no recycled
	        // view is offered; otherwise the cached holder is reused.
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
	            AllRoundBean imageBean = mImageList.get(position);

                // Picks a random entry from the pinterest_color array as the photo background. For
                // example, with 6 colours nextInt(6) gives an index from 0 to 5. The TypedArray is
                // recycled once the colour is read, and a new colour is drawn on every bind.
                TypedArray colors = mContext.getResources().obtainTypedArray(R.array.pinterest_color);
                int randomColor = colors.getColor(new Random().nextInt(colors.length()), 0);
                colors.recycle();
                // Values are joined into text, e.g. buyCount 12 shows "12人已购买" and a price of 99
                // shows "¥99".
                viewholder.mHomePhotoItemCommentCount.setText(imageBean.buyCount+"人已购买");
    			viewholder.mhomePhotoItemFroms.setText("¥"+imageBean.memeberPrice);
    			viewholder.mHomePhotoItemLikeAddress.setText(imageBean.proName);
    			viewholder.mHomePhotoItemCity.setText(imageBean.title);
				viewholder.mHomePhotoItemPhoto.setBackgroundColor(randomColor);
				// The URL is set on the view before the bitmap is requested with the view's own
				// callback, the same order the header image uses.
				viewholder.mHomePhotoItemPhoto.setUUID(imageBean.imageUrl);
	            viewholder.mHomePhotoItemPhoto.setImageBitmap(ImageUtils.getInstants().getBitmap(mContext, imageBean.imageUrl, viewholder.mHomePhotoItemPhoto.getBitmapCallback()));
	        return convertView;
	    }
	  
	}

	/**
	 * Holds one row's child views as the row's tag, so getView avoids repeated findViewById calls.
	 */
	private static class  ViewHolder {
	    public CustomImageView mHomePhotoItemPhoto;     
	    public TextView mHomePhotoItemCommentCount;
	    public TextView mHomePhotoItemLikeAddress;
	    public TextView mHomePhotoItemCity;
	    public TextView mhomePhotoItemFroms;
	}
}
