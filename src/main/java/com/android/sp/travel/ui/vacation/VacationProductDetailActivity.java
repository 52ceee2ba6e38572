/*
 * Shows one vacation product and lets the user favourite it, book it, call, or open its map and
 * image gallery. initScreen starts a favourites content-provider query by product id and then
 * initView, which binds the views and posts the detail request. The reply becomes mInfoBean and
 * fills the screen through updataDate. The field bl records whether the product is already a
 * favourite; the loader callback and the favourite click both set it. The buy, map, gallery and
 * tab handlers do nothing until mInfoBean has loaded.
 */
package com.android.sp.travel.ui.vacation;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelFragmentActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.home.AmbProductGalleryActivity;
import com.android.sp.travel.ui.home.ProductAddressMapActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.sp.travelj.imageload.core.assist.ImageLoadingListener;
import com.android.sp.travelj.imageload.core.assist.SimpleImageLoadingListener;
import com.android.sp.travelj.imageload.core.display.FadeInBitmapDisplayer;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class VacationProductDetailActivity extends TravelFragmentActivity implements
		ActionSheetView.OnActionSheetSelected,
		DialogInterface.OnCancelListener,
		View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context mContext;
	private ImageButton mBack;//返回
	private TextView mTitle;
	private NetworkImageView mPhoto;//产品大图
	private TextView mProductName;//产品名称
	private TextView mProductDes;//产品描述
	private TextView menberPirce;//会员价格
	private TextView marketPirce;//市场价格
	private TextView mInfomation;//产品消息
	private RadioButton mProductDetail;//产品详情
	private RadioButton mProductNotice;//预定须知
	private RadioButton mInfo;//其他简介
	private TextView mAddress;//地址
	private Button mBuyNow;//立即购买
	private Button mPhoneBuy;//电话预定
	private ImageButton mHeaderIbnRightFavorite;//收藏图标	
	private LoaderManager manager;
	private String mProductID;

	private int mScreenWidth;
	
	private VacationInfoBean mInfoBean;

	/**
	 * Starts true; becomes false once the provider returns a row for this product or an insert
	 * succeeds, and while false a favourite tap only shows a toast instead of inserting again.
	 */
	public boolean bl = true;//是否可以收藏
	private LinearLayout mTopRight;//标题右边
	
	@Override
	protected void initScreen() {
		// Read here so the detail request has an id; the loader's onCreateLoader later reassigns
		// it from the same extras bundle.
		mProductID = getIntent().getStringExtra(VacationInfoBean.VACATION_PRODUCTID);
		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mTitle.setText("详  情");
		// The favourite lookup runs only when the product id extra is present, so the icon keeps
		// its default image otherwise.
		if (getIntent().getExtras().containsKey(VacationInfoBean.VACATION_PRODUCTID)) {
            Bundle bundle = getIntent().getExtras();
            querydbfav(bundle);
        }
		mContext = this;
		//屏幕宽度
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// Must be set before initView, because initView calls asyncHttpClient, which sends this
		// width as the "pixels" parameter.
		mScreenWidth = mDisplay.getWidth();
		initView();
		animateFirstListener = new AnimateFirstDisplayListener();

	}
	private void initView() {
		
		mPhoto = (NetworkImageView)findViewById(R.id.vacation_detail_image);
		mProductName = (TextView) findViewById(R.id.vacation_detail_name);
		mProductDes = (TextView) findViewById(R.id.vacation_detail_dsc);
		menberPirce = (TextView) findViewById(R.id.vacation_detail_menberPrice);
		marketPirce = (TextView) findViewById(R.id.vacation_detail_marketprice);
		mProductDetail = (RadioButton) findViewById(R.id.vacation_detail_detail);
		mProductNotice = (RadioButton) findViewById(R.id.vacation_detail_notice);
		mInfo = (RadioButton) findViewById(R.id.vacation_detail_info);
		mBuyNow = (Button) findViewById(R.id.vacation_detail_buy);
		mPhoneBuy = (Button) findViewById(R.id.vacation_detail_phonebuy);
		mTopRight = (LinearLayout) findViewById(R.id.header_iv_image_right);
		mTopRight.setVisibility(View.VISIBLE);
		mTopRight.setBackgroundResource(R.drawable.bt_bg);
		mAddress = (TextView) findViewById(R.id.vacation_detail_address);
		mBuyNow.setOnClickListener(this);
		mPhoneBuy.setOnClickListener(this);
		mInfomation = (TextView) findViewById(R.id.vacation_detail_infomation);
		mHeaderIbnRightFavorite = (ImageButton)findViewById(R.id.header_ibn_right_favorite);
		mHeaderIbnRightFavorite.setVisibility(View.VISIBLE);
		
		mAddress.setOnClickListener(this);
		
		// Issued after every view is bound, because the reply handler writes into these views
		// through updataDate.
		asyncHttpClient();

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
    
    private void querydbfav(Bundle bundle) {
        manager = getSupportLoaderManager();
        // The bundle passed here is the one onCreateLoader receives, which is how the product id
        // reaches the query URI.
        manager.initLoader(1000, bundle, callbacks);
    }
    private LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        	Uri uri = null;
            // The uri stays null when the extra is missing; querydbfav is only called when it is
            // present, so that branch is the one that runs.
            if(getIntent().getExtras().containsKey(VacationInfoBean.VACATION_PRODUCTID)) {                
                mProductID = bundle.getString(VacationInfoBean.VACATION_PRODUCTID);
                // The product id is appended to the fav path, so the query is scoped to this
                // single product.
                uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/"+ mProductID);             
            }
            CursorLoader loader = new CursorLoader(VacationProductDetailActivity.this,uri , null,null, null, null);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // Any row means the product is already saved, so the icon switches to its selected
            // state and further inserts are blocked.
            if(cursor.getCount() > 0) {
                mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
                bl = false;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };
    
    private void asyncHttpClient(){
    	Calendar calendar = Calendar.getInstance();
    	RequestParams params = new RequestParams();
        params.put("productID", mProductID);//产品ID
        params.put("pixels", String.valueOf(mScreenWidth));//手机尺寸
        // Both booking dates are computed from the same current Calendar by the Util helpers and
        // formatted with stringTodata.
        params.put("startDate", Util.stringTodata(Util.getTimeAddOneDay(calendar)));//预定开始日期
        params.put("endDate",Util.stringTodata(Util.getTimeAddTwoDay(calendar)));//预定结束日期
        HttpClient.getInstance().post("API_v1_productInfo.aspx?",params, new JsonHttpResponseHandler() {
    	    @Override
    	    public void onSuccess(int statusCode, JSONObject response) {
    	        super.onSuccess(statusCode, response);
    	        // The whole JSON reply is parsed into the bean, and the screen is filled only
    	        // after mInfoBean is set, which the click handlers check first.
    	        mInfoBean = VacationInfoBean.getVacationInfoBean(response.toString());
    	        updataDate(mInfoBean);
    	    }
    	    @Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showCustomToast(getString(R.string.net_error));
			}
    	    @Override
			public void onStart() {
    	    	super.onStart();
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
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initOnClicker() {
		mPhoto.setOnClickListener(new MyGalleryImageOnClicker());
		mProductDetail.setOnCheckedChangeListener(new productInfo());
		mProductNotice.setOnCheckedChangeListener(new reserveinfo());
		mInfo.setOnCheckedChangeListener(new info());
		mHeaderIbnRightFavorite.setOnClickListener(new MyFavTitleOnClicker());

	}
	/**
	 * Handles the header favourite icon by inserting the loaded product into the favourites
	 * provider once.
	 */
	class MyFavTitleOnClicker implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(!bl) {
                showCustomToast("您已收藏");
                return;
            } else {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                // Before the detail loads, a tap does nothing. The insert also reads the first
                // image URL, or "" when the product has none.
                if(mInfoBean != null) {
                    values.put("imageurl", mInfoBean.mImageUrls.isEmpty() ? "" : mInfoBean.mImageUrls.get(0));
                    values.put("productId", mInfoBean.proID);
                    values.put("productname", mInfoBean.productName);
                    values.put("contentinstruction", mInfoBean.productDes);
                    values.put("saleprice", mInfoBean.memberPrice);
                    values.put("originalprice", mInfoBean.marketPrice);
                    values.put("buycount", mInfoBean.buyCount);
                    values.put("productype", mInfoBean.proTypeID);
                    values.put("address",mInfoBean.address);
                    // Inserts into the base fav path; a non-null returned URI is the only sign of
                    // success, and only then is the icon and bl updated.
                    Uri uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav");
                    uri = resolver.insert(uri, values);
                    if(uri != null) {
                        bl = false;
                        mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
                    }
                }
            }
        }
	    
	}
	@Override
	protected int initPageLayoutID() {
		return R.layout.vacation_product_detail;
	}
	@SuppressLint("ResourceAsColor")
	private void updataDate(VacationInfoBean infoBean){

		menberPirce.setText(infoBean.memberPrice);
	    marketPirce.setText(infoBean.marketPrice);
	    // OR-ing in the strike-through flag keeps the paint's existing flags while crossing out
	    // the market price.
	    marketPirce.getPaint().setFlags(marketPirce.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		mProductName.setText(infoBean.productName);
		mProductDes.setText(infoBean.productDes.trim());
		// Reserve info is the text shown first. Double-escaped curly quotes become plain quotes,
		// for example "&amp;ldquo;hi&amp;rdquo;" becomes "\"hi\"".
		String tmps = mInfoBean.reserveinfo.trim()
				.replace("&amp;ldquo;", "\"").replace("&amp;rdquo;", "\"");
		mInfomation.setText(tmps);
		mAddress.setText(infoBean.address);
		mProductDetail.setBackgroundResource(R.drawable.info_rd_bg);
		mProductNotice.setBackgroundResource(R.drawable.info_rd_bg);
		mInfo.setBackgroundResource(R.drawable.info_rd_bg);
		mProductDetail.setText("费用说明");
		mProductNotice.setText("购买须知");
		mInfo.setText("游玩攻略");
		mProductDetail.setPadding(0, 5, 0, 5);
		mProductNotice.setPadding(0, 5, 0, 5);
		mInfo.setPadding(0, 5, 0, 5);
		mBuyNow.setBackgroundResource(R.drawable.bt_order_submit_bg);
		mBuyNow.setText("立即预订");
		mPhoneBuy.setText("电话预订");
		mBuyNow.setPadding(0, 8, 0, 8);
		mPhoneBuy.setPadding(0, 8, 0, 8);
		// With an empty image list the photo view is left unchanged.
		if (infoBean.mImageUrls.size() > 0) {
			// 仅在 WiFi 或 3G 移动网络下加载大图
			if(Util.getWifiState(mContext)||Util.getMobileState(mContext)&&Util.get3Gnet(mContext)){
          	  mPhoto.setVisibility(View.VISIBLE);
          	  mPhoto.setImageUrl(infoBean.mImageUrls.get(0).toString(), UILApplication.getInstance().getImageLoader());
            }else{
          	  mPhoto.setVisibility(View.GONE);
            }
		}
		
	}
	
	@Override
	public void onClick(View v) {
		if(mBack ==v){
			this.finish();
		}else if(mBuyNow ==v){
			// Buying needs both a product id and loaded details; otherwise the tap is ignored
			// silently.
			if(!Util.isEmpty(mProductID) && mInfoBean != null){
				// A missing price, or either price that Util.priceComfirm flags, shows the
				// off-sale toast instead of opening the order screen.
				if(!Util.isEmpty(mInfoBean.marketPrice) && !Util.isEmpty(mInfoBean.memberPrice)){
					if(Util.priceComfirm(mInfoBean.marketPrice) || Util.priceComfirm(mInfoBean.memberPrice)){
						Toast.makeText(mContext, "此产品已下架...", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent();
						// Only the product id is passed on, so the order commit screen works from
						// that id alone.
						intent.putExtra(VacationInfoBean.VACATION_PRODUCTID, mProductID);
						intent.setClass(VacationProductDetailActivity.this, VacationOrderCommitActivity.class);
						startActivity(intent);
					}
				} else {
					Toast.makeText(mContext, "此产品已下架...", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(mPhoneBuy ==v){
			// The action sheet reports the chosen row back through onClick(int whichButton) below.
			ActionSheetView.showSheet(this,this,this,false);
		} else if(mAddress == v){
			Bundle bun = new Bundle();
			// The map opens only when both coordinates are non-empty; note the differing key case,
			// "Latitude" versus "longitude".
			if(mInfoBean != null && !Util.isEmpty(mInfoBean.latitude) && !Util.isEmpty(mInfoBean.longitude)) {
				bun.putString("Latitude", mInfoBean.latitude);
				bun.putString("longitude", mInfoBean.longitude);
				bun.putString("productName", mInfoBean.productName);
				dispatch(ProductAddressMapActivity.class, bun);
			}
			
		}
		
	}
	/**
	 * ACTION_CALL places the call directly rather than opening the dialer, so it needs the
	 * CALL_PHONE permission.
	 */
	private static void call(String cmd, Context ctx) {
		String url = "tel:" + cmd;
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(url));
		ctx.startActivity(intent);
	}
	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		// Only the first action-sheet row dials; every other index, including cancel rows, does
		// nothing.
		case 0:
			call("4000000000", this);
			break;
		default:
			break;
		}
	}
	@Override
	public void onCancel(DialogInterface dialog) {

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	class MyGalleryImageOnClicker implements View.OnClickListener{    
		
	    public MyGalleryImageOnClicker() {       
	    }    
	    @Override
	    public void onClick(View v) {
	    	Bundle bundle = new Bundle();
	    	if(mInfoBean != null) {
	    		// Hands the full image URL list to the gallery screen; before details load the tap
	    		// is ignored.
	    		bundle.putStringArrayList("product_gallery_image", mInfoBean.mImageUrls);
	  	    	dispatch(AmbProductGalleryActivity.class, bundle);
	    	}                            
	    }    
	}
	ImageLoadingListener animateFirstListener;
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {  
		  
        /**
         * Static and synchronized, so it is shared by every instance and thread, and each image
         * URI fades in only once per process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());  
  
        @Override  
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
            if (loadedImage != null) {  
                ImageView imageView = (ImageView) view;  
                // contains and add are separate calls, so two loads of the same URI can both see a
                // first display and both animate.
                boolean firstDisplay = !displayedImages.contains(imageUri);  
                if (firstDisplay) {  
                    // Fades the image in over 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);  
                    displayedImages.add(imageUri);  
                }  
            }  
        }  
    }
	
	/**
	 * The three tab listeners share one pattern: when their button becomes checked, they replace
	 * mInfomation with their own field after trimming it and turning the double-escaped curly
	 * quotes into plain quotes.
	 */
	class productInfo implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Acting only on the checked transition stops the tab being unchecked from overwriting
			// the text the newly checked tab set.
			if(isChecked){
				if(mInfoBean != null) {
					String tmps = mInfoBean.productinfo.trim()
							.replace("&amp;ldquo;", "\"").replace("&amp;rdquo;", "\"");
					mInfomation.setText(tmps);
				}
				
			}
		}
		
	}
	
	class reserveinfo implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				if(mInfoBean != null) {
					String tmps = mInfoBean.reserveinfo.trim()
							.replace("&amp;ldquo;", "\"").replace("&amp;rdquo;", "\"");
					mInfomation.setText(tmps);
				}
				
			}
		}
		
	}
    
	class info implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				if(mInfoBean != null) {
					String tmps = mInfoBean.info.trim()
							.replace("&amp;ldquo;", "\"").replace("&amp;rdquo;", "\"");
					mInfomation.setText(tmps);
				}
				
			}
		}
		
	}
}
