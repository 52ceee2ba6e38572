/*
 * Shows one hotel product's details and its room types in a single list, and lets the user change
 * stay dates, open the map, gallery or reservation info, save the product as a favorite, or book a
 * room. initContent reads the product ID and search criteria from the launching intent, starts a
 * favorites lookup through a loader, builds the views, then calls showUpdateView, which fills the
 * date labels and posts the hotel-info request. The response replaces mInfoItem and mHouseItems,
 * which the room adapter, the booking handlers and the favorite button all read. Returning from
 * the calendar runs showUpdateView again with the new dates, which reloads the rooms.
 */
package com.android.sp.travel.ui.hotel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sp.travel.bean.HotelInfoItem;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelFragmentActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.common.MergeAdapter;
import com.android.sp.travel.ui.common.TravelCalendarActivity;
import com.android.sp.travel.ui.home.AmbProductGalleryActivity;
import com.android.sp.travel.ui.home.ProductAddressMapActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.sp.travelj.imageload.core.assist.ImageLoadingListener;
import com.android.sp.travelj.imageload.core.assist.SimpleImageLoadingListener;
import com.android.sp.travelj.imageload.core.display.FadeInBitmapDisplayer;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class HotelDetailActivity extends TravelFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private LayoutInflater inflater;
	private ImageButton mBack;
	private TextView mTitle;
	private LinearLayout mTopRight;
	private View mInfoTopView;
	private View mInfoLayout;
	private View mDataLayout;
	private ListView listView;
	private TextView mAddress;
	private TextView mProdInfo;
	private HotelInfoItem mInfoItem;
	private NetworkImageView mBig_house_image;
	private houseListAdapter mAdapter;
    public static final String HOUSE_ITEM = "house_item";  
	/**
	 * Rows for the room adapter. Each response replaces the whole list, and the adapter reads this
	 * field on every call, so it always sees the current list.
	 */
	private List<HotelInfoItem.houseItem> mHouseItems;
	private MergeAdapter mMergeAdapter;
	public HotelMainSearch mSearch;
	private TextView mStartDate;
	private TextView mEndDate;
	private Button mDaySetting;
	private int mScreenWidth;
	/**
	 * Default stay built by initDates: today followed by the next day.
	 */
	private List<Date> dates = new ArrayList<Date>();
	private Calendar mCalendar;
	private String mProductID;
	/**
	 * True until the product is known to be a favorite, either because the loader found a row or
	 * because an insert succeeded. The favorite button inserts only while this is true.
	 */
	public boolean bl = true;
	private ImageButton mHeaderIbnRightFavorite;
	private LoaderManager manager;

	@Override
	protected void initContent() {
		
		mProductID = this.getIntent().getStringExtra("hotel_productID");
		mSearch = (HotelMainSearch) this.getIntent().getSerializableExtra("calendar_search");
		
		
		mCalendar = Calendar.getInstance();
		
		// The favorites provider is queried only when the intent carries the product ID. The whole
		// extras bundle is passed on to the loader.
		if(this.getIntent().getExtras().containsKey("hotel_productID")){
			//--Now is from fav to enter the view 
	    	Bundle bundle = this.getIntent().getExtras();
	    	//--check if it is in fav ,if true -- disable the fav ,else query the data fav
	    	querydbfav(bundle);
	    	
	    }
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		
		// The screen width in pixels is sent as the pixels parameter of the hotel-info request.
		mScreenWidth = mDisplay.getWidth();
		
		initView();
		mContext = this;
		// Without a search in the intent, showUpdateView creates one and fills it with default
		// dates. Otherwise it keeps the dates that were passed in.
		if (mSearch != null) {
			showUpdateView(this.getIntent(), false);
		} else {
			showUpdateView(this.getIntent(), true);
		}
		//----显示图片
		animateFirstListener = new AnimateFirstDisplayListener();
		
		
	}

	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {

	}

	private void initView() {
		mMergeAdapter = new MergeAdapter();
		mAdapter = new houseListAdapter(this);
		mHouseItems = new ArrayList<HotelInfoItem.houseItem>();
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = (ListView) findViewById(R.id.hotel_detail_list);
		mInfoTopView = inflater.inflate(R.layout.hotel_product_detail, null);
		mBig_house_image = (NetworkImageView) mInfoTopView
				.findViewById(R.id.hotel_house_detail_img);

		  mBig_house_image.setOnClickListener(new MyGalleryImageOnClicker());
		mStartDate = (TextView) mInfoTopView
				.findViewById(R.id.hotel_house_detail_startday);
		mEndDate = (TextView) mInfoTopView
				.findViewById(R.id.hotel_house_detail_endday);
		mAddress = (TextView) mInfoTopView
				.findViewById(R.id.hotel_detail_address);
		mAddress.setOnClickListener(this);
		mInfoLayout = mInfoTopView.findViewById(R.id.hotel_detail_info);
		mInfoLayout.setOnClickListener(this);
		mDataLayout = mInfoTopView.findViewById(R.id.hotel_house_data_layout);
		mProdInfo = (TextView) mInfoTopView
				.findViewById(R.id.hotel_detail_prd_info);
		mTopRight = (LinearLayout) this.findViewById(R.id.header_iv_image_right);
		mTopRight.setVisibility(View.VISIBLE);
		mTopRight.setBackgroundResource(R.drawable.bt_bg);
		mBack = (ImageButton) this.findViewById(R.id.backs);
		mBack.setOnClickListener(this);
		
		mTitle = (TextView) this.findViewById(R.id.header_tv_text_content);
		mTitle.setText("详  情");
		
		mHeaderIbnRightFavorite = (ImageButton) this.findViewById(R.id.header_ibn_right_favorite); 
		mHeaderIbnRightFavorite.setVisibility(View.VISIBLE);

		mDaySetting = (Button) mInfoTopView
				.findViewById(R.id.hotel_house_detail_data_setting);
		mDaySetting.setOnClickListener(this);
		
		// The detail header is added before the room adapter, so the header and the room rows
		// scroll together as one list.
		mMergeAdapter.addView(mInfoTopView);
		mMergeAdapter.addAdapter(mAdapter);
		listView.setAdapter(mMergeAdapter);
		listView.setOnItemClickListener(this);
	}

	private LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) { 
            Uri baseUri = null;
        	if (HotelDetailActivity.this.getIntent().getExtras().containsKey("hotel_productID")) {
                    HotelDetailActivity.this.mProductID = bundle.getString("hotel_productID");
                    baseUri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/" + mProductID);
            }

        	CursorLoader cl = new CursorLoader(HotelDetailActivity.this, baseUri,
        			null, null, null, null);
            return cl;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, 
                Cursor cursor) {
        	// A non-empty cursor means the product is already a favorite, so the selected icon is
        	// shown and further inserts are blocked.
        	if (cursor.getCount()>0) {
        		mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
        		bl = false;
			}
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    private void querydbfav(Bundle bundle){
    	manager = getSupportLoaderManager();
        // initLoader reuses an existing loader with this ID instead of creating a new one, and the
        // cursor is delivered to callbacks.
        manager.initLoader(1000, bundle, callbacks);
    }
    
	/**
	 * Room-type rows backed by mHouseItems. Each item's ID is simply its position.
	 */
	private class houseListAdapter extends BaseAdapter {
		
		public houseListAdapter(Context context) {
			super();
		}

		@Override
		public int getCount() {
			return mHouseItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mHouseItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once when a row is inflated, then reused through the view tag
			// when the row is recycled.
			if (view == null) {
				holder = new ViewHolder();

				view = inflater.inflate(R.layout.hotel_listeview_detail, null);
				holder.photo = (NetworkImageView) view.findViewById(R.id.hotel_house_info_image);
				holder.houseType = (TextView) view
						.findViewById(R.id.hotel_house_info_type);
				holder.menberPrice = (TextView) view
						.findViewById(R.id.hotel_house_info_menberPrice);
				holder.marketPrice = (TextView) view
						.findViewById(R.id.hotel_house_info_marketprice);
				holder.dscr = (TextView) view
						.findViewById(R.id.hotel_house_info_description);
				holder.buyBt = (Button) view.findViewById(R.id.hotel_house_info_buy);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.bindData(mHouseItems.get(position));
			// Room photos load only on Wi-Fi, or on mobile data when Util.get3Gnet also holds.
			// Otherwise the photo view is hidden.
			if (Util.getWifiState(mContext)||(Util.getMobileState(mContext)&& Util.get3Gnet(mContext))) {
				holder.photo.setVisibility(View.VISIBLE);
				holder.photo.setImageUrl(mHouseItems.get(position).imageUrl, UILApplication.getInstance().getImageLoader());
			}else {
				holder.photo.setVisibility(View.GONE);
			}
			// A new listener is set on every bind and captures the current position, so a recycled
			// row books the room it now shows.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final HotelInfoItem.houseItem item = mHouseItems.get(position);
					// Booking opens only when neither price passes Util.priceComfirm; otherwise a
					// short toast is shown instead. The order screen receives the search, the
					// hotel info and the chosen room.
					if (!Util.priceComfirm(item.marketPrice)&&!Util.priceComfirm(item.memberPrice)) {
						Intent intent= new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("calendar_search", mSearch);
						bundle.putSerializable("hotel_INFOITME", mInfoItem);
						bundle.putSerializable(HOUSE_ITEM, item);
						intent.putExtras(bundle);			
						intent.setClass(HotelDetailActivity.this, HotelOrderCommitActivity.class);
						HotelDetailActivity.this.startActivity(intent);
					}else {
						Toast.makeText(mContext, "此产品已下架...", Toast.LENGTH_SHORT).show();
					}
				}
				});

			return view;
		}
	}

	/**
	 * Holds one row's views and the room last bound to it. The buy button books whatever is in
	 * data.
	 */
	class ViewHolder {
		NetworkImageView photo;
		TextView houseType;
		TextView menberPrice;
		TextView marketPrice;
		TextView dscr;
		Button buyBt;
		HotelInfoItem.houseItem data;
		public void bindData(final HotelInfoItem.houseItem item) {
			data = item;
			houseType.setText(item.stitle);
			marketPrice.setText(item.marketPrice);
			// Adds the strike-through flag to the market price's paint while keeping its other
			// flags.
			marketPrice.getPaint().setFlags(
					marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			menberPrice.setText(item.memberPrice);
			dscr.setText(item.houseDes);
	
			buyBt.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					if (!Util.priceComfirm(item.marketPrice)&&!Util.priceComfirm(item.memberPrice)) {
						Intent intent= new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("calendar_search", mSearch);
						bundle.putSerializable("hotel_INFOITME", mInfoItem);
						bundle.putSerializable(HOUSE_ITEM, data);
						intent.putExtras(bundle);			
						intent.setClass(HotelDetailActivity.this, HotelOrderCommitActivity.class);
						HotelDetailActivity.this.startActivity(intent);
					}else {
						Toast.makeText(mContext, "此产品已下架...", Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	}

	@Override
	protected void initOnClicker() {
		mHeaderIbnRightFavorite.setOnClickListener(new MyFavTitleOnClicker());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("ssssssssssss", mHouseItems.get(position).stitle);
		final HotelInfoItem.houseItem item = mHouseItems.get(position);
		// Same booking rule and extras as the row and buy-button listeners.
		if (!Util.priceComfirm(item.marketPrice)&&!Util.priceComfirm(item.memberPrice)) {
			Intent intent= new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("calendar_search", mSearch);
			bundle.putSerializable("hotel_INFOITME", mInfoItem);
			bundle.putSerializable(HOUSE_ITEM, item);
			intent.putExtras(bundle);			
			intent.setClass(HotelDetailActivity.this, HotelOrderCommitActivity.class);
			HotelDetailActivity.this.startActivity(intent);
		}else {
			Toast.makeText(mContext, "此产品已下架...", Toast.LENGTH_SHORT).show();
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
	protected int initPageLayoutID() {
		return R.layout.hotel_product_info;
	}

	/**
	 * Posts the hotel-info request for mProductID, with both dates converted by Util.stringTodata.
	 * The loading dialog stays up from onStart until onFinish.
	 */
	private void doSearch(String startDay, String endDay) {
		RequestParams re = new RequestParams();
		re.put("productID", mProductID);
		re.put("startDate", Util.stringTodata(startDay));
		re.put("endDate", Util.stringTodata(endDay));
		re.put("pixels", String.valueOf(mScreenWidth));
		HttpClient.getInstance().post("API_v1_hotelInfo.aspx?", re,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						
						mInfoItem = HotelInfoItem.getHotelInfoItem(response.toString());
						// The old list is cleared and the field is then pointed at the parsed
						// list. Both adapters are notified so the merged list redraws.
						mHouseItems.clear();
						mHouseItems = mInfoItem.mItems;					
						mAdapter.notifyDataSetChanged();
						
						mMergeAdapter.notifyDataSetChanged();
						
						// The header image is the first gallery image and follows the same network
						// rule as the room photos. With no images, the header image is left
						// unchanged.
						if (mInfoItem.mHouseImages.size() > 0) {
							if (Util.getWifiState(mContext)||(Util.getMobileState(mContext)&& Util.get3Gnet(mContext))) {
								mBig_house_image.setImageUrl(mInfoItem.mHouseImages.get(0), UILApplication.getInstance().getImageLoader());
								mBig_house_image.setVisibility(View.VISIBLE);
							}else {
								mBig_house_image.setVisibility(View.GONE);
							}
						}

						// updateView reads mInfoItem, so it runs only after a response has been
						// parsed.
						updateView();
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

	private void updateView() {
		mInfoLayout.setVisibility(View.VISIBLE);
		mDataLayout.setVisibility(View.VISIBLE);
		mAddress.setText(mInfoItem.address);
		mProdInfo.setText(mInfoItem.proName);
		mDaySetting.setText("修改");
	}

	@Override
	public void onClick(View v) {
		// The date button opens the calendar with the current search, and its result comes back
		// through onActivityResult.
		if (mDaySetting == v || v.getId() == R.id.hotel_house_data_layout) {
			Intent intent = new Intent();
			intent.putExtra("calendar_search", mSearch);
			intent.setClass(this, TravelCalendarActivity.class);
			startActivityForResult(intent, 0);
		} else if (mBack == v) {
			// Cancels this activity's pending HttpClient requests before closing it.
			HttpClient.getInstance().cancelRequest(self, true);
			finish();
		} else if (mInfoLayout == v) {
			Intent intent = new Intent();
			intent.putExtra("resrvaction_ben", mInfoItem);
			intent.setClass(this, ReservationInformationActivity.class);
			startActivity(intent);
		} else if (mAddress == v) {
			Bundle bundle = new Bundle();
			// The map opens only when the info has loaded and both coordinates are non-empty.
			// Otherwise the tap does nothing.
			if (mInfoItem != null
					&& !Util.isEmpty(mInfoItem.latitude)
					&& !Util.isEmpty(mInfoItem.longitude)) {
				bundle.putString("Latitude", mInfoItem.latitude);
				bundle.putString("longitude", mInfoItem.longitude);
				bundle.putString("productName", mInfoItem.proName);
				dispatch(ProductAddressMapActivity.class, bundle);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity that supplies result data refreshes the view, because the request
		// code is not checked. If that data lacks calendar_search, showUpdateView creates a fresh
		// search.
		if (data != null) {
			showUpdateView(data, false);
		}
	}

	private void initDates() {
		Date date = new Date();
		dates.clear();
		dates.add(date);
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The second date is the day after mCalendar's time, parsed as yyyy-MM-dd. If parsing
			// fails, only today is kept.
			Date date2 = format.parse(Util.getTimeAddOneDay(mCalendar));
			dates.add(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mSearch.selectedDates.clear();
		// selectedDates becomes the activity's own dates list, so the next initDates call clears it
		// as well.
		mSearch.selectedDates = dates;
	}

	/**
	 * 对相应的控件进行赋值
	 */
	private void showUpdateView(Intent intent, boolean isInitData) {
		// The search is always read again from the given intent, so it replaces whatever mSearch
		// held before.
		mSearch = (HotelMainSearch) intent.getSerializableExtra("calendar_search");
		if (mSearch == null) {
			mSearch = new HotelMainSearch();
		}
		if (isInitData) {
			initDates();
		}
		// Check-in is the first selected date and check-out is the last. For example, with today
		// and tomorrow selected, the labels show those two days.
		if (mSearch.selectedDates.size() > 0) {
			Log.d("99999----", mSearch.selectedDates.size()+"");
			Calendar now = Calendar.getInstance();
			now.setTime(mSearch.selectedDates.get(0));
			mStartDate.setText("入住:" + Util.getNowTime(mSearch.selectedDates.get(0)));
			Calendar next = Calendar.getInstance();
			next.setTime(mSearch.selectedDates.get(mSearch.selectedDates.size() - 1));
			mEndDate.setText("离店:" + Util.getNowTime(mSearch.selectedDates.get(mSearch.selectedDates.size() - 1)));
		}
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		try {
			// substring(3) drops the three-character label prefix and leaves the date text. The
			// same cut is applied before doSearch.
			Date date = sdf.parse(mStartDate.getText().toString().substring(3));
			Log.d("-----------------", date+"");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		
		// Every call ends in a new hotel-info request, so each change of dates reloads the rooms.
		this.doSearch(mStartDate.getText().toString().substring(3), mEndDate.getText().toString().substring(3));
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Shared by all instances and threads. A URI fades in over 500 ms only the first time it
		 * is displayed in the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	ImageLoadingListener animateFirstListener ;
	 
	class MyGalleryImageOnClicker implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
		
			Bundle bundle = new Bundle();
			// The gallery opens only after the hotel info has loaded.
			if (mInfoItem!=null) {
				bundle.putStringArrayList("product_gallery_image",mInfoItem.mHouseImages);
				dispatch(AmbProductGalleryActivity.class, bundle);			
			}
		}
	}
	//收藏按钮
	class MyFavTitleOnClicker implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// When bl is false the product is already a favorite, so only a toast is shown.
			if (!bl) {
				showCustomToast("您已收藏");
			}else {
				ContentResolver resolver = HotelDetailActivity.this.getContentResolver();
				ContentValues values = new ContentValues();
				// Nothing is saved until the hotel info has loaded. The first house image, or an
				// empty string when there is none, is stored as the image URL.
				if (mInfoItem!=null) {
					values.put("imageurl", mInfoItem.mHouseImages.size() > 0 ? mInfoItem.mHouseImages.get(0) : "");
					values.put("productId", mInfoItem.productID);
					values.put("productname", mInfoItem.proName);
					values.put("contentinstruction", mInfoItem.productDes);
					values.put("saleprice",mInfoItem.memberPrice);
					values.put("originalprice", mInfoItem.marketPrice);
					values.put("buycount", mInfoItem.buyCount);
					values.put("productype", mInfoItem.proTypeID);
					values.put("address", mInfoItem.address);
					Uri uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav");
					Uri result = resolver.insert(uri, values);
					// The flag and icon change only when the provider returns a URI for the new
					// row.
					if (result!=null) {
						bl = false;
						mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
					}
				}
			}
			
		}
		
	}
}
