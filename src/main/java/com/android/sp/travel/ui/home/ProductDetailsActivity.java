/*
 * Shows the detail screen for one travel product, filled from whichever of four intent extras
 * launched it: a home cover-flow item, a saved favorite, a push payload, or an order's product id.
 * Cover-flow and favorite launches show the passed summary at once. Each branch that finds a
 * product id posts a product-info request, and the response fills address, description and prices,
 * plus title and image for push and order launches. A loader checks the favorites content provider
 * for the product to set the header star and the bl flag, which the favorite button reads before
 * inserting a row. Three tab buttons swap the content text between fields of the loaded detail,
 * and other views open a gallery, an order form, a map or a phone call.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.sp.travel.bean.HomeData;
import com.android.sp.travel.bean.ProductDetailBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.modal.MeshworkDataFormat;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelFragmentActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.PushUtil;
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

public class ProductDetailsActivity extends TravelFragmentActivity implements ActionSheetView.OnActionSheetSelected, DialogInterface.OnCancelListener{

	/**
	 * Summary passed under COVERITEM; it is set only for that launch mode and is read again by the
	 * favorite button when it builds the row.
	 */
	private HomeData.HomeCoverFlowBean mHcoverFlow;

	/**
	 * Used both as the request parameter name and as the key read from the push JSON payload.
	 */
	public static final String PARAM_PRODUCT_ID = "productID";
	public static final String FAVITEM = "favItem";
	public static final String COVERITEM = "coverItem";
	public static final String ORDER_PRODUCT = "order_product";
	private NetworkImageView mHomeProductDetailImage;
	private TextView mHomeProductDetaiTitle;
	private TextView mHomeProductDetailSimple;
	private TextView mHomeProductDetailContent;
	private TextView mHomeProductDetailPrice;
	private TextView mImmediatelyPhone;
	private TextView mBtnImSurroundPhone;
	private TextView mHomeProductDetailOrgialPrice;
	private TextView mHomeProductDetailAddress;
	/**
	 * Parsed product-info response; it stays null until a request succeeds, which is why every
	 * click handler that reads it checks for null first.
	 */
	private ProductDetailBean mHomeDetailBean;
	private Button mHomeProductDetailInstrant;
	private Button mHomeProductDetailUnderstood;
	private Button mHomeProductDetailSight;
	private LinearLayout mInittitleLL;
	private ImageButton mHeaderIbnRightFavorite;
	private ImageButton mHeaderIvImageBack;
	private Context mContext;
	private TextView mHeaderTvTextContent;
	/**
	 * Favorite row passed under FAVITEM; onCreateLoader reassigns it from the same bundle.
	 */
	private MeshworkDataFormat mdfdata;
	private LoaderManager manager;
	/**
	 * True while the product is not known to be saved; it becomes false when the loader finds a
	 * row or an insert succeeds, after which the favorite button only shows a toast.
	 */
	public boolean bl = true;
	private LinearLayout mTopRight;
	/**
	 * Product id for push and order launches; the cover-flow and favorite branches declare a local
	 * sid instead, so this field stays null for them.
	 */
	private String sid;

	@Override
	protected void initData() {
		mContext = this;
		findId();
		// Extras are checked in a fixed order and the first present key picks the launch mode;
		// onCreateLoader, onSuccess and the favorite button repeat these same checks against the
		// intent.
		if (getIntent().getExtras().containsKey(COVERITEM)) {
			Bundle bundle = getIntent().getExtras();
			mHcoverFlow =(HomeData.HomeCoverFlowBean)bundle.getSerializable(COVERITEM);
			String sid = String.valueOf(mHcoverFlow.id);
			mHomeProductDetailImage.setImageUrl(mHcoverFlow.imageUrl, UILApplication.getInstance().getImageLoader());
			mHomeProductDetaiTitle.setText(mHcoverFlow.title);
			mHomeProductDetailSimple.setText(mHcoverFlow.simpleContent);
			mHomeProductDetailPrice.setText(mHcoverFlow.memberPrice);
			mHomeProductDetailOrgialPrice.setText(mHcoverFlow.marketPrice);
			// setFlags adds strike-through to the paint's existing flags, rather than replacing the
			// whole flag set.
			mHomeProductDetailOrgialPrice.getPaint().setFlags(mHomeProductDetailOrgialPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Passes the intent's extras as the loader args, so onCreateLoader can read the same
			// serialized item back for its product id.
			querydbfav(bundle);
			asynProductDetail(sid);
		} else if (getIntent().getExtras().containsKey(FAVITEM)) {
			Bundle bundle = getIntent().getExtras();
			mdfdata = (MeshworkDataFormat)bundle.getSerializable(FAVITEM);
			String sid = String.valueOf(mdfdata.productId);
			mHomeProductDetailImage.setImageUrl(mdfdata.imageUrl, UILApplication.getInstance().getImageLoader());
			mHomeProductDetaiTitle.setText(mdfdata.productName);
			mHomeProductDetailSimple.setText(mdfdata.contentinstruction);
			mHomeProductDetailPrice.setText(mdfdata.saleprice);
			mHomeProductDetailOrgialPrice.setText(mdfdata.originalprice);
			mHomeProductDetailOrgialPrice.getPaint().setFlags(mHomeProductDetailOrgialPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			querydbfav(bundle);
			asynProductDetail(sid);
		} else if (getIntent().getExtras().containsKey(JPushInterface.EXTRA_EXTRA)) {
			Bundle bundle = getIntent().getExtras();
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if(!PushUtil.isEmpty(extras)) {
				try {
					JSONObject jsonObject = new JSONObject(extras);
					// If the payload has no productID key, getString throws and the empty catch
					// leaves the screen blank; this path starts no favorites lookup, so bl stays
					// true.
					if (null != jsonObject && jsonObject.length() > 0) {
						sid = jsonObject.getString(PARAM_PRODUCT_ID);
						Log.d("ProductDetailsactivity_sid", sid);
						asynProductDetail(sid);
					}
				} catch (JSONException e) {
				}
			}
		} else if (getIntent().getExtras().containsKey(ORDER_PRODUCT)) {
			Bundle bundle = getIntent().getExtras();
			// Assigned before querydbfav because onCreateLoader builds its URI from this field,
			// not from the bundle.
			sid = (String)bundle.getSerializable(ORDER_PRODUCT);
			asynProductDetail(sid);
			querydbfav(bundle);
		}
	}

	/**
	 * User check device favorite or not;
	 * @param bundle
	 */

	private void querydbfav(final Bundle bundle) {
		manager = getSupportLoaderManager();
		// initLoader with the fixed id 1000 reuses an existing loader of that id instead of
		// starting a new query, and redelivers its last cursor to these callbacks.
		manager.initLoader(1000, bundle, callbacks);
	}

	private LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			CursorLoader loader  = null;
			Uri uri = null;
			if (getIntent().getExtras().containsKey(COVERITEM)) {
				HomeData.HomeCoverFlowBean mcoverFlow =(HomeData.HomeCoverFlowBean)bundle.getSerializable(COVERITEM);
				uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/"+mcoverFlow.id);
			} else if(getIntent().getExtras().containsKey(FAVITEM)){
				mdfdata = (MeshworkDataFormat)bundle.getSerializable(FAVITEM);
				uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/"+mdfdata.productId);
			} else if (getIntent().getExtras().containsKey(ORDER_PRODUCT)) {
				uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/"+sid);
			}
			
			loader  = new CursorLoader(ProductDetailsActivity.this,
					uri, null, null, null, null);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// Any returned row marks the product as already saved; an empty cursor leaves the
			// default star and bl true.
			if(cursor.getCount()>0){
				mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
				bl = false;
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page timing needs this call paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Binds the content views and shows the right header container; initData calls it first
	 * because every branch there writes into these views.
	 */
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
		mTopRight.setVisibility(View.VISIBLE);
		mTopRight.setBackgroundResource(R.drawable.bt_bg);
	}

	/**
	 * Posts a product-info request for the given id, with a date range and the screen width, then
	 * fills views from the parsed response or shows a toast on a parse or network failure.
	 */
	private void asynProductDetail(String sid) {
				Date date = new Date();//获取当前时间和日期
				Calendar calendar = Calendar.getInstance();
				RequestParams rp = new RequestParams();
				rp.add(PARAM_PRODUCT_ID, sid);
				// Both dates are derived from the current time through Util helpers, which also
				// decide their string format.
				rp.put("startDate", Util.stringTodata(Util.getNowTime(date)));
				rp.put("endDate", Util.stringTodata(Util.getTimeAddOneDay(calendar)));
				// Screen width in pixels is sent as a string.
				rp.put("pixels",String.valueOf(DeviceUtils.getScreenWidth(this)));
				HttpClient.getInstance().post("API_v1_productInfo.aspx", rp, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							mHomeDetailBean = ProductDetailBean.createData(response.toString());
							/**Jpush*/
							if (getIntent().getExtras().containsKey(JPushInterface.EXTRA_EXTRA)) {
								if (mHomeDetailBean.mImageUrls.size() > 0) {
									mHomeProductDetailImage.setImageUrl(mHomeDetailBean.mImageUrls.get(0), UILApplication.getInstance().getImageLoader());
								}
								mHomeProductDetaiTitle.setText(mHomeDetailBean.productName);
								mHomeProductDetailSimple.setText(mHomeDetailBean.productDes);
								mHomeProductDetailPrice.setText(mHomeDetailBean.memberPrice);
								mHomeProductDetailOrgialPrice.setText(mHomeDetailBean.marketPrice);
								mHomeProductDetailOrgialPrice.getPaint().setFlags(mHomeProductDetailOrgialPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								mHomeProductDetailAddress.setText(mHomeDetailBean.address);
								if (!Util.isEmpty(mHomeDetailBean.productinfo)) {
									// Turns double-escaped curly-quote entities into plain quotes,
									// e.g. "&amp;ldquo;Sea&amp;rdquo;" becomes "\"Sea\"".
									// Surrounding whitespace is trimmed first.
									String tmps = mHomeDetailBean.productinfo.trim().replace("&amp;ldquo;", "\""). replace("&amp;rdquo;", "\"");
									mHomeProductDetailContent.setText(tmps);
								}
							} if(getIntent().getExtras().containsKey(ORDER_PRODUCT)) {
								if (mHomeDetailBean.mImageUrls.size() > 0) {
									mHomeProductDetailImage.setImageUrl(mHomeDetailBean.mImageUrls.get(0), UILApplication.getInstance().getImageLoader());
								}
								mHomeProductDetaiTitle.setText(mHomeDetailBean.productName);
								mHomeProductDetailSimple.setText(mHomeDetailBean.productDes);
								mHomeProductDetailPrice.setText(mHomeDetailBean.memberPrice);
								mHomeProductDetailOrgialPrice.setText(mHomeDetailBean.marketPrice);
								mHomeProductDetailOrgialPrice.getPaint().setFlags(mHomeProductDetailOrgialPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								mHomeProductDetailAddress.setText(mHomeDetailBean.address);
								if (!Util.isEmpty(mHomeDetailBean.productinfo)) {
									String tmps = mHomeDetailBean.productinfo.trim().replace("&amp;ldquo;", "\""). replace("&amp;rdquo;", "\"");
									mHomeProductDetailContent.setText(tmps);
								}
							} else {
								// Cover-flow and favorite launches already show image, title and
								// summary from the passed item, so only address, content and the
								// server's prices are set here.
								mHomeProductDetailAddress.setText(mHomeDetailBean.address);
								if (!Util.isEmpty(mHomeDetailBean.productinfo)) {
									String tmps = mHomeDetailBean.productinfo.trim().replace("&amp;ldquo;", "\""). replace("&amp;rdquo;", "\"");
									mHomeProductDetailContent.setText(tmps);
								}
								mHomeProductDetailPrice.setText(mHomeDetailBean.memberPrice);
								mHomeProductDetailOrgialPrice.setText(mHomeDetailBean.marketPrice);
								mHomeProductDetailOrgialPrice.getPaint().setFlags(mHomeProductDetailOrgialPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							}
						} catch (JSONException e) {
							// A JSONException from createData is reported with a toast; views keep
							// whatever they showed before.
							final String errorJson = getString(R.string.json_error);
							showCustomToast(errorJson);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Network failures show a toast and leave mHomeDetailBean unchanged, so
						// the tabs, gallery, order and map handlers keep doing nothing if it is
						// still null.
						final String errorNet = getString(R.string.net_error);
						showCustomToast(errorNet);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {
		// Header views are looked up inside mInittitleLL, which findId must have bound first.
		mHeaderIvImageBack = (ImageButton) mInittitleLL.findViewById(R.id.backs);
		mHeaderIbnRightFavorite = (ImageButton) mInittitleLL.findViewById(R.id.header_ibn_right_favorite);
		mHeaderIbnRightFavorite.setVisibility(View.VISIBLE);
		mHeaderTvTextContent = (TextView) mInittitleLL.findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("详  情");
	}

	@Override
	protected void initOnClicker() {
		// The three tab buttons share one styling scheme: the tapped button gets info_rd_select
		// and common_color, and the other two are reset to info_rd_normal and tabbar_normal.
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

	/**
	 * ACTION_CALL starts the call directly instead of opening the dialer, which Android allows
	 * only when the app holds the CALL_PHONE permission.
	 */
	private static void call(String number, Context ctx) {
		String uri = "tel:" + number;
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse(uri));
		ctx.startActivity(call);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_home_product_detail;
	}

	class MyInstrantOnClicker implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Selects the first tab and shows productinfo with the same quote unescaping as
			// onSuccess; before the detail loads only the styling changes.
			mHomeProductDetailUnderstood.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailSight.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailInstrant.setBackgroundResource(R.drawable.info_rd_select);
			mHomeProductDetailUnderstood.setTextColor(getResources().getColor(R.color.tabbar_normal));
			mHomeProductDetailSight.setTextColor(getResources().getColor(R.color.tabbar_normal));
			mHomeProductDetailInstrant.setTextColor(getResources().getColor(R.color.common_color));
			if (mHomeDetailBean != null
				&& !Util.isEmpty(mHomeDetailBean.productinfo)){
				String tmps = mHomeDetailBean.productinfo.trim().replace("&amp;ldquo;", "\""). replace("&amp;rdquo;", "\"");
				mHomeProductDetailContent.setText(tmps);
			}
		}
	}
	class MyUnderstoodOnClicker implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Selects the second tab and shows reserveinfo; without a loaded detail the old
			// content text stays.
			mHomeProductDetailUnderstood.setBackgroundResource(R.drawable.info_rd_select);
			mHomeProductDetailInstrant.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailSight.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailInstrant.setTextColor(getResources().getColor(R.color.tabbar_normal));
			mHomeProductDetailUnderstood.setTextColor(getResources().getColor(R.color.common_color));
			mHomeProductDetailSight.setTextColor(getResources().getColor(R.color.tabbar_normal));
			if (mHomeDetailBean != null
				&& !Util.isEmpty(mHomeDetailBean.reserveinfo)){
				String tmps = mHomeDetailBean.reserveinfo.trim().replace("&amp;ldquo;", "\""). replace("&amp;rdquo;", "\"");
				mHomeProductDetailContent.setText(tmps);
			}
		}
	}

	class MyPhoneOnClicker implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Passes this activity as both the selection and cancel listener, so the sheet's
			// choice arrives in onClick(int) and a dismissal in onCancel.
			ActionSheetView.showSheet(ProductDetailsActivity.this,ProductDetailsActivity.this,ProductDetailsActivity.this, false);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int whichButton) {
		// Only sheet index 0 places the call; every other index does nothing.
		switch (whichButton) {
		case 0:
			call("4000000000", ProductDetailsActivity.this);
			break;
		default:
			break;
		}
	}


	class MyProductDetailOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Cancels requests registered under self before closing the screen.
			HttpClient.getInstance().cancelRequest(self, true);
			finish();
		}
	}

	class MyImageViewOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The gallery opens only after the detail has loaded, and receives its whole image URL
			// list.
			if(mHomeDetailBean != null) {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("product_gallery_image", mHomeDetailBean.mImageUrls);
				dispatch(AmbProductGalleryActivity.class, bundle);
			}
		}
	}

	class MyOrderSubmitOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The order form receives proID from the detail response rather than the id from the
			// intent.
			if(mHomeDetailBean != null) {
				Bundle bundle = new Bundle();
				bundle.putString("product_id", mHomeDetailBean.proID);
				dispatch(SurroundingOrderCommitActivity.class, bundle);
			}
		}
	}

	class MyFavTitleOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Once bl is false the button shows a toast and returns, so one screen inserts at most
			// one row after a successful insert.
			if(!bl) {
				showCustomToast("您已收藏");
				return;
			}
			ContentResolver contentResolver = ProductDetailsActivity.this.getContentResolver();
			ContentValues contentValues = new ContentValues();
			contentValues.put("address", "");// address 列不能为空：详情未返回时先存空地址
			// Columns mirror the summary object of the launch mode; cover-flow and favorite items
			// map differently named fields to the same columns, e.g. title and productName both
			// fill productname.
			if (getIntent().getExtras().containsKey(COVERITEM)) {
				contentValues.put("imageurl", mHcoverFlow.imageUrl);
				contentValues.put("productId", mHcoverFlow.id);
				contentValues.put("productname", mHcoverFlow.title);
				contentValues.put("contentinstruction", mHcoverFlow.simpleContent);
				contentValues.put("saleprice", mHcoverFlow.memberPrice);
				contentValues.put("originalprice", mHcoverFlow.marketPrice);
				contentValues.put("buycount", mHcoverFlow.buyCount);
				contentValues.put("productype", mHcoverFlow.type);
				if (null != mHomeDetailBean) {
					contentValues.put("address", mHomeDetailBean.address);
				}

			} else if(getIntent().getExtras().containsKey(FAVITEM)){
				contentValues.put("imageurl", mdfdata.imageUrl);
				contentValues.put("productId", mdfdata.productId);
				contentValues.put("productname", mdfdata.productName);
				contentValues.put("contentinstruction", mdfdata.contentinstruction);
				contentValues.put("saleprice", mdfdata.saleprice);
				contentValues.put("originalprice", mdfdata.originalprice);
				contentValues.put("buycount", mdfdata.buyCount);
				contentValues.put("productype", mdfdata.productType);
				if (null != mHomeDetailBean) {
					contentValues.put("address", mHomeDetailBean.address);
				}
			}  else if (getIntent().getExtras().containsKey(ORDER_PRODUCT)) {
				
			}
			// Inserts into the collection URI without an id; a null result leaves bl and the star
			// unchanged, so the user can tap again.
			Uri uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav");
			Uri result = contentResolver.insert(uri, contentValues);
			if(result != null) {
				bl = false;
				mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
			}
		}
	}

	class MySightSeeOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Selects the third tab and shows info, unescaped the same way as the other tabs.
			mHomeProductDetailSight.setBackgroundResource(R.drawable.info_rd_select);
			mHomeProductDetailUnderstood.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailInstrant.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailSight.setTextColor(getResources().getColor(R.color.common_color));
			mHomeProductDetailUnderstood.setTextColor(getResources().getColor(R.color.tabbar_normal));
			mHomeProductDetailInstrant.setTextColor(getResources().getColor(R.color.tabbar_normal));
			if (mHomeDetailBean != null
				&& !Util.isEmpty(mHomeDetailBean.info)){
				String tmps = mHomeDetailBean.info.trim().replace("&amp;ldquo;", "\""). replace("&amp;rdquo;", "\"");
				mHomeProductDetailContent.setText(tmps);
			}
		}
	}

	class ProductDetailAddressOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Bundle bundle = new Bundle();
			// The map opens only when the detail has loaded and both coordinates are non-empty;
			// the key Latitude is capitalized while longitude is not, so the map screen has to
			// read these exact keys.
			if (mHomeDetailBean != null
				&& !TextUtils.isEmpty(mHomeDetailBean.latitude)
				&& !TextUtils.isEmpty(mHomeDetailBean.longitude)){
				bundle.putString("Latitude",mHomeDetailBean.latitude);
				bundle.putString("longitude",mHomeDetailBean.longitude);
				bundle.putString("productName", mHomeDetailBean.productName);
				dispatch(ProductAddressMapActivity.class, bundle);
			}
		}
	}
}
