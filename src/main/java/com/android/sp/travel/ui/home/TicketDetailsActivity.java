/*
 * Shows one travel product's details and lets the user save it as a favorite, read its three text
 * tabs, open its gallery or map, order it, or place a phone call. initData reads the product id
 * from the launching intent, starts a loader that asks the favorites content provider whether that
 * id is already stored, and posts a request to the product-info endpoint whose JSON fills the
 * views and mHomeDetailBean. That bean is shared by every click handler: until a response has been
 * parsed it is null, and taps that need it do nothing. The flag bl is shared between the loader
 * callback and the favorite button. initTitleBar and initOnClicker read views that findId looks
 * up, so initData must run before them.
 */
package com.android.sp.travel.ui.home;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.bean.ProductDetailBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelFragmentActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketDetailsActivity extends TravelFragmentActivity implements ActionSheetView.OnActionSheetSelected,
		DialogInterface.OnCancelListener {
	private Context mContext;
	/** 标题栏返回列 **/
	private ImageButton mHeaderIvImageBack;
	/** 标题栏收藏列 **/
	private ImageButton mHeaderIbnRightFavorite;
	/** 标题栏文字 **/
	private TextView mHeaderTvTextContent;
	/** 标题栏右侧列 **/
	private LinearLayout mTopRight;
	/**
	 * 商品ID
	 */
	public static final String PRODUCT_ID = "productID";
	/**
	 * Title-bar container; findId looks it up and initTitleBar searches inside it for the back,
	 * favorite and title views.
	 */
	private LinearLayout mInittitleLL;
	private Button mHomeProductDetailInstrant;
	private TextView mHomeProductDetailContent;
	private Button mHomeProductDetailUnderstood;
	private NetworkImageView mHomeProductDetailImage;
	private TextView mHomeProductDetaiTitle;
	private TextView mHomeProductDetailSimple;
	private TextView mHomeProductDetailPrice;
	private TextView mHomeProductDetailOrgialPrice;
	private Button mHomeProductDetailSight;
	private TextView mHomeProductDetailAddress;
	private TextView mImmediatelyPhone;
	private TextView mBtnImSurroundPhone;
	/**
	 * Set from the intent in initData and again from the loader bundle; the order button forwards
	 * it as "product_id".
	 */
	private String mProId;
	private LoaderManager manager;
	/** 是否还可以收藏 **/
	public boolean bl = true;
	/**
	 * Null until the first successful parse of the product-info response; every handler that reads
	 * it checks for null first.
	 */
	private ProductDetailBean mHomeDetailBean;

	@Override
	protected void initData() {
		// Kept so the anonymous HTTP callback can query network state for the image decision.
		mContext = this;
		// Views must exist before the loader and the request start, because both callbacks write
		// into them.
		findId();
		// The favorite lookup runs only when the id extra is present; the whole extras bundle is
		// handed on as the loader's arguments.
		if (getIntent().getExtras().containsKey(PRODUCT_ID)) {
			Bundle bundle = getIntent().getExtras();
			querydbfav(bundle);
		}
		// getStringExtra gives null when the extra is absent, and that value is still sent as
		// "productID".
		mProId = getIntent().getStringExtra(PRODUCT_ID);
		asynProductDetail(mProId);
	}

	private void findId() {
		mInittitleLL = (LinearLayout) findViewById(R.id.inittitleLL);
		mHomeProductDetailInstrant = (Button) findViewById(R.id.home_product_detail_instrant);
		mHomeProductDetailContent = (TextView) findViewById(R.id.home_product_detail_content);
		mHomeProductDetailUnderstood = (Button) findViewById(R.id.home_product_detail_understood);
		mHomeProductDetailImage = (NetworkImageView) findViewById(R.id.home_product_detail_image);
		mHomeProductDetaiTitle = (TextView) findViewById(R.id.home_product_detail_title);
		mHomeProductDetailSimple = (TextView) findViewById(R.id.home_product_detail_simple);
		mHomeProductDetailPrice = (TextView) findViewById(R.id.home_product_detail_price);
		mImmediatelyPhone = (TextView) findViewById(R.id.immediately_phone);
		mBtnImSurroundPhone = (TextView) findViewById(R.id.btn_im_surround_phone);
		mHomeProductDetailOrgialPrice = (TextView) findViewById(R.id.home_product_detail_orgial_price);
		mHomeProductDetailSight = (Button) findViewById(R.id.home_product_detail_sight);
		mHomeProductDetailAddress = (TextView) findViewById(R.id.home_product_detail_address);
		mTopRight = (LinearLayout) findViewById(R.id.header_iv_image_right);
		// The right-hand header area is made visible here, and its background is set here too.
		mTopRight.setVisibility(View.VISIBLE);
		mTopRight.setBackgroundResource(R.drawable.bt_bg);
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
		// With id 1000, initLoader reuses an existing loader of that id, for example after a
		// rotation, instead of creating a new one, so the bundle only matters on first creation.
		manager = getSupportLoaderManager();
		manager.initLoader(1000, bundle, callbacks);
	}

	/**
	 * 查询当前产品是否已收藏
	 */
	private LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			CursorLoader loader = null;
			Uri uri = null;
			if (getIntent().getExtras().containsKey(PRODUCT_ID)) {
				mProId = bundle.getString(PRODUCT_ID);
				uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/" + mProId);
			}
			loader = new CursorLoader(TicketDetailsActivity.this, uri, null, null, null, null);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// Any row means the product is already saved: the icon switches and bl turns false, so
			// a later tap on the favorite button only shows a toast. Zero rows leave both
			// unchanged.
			if (cursor.getCount() > 0) {
				mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
				bl = false;
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	};

	/**
	 * 产品详情接口
	 * 
	 * @param sid
	 */
	private void asynProductDetail(final String sid) {
		// The request covers a one-day window: startDate is now and endDate is now plus one day,
		// both formatted by Util.
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		RequestParams rp = new RequestParams();
		rp.add("productID", sid);
		rp.put("startDate", Util.stringTodata(Util.getNowTime(date)));
		rp.put("endDate", Util.stringTodata(Util.getTimeAddOneDay(calendar)));
		// The screen width in pixels is sent as "pixels".
		rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(TicketDetailsActivity.this)));
		// onStart shows the loading dialog, and onFinish dismisses it whichever of onSuccess or
		// onFailure ran.
		HttpClient.getInstance().post("API_v1_productInfo.aspx", rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// createData can throw JSONException, which the catch below turns into a
					// toast; a null result leaves every view as it was.
					mHomeDetailBean = ProductDetailBean.createData(response.toString());
					if (mHomeDetailBean != null) {
						// Only the literal "&amp;ldquo;" and "&amp;rdquo;" become plain double
						// quotes, so "&amp;ldquo;Hi&amp;rdquo;" shows as "Hi" in quotes; other
						// entities stay as text. The three tab handlers apply the same
						// replacement.
						if (!Util.isEmpty(mHomeDetailBean.productinfo)) {
							String tmps = mHomeDetailBean.productinfo.trim().replace("&amp;ldquo;", "\"").replace("&amp;rdquo;", "\"");
							mHomeProductDetailContent.setText(tmps);
						}
						// The remaining fields are set as received, without the quote replacement
						// used for the tab text.
						mHomeProductDetailAddress.setText(mHomeDetailBean.address);
						mHomeProductDetaiTitle.setText(mHomeDetailBean.productName);
						mHomeProductDetailSimple.setText(mHomeDetailBean.productDes);
						mHomeProductDetailPrice.setText(mHomeDetailBean.memberPrice);
						mHomeProductDetailOrgialPrice.setText(mHomeDetailBean.marketPrice);
						// ORs the strike-through bit into the existing paint flags, so the market
						// price shows crossed out without losing other flags.
						mHomeProductDetailOrgialPrice.getPaint().setFlags(mHomeProductDetailOrgialPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						// An empty URL list leaves the image view in its layout state. Only the
						// first URL is ever shown here.
						if (mHomeDetailBean.mImageUrls.size() > 0) {
							// && binds tighter than ||, so the image loads on Wi-Fi, or on mobile
							// data when get3Gnet is also true. In every other case the view is
							// hidden.
							if (Util.getWifiState(mContext) || Util.getMobileState(mContext) && Util.get3Gnet(mContext)) {
								mHomeProductDetailImage.setVisibility(View.VISIBLE);
								mHomeProductDetailImage.setImageUrl(mHomeDetailBean.mImageUrls.get(0), UILApplication.getInstance().getImageLoader());
							} else {
								mHomeProductDetailImage.setVisibility(View.GONE);
							}
						}
					}
				} catch (JSONException e) {
					showCustomToast(getString(R.string.json_error));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// No view is reset on failure; the loading dialog is still closed by onFinish.
				showCustomToast(getString(R.string.net_error));
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("正在加载资源....");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}
		});
	}

	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {
		// Reads from mInittitleLL, which is null until findId has run.
		mHeaderIvImageBack = (ImageButton) mInittitleLL.findViewById(R.id.backs);
		mHeaderIbnRightFavorite = (ImageButton) mInittitleLL.findViewById(R.id.header_ibn_right_favorite);
		// The favorite button is shown right away; the loader callback may later swap its icon to
		// the selected one.
		mHeaderIbnRightFavorite.setVisibility(View.VISIBLE);
		mHeaderTvTextContent = (TextView) mInittitleLL.findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("详  情");
	}

	@Override
	protected void initOnClicker() {
		// Each view gets its own listener instance. The back and favorite buttons come from
		// initTitleBar, so that method must run first.
		mHomeProductDetailInstrant.setOnClickListener(new MyInstrantOnClicker());
		mHomeProductDetailUnderstood.setOnClickListener(new MyUnderstoodOnClicker());
		mImmediatelyPhone.setOnClickListener(new MyPhoneOnClicker());
		mHeaderIvImageBack.setOnClickListener(new MyProductDetailOnClicker());
		mHomeProductDetailImage.setOnClickListener(new MyImageViewOnClicker());
		mBtnImSurroundPhone.setOnClickListener(new MyOrderSubmitOnClicker());
		mHeaderIbnRightFavorite.setOnClickListener(new MyFavTitleOnClicker());
		mHomeProductDetailSight.setOnClickListener(new MySightSeeOnClicker());
		mHomeProductDetailAddress.setOnClickListener(new ProductDetailAddressOnClicker());

	}

	private static void call(String number, Context ctx) {
		// ACTION_CALL starts the call directly instead of opening the dialer, which on Android
		// needs the CALL_PHONE permission.
		String uri = "tel:" + number;
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse(uri));
		ctx.startActivity(call);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_home_product_detail;
	}

	// 点击 内容 选择弹出框 即时预定
	class MyInstrantOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mHomeProductDetailUnderstood.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailSight.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailInstrant.setBackgroundResource(R.drawable.info_rd_select);
			mHomeProductDetailUnderstood.setTextColor(getResources().getColor(R.color.tabbar_normal));
			mHomeProductDetailSight.setTextColor(getResources().getColor(R.color.tabbar_normal));
			mHomeProductDetailInstrant.setTextColor(getResources().getColor(R.color.common_color));
			if (mHomeDetailBean != null && !Util.isEmpty(mHomeDetailBean.productinfo)) {
				String tmps = mHomeDetailBean.productinfo.trim().replace("&amp;ldquo;", "\"").replace("&amp;rdquo;", "\"");
				mHomeProductDetailContent.setText(tmps);
			}
		}
	}

	// 点击 内容 选择弹出框 预定须知
	class MyUnderstoodOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mHomeProductDetailUnderstood.setBackgroundResource(R.drawable.info_rd_select);
			mHomeProductDetailInstrant.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailSight.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailInstrant.setTextColor(getResources().getColor(R.color.tabbar_normal));
			mHomeProductDetailUnderstood.setTextColor(getResources().getColor(R.color.common_color));
			mHomeProductDetailSight.setTextColor(getResources().getColor(R.color.tabbar_normal));
			if (mHomeDetailBean != null && !Util.isEmpty(mHomeDetailBean.reserveinfo)) {
				String tmps = mHomeDetailBean.reserveinfo.trim().replace("&amp;ldquo;", "\"").replace("&amp;rdquo;", "\"");
				mHomeProductDetailContent.setText(tmps);
			}
		}
	}

	// 即可打电话
	class MyPhoneOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ActionSheetView.showSheet(TicketDetailsActivity.this, TicketDetailsActivity.this, TicketDetailsActivity.this, false);
		}
	}

	// 标题栏返回事件
	class MyProductDetailOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			HttpClient.getInstance().cancelRequest(self, true);
			finish();
		}
	}

	// 当点击 添加到我的收藏 采取逻辑
	class MyFavTitleOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!bl) {
				TicketDetailsActivity.this.showCustomToast("您已收藏");
			} else {
				ContentResolver contentResolver = getContentResolver();
				ContentValues contentValues = new ContentValues();
				if (mHomeDetailBean != null) {
					// Stores the first image URL, or an empty string when the list is empty.
					contentValues.put("imageurl", mHomeDetailBean.mImageUrls.size() > 0 ? mHomeDetailBean.mImageUrls.get(0) : "");
					contentValues.put("productId", mHomeDetailBean.proID);
					contentValues.put("productname", mHomeDetailBean.productName);
					contentValues.put("contentinstruction", mHomeDetailBean.productDes);
					contentValues.put("saleprice", mHomeDetailBean.memberPrice);
					contentValues.put("originalprice", mHomeDetailBean.marketPrice);
					contentValues.put("buycount", "");
					contentValues.put("productype", mHomeDetailBean.proTypeID);
					contentValues.put("address", mHomeDetailBean.address);
					Uri uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav");
					// A null result leaves bl true and the icon unchanged, so the user can tap
					// again.
					Uri result = contentResolver.insert(uri, contentValues);
					if (result != null) {
						TicketDetailsActivity.this.showCustomToast("您已收藏成功");
						bl = false;
						mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
					}
				}
			}
		}
	}

	// 点击产品详情 当图片跳转图片内容详情
	class MyImageViewOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			if (mHomeDetailBean != null) {
				bundle.putStringArrayList("product_gallery_image", mHomeDetailBean.mImageUrls);
				dispatch(AmbProductGalleryActivity.class, bundle);
			}
		}
	}

	// 门票订单提交
	class MyOrderSubmitOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			if (getIntent().getExtras().containsKey(PRODUCT_ID)) {
				String sid = String.valueOf(mProId);
				bundle.putString("product_id", sid);
			}
			dispatch(SurroundingOrderCommitActivity.class, bundle);
		}
	}

	/**
	 * 取消了
	 * 
	 * @param dialog
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	// 点击地址 跳转地图
	class ProductDetailAddressOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			if (mHomeDetailBean != null && !TextUtils.isEmpty(mHomeDetailBean.latitude) && !TextUtils.isEmpty(mHomeDetailBean.longitude)) {
				bundle.putString("Latitude", mHomeDetailBean.latitude);
				bundle.putString("longitude", mHomeDetailBean.longitude);
				bundle.putString("productName", mHomeDetailBean.productName);
				dispatch(ProductAddressMapActivity.class, bundle);

			}
		}
	}

	/**
	 * Third tab, reached through the sight button, showing the bean's info text with the same
	 * selection styling as the other two tabs.
	 */
	class MySightSeeOnClicker implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			mHomeProductDetailSight.setBackgroundResource(R.drawable.info_rd_select);
			mHomeProductDetailUnderstood.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailInstrant.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailSight.setTextColor(getResources().getColor(R.color.common_color));
			mHomeProductDetailUnderstood.setTextColor(getResources().getColor(R.color.tabbar_normal));
			mHomeProductDetailInstrant.setTextColor(getResources().getColor(R.color.tabbar_normal));
			if (mHomeDetailBean != null && !Util.isEmpty(mHomeDetailBean.info)) {
				String tmps = mHomeDetailBean.info.trim().replace("&amp;ldquo;", "\"").replace("&amp;rdquo;", "\"");
				mHomeProductDetailContent.setText(tmps);
			}
		}
	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 0:
			call("4000000000", this);
			break;
		}
	}
}
