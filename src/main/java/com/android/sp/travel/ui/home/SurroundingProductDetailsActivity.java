/*
 * Shows the details of one product whose summary bean arrives in the intent extras under one of
 * five keys. The same key test decides which bean fills the views, which productID is looked up in
 * the favorites content provider, and which fields are saved or checked later. initData fills the
 * views from that bean at once, then starts a favorites CursorLoader and a POST for the full
 * detail, whose response is stored in mHomeDetailBean. Click handlers use mHomeDetailBean only
 * when it is non-null, so tabs, map and gallery do nothing until the detail has loaded. The bl
 * flag is shared by the loader and the favorite button so that a successful insert is not
 * repeated.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sp.travel.bean.AdBean;
import com.android.sp.travel.bean.AllSurroundingBean;
import com.android.sp.travel.bean.ProductDetailBean;
import com.android.sp.travel.bean.RecSurroundingBean;
import com.android.sp.travel.bean.SurroundingCityBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the action-sheet callback so the phone sheet's button choice arrives in onClick(int),
 * and the dialog cancel listener, whose onCancel does nothing.
 */
public class SurroundingProductDetailsActivity extends TravelFragmentActivity implements
		ActionSheetView.OnActionSheetSelected, DialogInterface.OnCancelListener {
	private Context mContext;

	/**
	 * Full detail from the productInfo request; null until onSuccess parses a response, and every
	 * handler that reads it checks for null first.
	 */
	private ProductDetailBean mHomeDetailBean;

	private LinearLayout mTopRight;

	private NetworkImageView mHomeProductDetailImage;
	private TextView mHomeProductDetaiTitle;
	private TextView mHomeProductDetailSimple;
	private TextView mHomeProductDetailPrice;
	private TextView mImmediatelyPhone;
	private TextView mBtnImSurroundPhone;
	private TextView mHomeProductDetailOrgialPrice;

	private Button mHomeProductDetailUnderstood;
	private Button mHomeProductDetailSight;
	private Button mHomeProductDetailInstrant;

	private TextView mHomeProductDetailContent;
	private TextView mHomeProductDetailAddress;

	// Title bar
	private ImageButton mHeaderIvImageBack;
	private TextView mHeaderTvTextContent;

	// Favorite
	private ImageButton mHeaderIbnRightFavorite;
	/**
	 * True while the product is not known to be a favorite; set false when the favorites query
	 * returns a row or an insert returns a Uri, after which the favorite button only shows a
	 * toast.
	 */
	public boolean bl = true;

	/**
	 * Form field name for the product id in the detail POST.
	 */
	private static final String PARAM_PRODUCT_ID = "productID";

	/**
	 * Intent extra keys: COVERITEMCITY and TICKET_PRODUCT_INFO carry an AllSurroundingBean,
	 * AROUND_List_INFO an AdBean, TICKET_LIST_INFO a RecSurroundingBean, and COVERITEMROUNDCITY
	 * below a SurroundingCityBean.
	 */
	public static final String COVERITEMCITY = "coverItemcity";
	public static final String COVERITEM = "coverItem";
	public static final String AROUND_List_INFO = "around_list_info";
	public static final String TICKET_LIST_INFO = "ticket_list_info";
	public static final String TICKET_PRODUCT_INFO = "ticketproductinfo";

	/**
	 * Only the field matching the intent's key is set by initData; the favorite and order handlers
	 * repeat the same key test, so they read that same field.
	 */
	AllSurroundingBean scbean;

	AdBean abnbean;
	public static final String COVERITEMROUNDCITY = "coverItemaorundcity";
	AllSurroundingBean allsbean;
	SurroundingCityBean scabean;
	RecSurroundingBean recBean;

	private LoaderManager manager;

	/**
	 * Queries the favorites provider for this product's row so the title-bar star starts selected
	 * when the product was saved before.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			// The first matching key picks the bean, and its productID ends the URI, e.g.
			// productID 42 gives .../fav/42. The bean comes from the loader's bundle, which
			// querydbfav fills with the intent extras, so it is the same bean initData read.
			Uri uri = null;
			if (getIntent().getExtras().containsKey(COVERITEMROUNDCITY)) {
				// The result of getSerializable is cast, so a bean of another type stored under
				// this key throws ClassCastException.
				SurroundingCityBean mHcoverFlow = (SurroundingCityBean) bundle.getSerializable(COVERITEMROUNDCITY);
				uri = Uri
						.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/" + mHcoverFlow.productID);
			} else if (getIntent().getExtras().containsKey(COVERITEMCITY)) {
				AllSurroundingBean scbean = (AllSurroundingBean) bundle.getSerializable(COVERITEMCITY);
				uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/" + scbean.productID);
			} else if (getIntent().getExtras().containsKey(TICKET_PRODUCT_INFO)) {
				AllSurroundingBean allsbean = (AllSurroundingBean) bundle.getSerializable(TICKET_PRODUCT_INFO);
				uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/" + allsbean.productID);
			} else if (getIntent().getExtras().containsKey(AROUND_List_INFO)) {
				AdBean abean = (AdBean) bundle.getSerializable(AROUND_List_INFO);
				uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/" + abean.productID);
			} else if (getIntent().getExtras().containsKey(TICKET_LIST_INFO)) {
				RecSurroundingBean abean = (RecSurroundingBean) bundle.getSerializable(TICKET_LIST_INFO);
				uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/" + abean.productID);
			}
			// No projection, selection or sort order is given: only the row count matters in
			// onLoadFinished.
			CursorLoader loader = new CursorLoader(SurroundingProductDetailsActivity.this, uri,
					null, null, null, null);
			return loader;

		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// Any row means the product is saved; with zero rows the star and bl keep their
			// current state.
			if (cursor.getCount() > 0) {
				mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
				bl = false;
			}
		}

		// The cursor is never kept in a field, so there is nothing to drop here.
		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};

	private LinearLayout mInittitleLL;

	@Override
	protected void initData() {
		// findId must run before the branches below, because they write into the views it looks
		// up.
		mContext = this;
		findId();
		// Each branch reads its bean from the extras and shows the list values (title, summary,
		// member and market price) right away, so the screen is filled before the network answers.
		// It then starts the favorites query and the detail request, passing the bean's productID
		// as a string.
		if (getIntent().getExtras().containsKey(AROUND_List_INFO)) {
			Bundle bundle = getIntent().getExtras();
			abnbean = (AdBean) bundle.getSerializable(AROUND_List_INFO);
			String sid = String.valueOf(abnbean.productID);
			mHomeProductDetailImage.setImageUrl(abnbean.imageUrl, UILApplication.getInstance().getImageLoader());
			mHomeProductDetaiTitle.setText(abnbean.title);
			mHomeProductDetailSimple.setText(abnbean.simpleContent);
			mHomeProductDetailPrice.setText(abnbean.memberPrice);
			mHomeProductDetailOrgialPrice.setText(abnbean.marketPrice);
			// setFlags adds strike-through to the paint's existing flags, rather than replacing the
			// whole flag set.
			mHomeProductDetailOrgialPrice.getPaint().setFlags(mHomeProductDetailOrgialPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			querydbfav(bundle);
			asynProductDetail(sid);
		} else if (getIntent().getExtras().containsKey(COVERITEMCITY)) {
			Bundle bundle = getIntent().getExtras();
			scbean = (AllSurroundingBean) bundle.getSerializable(COVERITEMCITY);
			String sid = String.valueOf(scbean.productID);
			mHomeProductDetailImage.setImageUrl(scbean.imageUrl, UILApplication.getInstance().getImageLoader());
			mHomeProductDetaiTitle.setText(scbean.productName);
			mHomeProductDetailSimple.setText(scbean.simpleContent);
			mHomeProductDetailPrice.setText(scbean.memberPrice);
			mHomeProductDetailOrgialPrice.setText(scbean.marketPrice);
			mHomeProductDetailOrgialPrice.getPaint().setFlags(mHomeProductDetailOrgialPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			querydbfav(bundle);
			asynProductDetail(sid);
		} else if (getIntent().getExtras().containsKey(TICKET_PRODUCT_INFO)) {
			Bundle bundle = getIntent().getExtras();
			allsbean = (AllSurroundingBean) bundle.getSerializable(TICKET_PRODUCT_INFO);
			String sid = String.valueOf(allsbean.productID);
			mHomeProductDetailImage.setImageUrl(allsbean.imageUrl, UILApplication.getInstance().getImageLoader());
			mHomeProductDetaiTitle.setText(allsbean.productName);
			mHomeProductDetailSimple.setText(allsbean.simpleContent);
			mHomeProductDetailPrice.setText(allsbean.memberPrice);
			mHomeProductDetailOrgialPrice.setText(allsbean.marketPrice);
			mHomeProductDetailOrgialPrice.getPaint().setFlags(mHomeProductDetailOrgialPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			querydbfav(bundle);
			asynProductDetail(sid);
		} else if (getIntent().getExtras().containsKey(COVERITEMROUNDCITY)) {
			Bundle bundle = getIntent().getExtras();
			scabean = (SurroundingCityBean) bundle.getSerializable(COVERITEMROUNDCITY);
			String sid = String.valueOf(scabean.productID);
			mHomeProductDetailImage.setImageUrl(scabean.imageUrl, UILApplication.getInstance().getImageLoader());
			mHomeProductDetaiTitle.setText(scabean.productName);
			mHomeProductDetailSimple.setText(scabean.simpleContent);
			mHomeProductDetailPrice.setText(scabean.memberPrice);
			mHomeProductDetailOrgialPrice.setText(scabean.marketPrice);
			mHomeProductDetailOrgialPrice.getPaint().setFlags(mHomeProductDetailOrgialPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			querydbfav(bundle);
			asynProductDetail(sid);
		} else if (getIntent().getExtras().containsKey(TICKET_LIST_INFO)) {
			Bundle bundle = getIntent().getExtras();
			recBean = (RecSurroundingBean) bundle.getSerializable(TICKET_LIST_INFO);
			String sid = String.valueOf(recBean.productID);
			mHomeProductDetailImage.setImageUrl(recBean.imageUrl, UILApplication.getInstance().getImageLoader());
			mHomeProductDetaiTitle.setText(recBean.title);
			mHomeProductDetailSimple.setText(recBean.simpleContent);
			mHomeProductDetailPrice.setText(recBean.memberPrice);
			mHomeProductDetailOrgialPrice.setText(recBean.marketPrice);
			mHomeProductDetailOrgialPrice.getPaint().setFlags(mHomeProductDetailOrgialPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			querydbfav(bundle);
			asynProductDetail(sid);
		}
	}

	/**
	 * 查找界面控件
	 */
	private void findId() {
		// mInittitleLL is found here and later searched by initTitleBar, so this method has to run
		// first.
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

		// The right header container is made visible with the button background; the favorite
		// button inside it is looked up in initTitleBar.
		mTopRight = (LinearLayout) findViewById(R.id.header_iv_image_right);
		mTopRight.setVisibility(View.VISIBLE);
		mTopRight.setBackgroundResource(R.drawable.bt_bg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the call in onPause so the analytics agent can time each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 查询收藏
	 */
	private void querydbfav(Bundle bundle) {
		// initLoader reuses an existing loader with id 1000 if there is one, in which case the
		// bundle is ignored and the last result is delivered again.
		manager = getSupportLoaderManager();
		manager.initLoader(1000, bundle, callbacks);
	}

	/**
	 * 处理产品详情
	 * 
	 * @param sid
	 */
	private void asynProductDetail(String sid) {
		// The same Calendar is handed to both date helpers, and their results are sent as
		// startDate and endDate.
		Calendar calendar = Calendar.getInstance();
		RequestParams rp = new RequestParams();
		rp.add(PARAM_PRODUCT_ID, sid);
		rp.put("startDate", Util.stringTodata(Util.getTimeAddOneDay(calendar)));
		rp.put("endDate", Util.stringTodata(Util.getTimeAddTwoDay(calendar)));
		// Screen width in pixels as a decimal string, e.g. "1080".
		rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		HttpClient.getInstance().post("API_v1_productInfo.aspx", rp, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// A parse failure throws JSONException and shows the json_error toast; a null
					// bean leaves the list values on screen.
					mHomeDetailBean = ProductDetailBean.createData(response.toString());
					if (mHomeDetailBean != null) {
						// Address and both prices are refreshed only when productinfo is
						// non-empty; otherwise the values from the intent bean stay shown. The
						// content area starts on the productinfo text, the same text
						// MyInstrantOnClicker shows.
						if (!Util.isEmpty(mHomeDetailBean.productinfo)) {
							// The text arrives with "&amp;ldquo;" and "&amp;rdquo;" entities. Both
							// are turned into a plain double quote, so "&amp;ldquo;Hi&amp;rdquo;"
							// shows as "Hi" wrapped in quotes.
							String tmps = mHomeDetailBean.productinfo.trim().replace("&amp;ldquo;", "\"")
									.replace("&amp;rdquo;", "\"");
							mHomeProductDetailContent.setText(tmps);
							mHomeProductDetailAddress.setText(mHomeDetailBean.address);
							mHomeProductDetailPrice.setText(mHomeDetailBean.memberPrice);
							mHomeProductDetailOrgialPrice.setText(mHomeDetailBean.marketPrice);
							mHomeProductDetailOrgialPrice.getPaint().setFlags(mHomeProductDetailOrgialPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						}
					}
				} catch (JSONException e) {
					showCustomToast(getString(R.string.json_error));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A network error only shows a toast; mHomeDetailBean stays null, so the clicks
				// that depend on the detail keep doing nothing.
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
		// These views are looked up inside mInittitleLL; the favorite button found here is the one
		// that onLoadFinished and MyFavTitleOnClicker change.
		mHeaderIvImageBack = (ImageButton) mInittitleLL.findViewById(R.id.backs);
		mHeaderIbnRightFavorite = (ImageButton) mInittitleLL.findViewById(R.id.header_ibn_right_favorite);
		mHeaderIbnRightFavorite.setVisibility(View.VISIBLE);
		mHeaderTvTextContent = (TextView) mInittitleLL.findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("详  情");
	}

	@Override
	protected void initOnClicker() {
		// The three detail buttons act as tabs over the one content TextView; mImmediatelyPhone
		// opens the call sheet, and mBtnImSurroundPhone starts the order flow.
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

	class ProductDetailAddressOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The map opens only when the detail has loaded with both coordinates. The receiving
			// screen must read the keys exactly as written: "Latitude" capitalised and "longitude"
			// not.
			if(mHomeDetailBean != null && !Util.isEmpty(mHomeDetailBean.latitude) && !Util.isEmpty(mHomeDetailBean.longitude)) {
				bundle.putString("Latitude", mHomeDetailBean.latitude);
				bundle.putString("longitude", mHomeDetailBean.longitude);
				bundle.putString("productName", mHomeDetailBean.productName);
				dispatch(ProductAddressMapActivity.class, bundle);
			}
		}
	}

	class MySightSeeOnClicker implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Marks this tab selected and the other two normal, then shows the info text; if the
			// detail is missing or info is empty, the previous text stays.
			mHomeProductDetailSight.setBackgroundResource(R.drawable.info_rd_select);
			mHomeProductDetailUnderstood.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailInstrant.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailSight.setTextColor(getResources().getColor(R.color.common_color));
			mHomeProductDetailUnderstood.setTextColor(getResources().getColor(R.color.tabbar_normal));
			mHomeProductDetailInstrant.setTextColor(getResources().getColor(R.color.tabbar_normal));
			if (mHomeDetailBean != null && !Util.isEmpty(mHomeDetailBean.info)) {
				String tmps = mHomeDetailBean.info.trim().replace("&amp;ldquo;", "\"")
						.replace("&amp;rdquo;", "\"");
				mHomeProductDetailContent.setText(tmps);
			}
		}

	}

	class MyFavTitleOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both paths show the star as selected; when bl is false the click only shows a toast
			// saying the product is already saved.
			mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
			if (!bl) {
				showCustomToast("您已收藏");
			} else {
				ContentResolver contentResolver = getContentResolver();
				ContentValues contentValues = new ContentValues();
				contentValues.put("address", "");// address 列不能为空：详情未返回时先存空地址
				// The columns come from the same bean initData used, chosen by the same key test.
				// The address is replaced by the detail's address when the detail has loaded;
				// otherwise it stays empty.
				if (getIntent().getExtras().containsKey(AROUND_List_INFO)) {
					contentValues.put("imageurl", abnbean.imageUrl);
					contentValues.put("productId", abnbean.productID);
					contentValues.put("productname", abnbean.title);
					contentValues.put("contentinstruction", abnbean.simpleContent);
					contentValues.put("saleprice", abnbean.memberPrice);
					contentValues.put("originalprice", abnbean.marketPrice);
					contentValues.put("buycount", abnbean.buyCount == null ? "" : abnbean.buyCount);// AdBean 不解析 buyCount
					contentValues.put("productype", abnbean.type);
					if (mHomeDetailBean != null) {
						contentValues.put("address", mHomeDetailBean.address);
					}
				} else if (getIntent().getExtras().containsKey(COVERITEMCITY)) {
					contentValues.put("imageurl", scbean.imageUrl);
					contentValues.put("productId", scbean.productID);
					contentValues.put("productname", scbean.productName);
					contentValues.put("contentinstruction", scbean.simpleContent);
					contentValues.put("saleprice", scbean.memberPrice);
					contentValues.put("originalprice", scbean.marketPrice);
					contentValues.put("buycount", scbean.buyCount);
					contentValues.put("productype", scbean.type);
					if (mHomeDetailBean != null) {
						contentValues.put("address", mHomeDetailBean.address);
					}
				} else if (getIntent().getExtras().containsKey(TICKET_PRODUCT_INFO)) {
					contentValues.put("imageurl", allsbean.imageUrl);
					contentValues.put("productId", allsbean.productID);
					contentValues.put("productname", allsbean.productName);
					contentValues.put("contentinstruction", allsbean.simpleContent);
					contentValues.put("saleprice", allsbean.memberPrice);
					contentValues.put("originalprice", allsbean.marketPrice);
					contentValues.put("buycount", allsbean.buyCount);
					contentValues.put("productype", allsbean.type);
					if (mHomeDetailBean != null) {
						contentValues.put("address", mHomeDetailBean.address);
					}
				} else if (getIntent().getExtras().containsKey(COVERITEMROUNDCITY)) {
					contentValues.put("imageurl", scabean.imageUrl);
					contentValues.put("productId", scabean.productID);
					contentValues.put("productname", scabean.productName);
					contentValues.put("contentinstruction", scabean.simpleContent);
					contentValues.put("saleprice", scabean.memberPrice);
					contentValues.put("originalprice", scabean.marketPrice);
					contentValues.put("buycount", scabean.buyCount);
					contentValues.put("productype", scabean.type);
					if (mHomeDetailBean != null) {
						contentValues.put("address", mHomeDetailBean.address);
					}
				} else if (getIntent().getExtras().containsKey(TICKET_LIST_INFO)) {
					contentValues.put("imageurl", recBean.imageUrl);
					contentValues.put("productId", recBean.productID);
					contentValues.put("productname", recBean.title);
					contentValues.put("contentinstruction", recBean.simpleContent);
					contentValues.put("saleprice", recBean.memberPrice);
					contentValues.put("originalprice", recBean.marketPrice);
					contentValues.put("buycount", recBean.buyCount);
					contentValues.put("productype", recBean.type);
					if (mHomeDetailBean != null) {
						contentValues.put("address", mHomeDetailBean.address);
					}
				}
				// Inserts into the fav collection URI; the loader queried fav/<productID> on the
				// same provider.
				Uri uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav");
				Uri result = contentResolver.insert(uri, contentValues);
				// A null result leaves bl true, so a later click tries the insert again.
				if (result != null) {
					bl = false;
					mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
				}
			}
		}
	}

	/**
	 * 产品确认订单验证
	 */
	class MyOrderSubmitOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String sid;
			Bundle bundle = new Bundle();
			// Each branch refuses the order with a toast when Util.priceComfirm is true for either
			// the market or the member price; otherwise it passes productID as product_id. If no
			// key matches, the order screen opens with an empty bundle.
			if (getIntent().getExtras().containsKey(AROUND_List_INFO)) {
				if (Util.priceComfirm(abnbean.marketPrice) || Util.priceComfirm(abnbean.memberPrice)) {
					Toast.makeText(mContext, "此产品已下架...", Toast.LENGTH_SHORT).show();
					return;
				}
				sid = String.valueOf(abnbean.productID);
				bundle.putString("product_id", sid);
			} else if (getIntent().getExtras().containsKey(COVERITEMCITY)) {
				if (Util.priceComfirm(scbean.marketPrice) || Util.priceComfirm(scbean.memberPrice)) {
					Toast.makeText(mContext, "此产品已下架...", Toast.LENGTH_SHORT).show();
					return;
				}
				sid = String.valueOf(scbean.productID);
				bundle.putString("product_id", sid);
			} else if (getIntent().getExtras().containsKey(TICKET_PRODUCT_INFO)) {
				if (Util.priceComfirm(allsbean.marketPrice) || Util.priceComfirm(allsbean.memberPrice)) {
					Toast.makeText(mContext, "此产品已下架...", Toast.LENGTH_SHORT).show();
					return;
				}
				sid = String.valueOf(allsbean.productID);
				bundle.putString("product_id", sid);
			} else if (getIntent().getExtras().containsKey(COVERITEMROUNDCITY)) {
				if (Util.priceComfirm(scabean.marketPrice) || Util.priceComfirm(scabean.memberPrice)) {
					Toast.makeText(mContext, "此产品已下架...", Toast.LENGTH_SHORT).show();
					return;
				}
				sid = String.valueOf(scabean.productID);
				bundle.putString("product_id", sid);
			} else if (getIntent().getExtras().containsKey(TICKET_LIST_INFO)) {
				if (Util.priceComfirm(recBean.marketPrice) || Util.priceComfirm(recBean.memberPrice)) {
					Toast.makeText(mContext, "此产品已下架...", Toast.LENGTH_SHORT).show();
					return;
				}
				sid = String.valueOf(recBean.productID);
				bundle.putString("product_id", sid);
			}
			dispatch(SurroundingOrderCommitActivity.class, bundle);
		}
	}

	/**
	 * 跳转到产品详情的图片详情页面
	 */
	class MyImageViewOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The gallery needs the image URL list from the detail, so the click is ignored until
			// the detail has loaded.
			if (mHomeDetailBean != null) {
				bundle.putStringArrayList("product_gallery_image", mHomeDetailBean.mImageUrls);
				dispatch(AmbProductGalleryActivity.class, bundle);
			}
		}
	}

	/**
	 * 返回响应事件
	 */
	class MyProductDetailOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Pending requests are cancelled before the screen closes.
			HttpClient.getInstance().cancelRequest(self, true);
			finish();
		}
	}

	/**
	 * 產品實時資訊
	 */
	class MyInstrantOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Selects the instant-info tab, whose productinfo text is the same text onSuccess
			// shows first; empty or missing text leaves the content unchanged.
			mHomeProductDetailUnderstood.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailSight.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailInstrant.setBackgroundResource(R.drawable.info_rd_select);
			mHomeProductDetailUnderstood.setTextColor(getResources().getColor(R.color.tabbar_normal));
			mHomeProductDetailSight.setTextColor(getResources().getColor(R.color.tabbar_normal));
			mHomeProductDetailInstrant.setTextColor(getResources().getColor(R.color.common_color));
			if (mHomeDetailBean != null) {
				if (!Util.isEmpty(mHomeDetailBean.productinfo)) {
					String tmps = mHomeDetailBean.productinfo.trim().replace("&amp;ldquo;", "\"")
							.replace("&amp;rdquo;", "\"");
					mHomeProductDetailContent.setText(tmps);
				}
			}
		}
	}

	/**
	 * 產品預定須知
	 */
	class MyUnderstoodOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Selects the booking-notes tab and shows reserveinfo with the same quote entities
			// replaced; empty or missing text leaves the content unchanged.
			mHomeProductDetailUnderstood.setBackgroundResource(R.drawable.info_rd_select);
			mHomeProductDetailInstrant.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailSight.setBackgroundResource(R.drawable.info_rd_normal);
			mHomeProductDetailInstrant.setTextColor(getResources().getColor(R.color.tabbar_normal));
			mHomeProductDetailUnderstood.setTextColor(getResources().getColor(R.color.common_color));
			mHomeProductDetailSight.setTextColor(getResources().getColor(R.color.tabbar_normal));
			if (mHomeDetailBean != null) {
				if (!Util.isEmpty(mHomeDetailBean.reserveinfo)) {
					String tmps = mHomeDetailBean.reserveinfo.trim().replace("&amp;ldquo;", "\"")
							.replace("&amp;rdquo;", "\"");
					mHomeProductDetailContent.setText(tmps);
				}
			}
		}
	}

	/**
	 * 產品電話資訊
	 */
	class MyPhoneOnClicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The activity passes itself as the context and as both listeners, so the chosen
			// button comes back to onClick(int) and a cancel goes to onCancel.
			ActionSheetView.showSheet(SurroundingProductDetailsActivity.this, SurroundingProductDetailsActivity.this,
					SurroundingProductDetailsActivity.this, false);
		}
	}

	private static void call(String toPhone, Context ctx) {
		// ACTION_CALL places the call at once instead of opening the dialer, and it needs the
		// CALL_PHONE permission; the number is appended to "tel:" unchanged.
		String uri = "tel:" + toPhone;
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse(uri));
		ctx.startActivity(call);
	}

	@Override
	protected int initPageLayoutID() {
		// Layout returned to the base class for this screen.
		return R.layout.activity_home_product_detail;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int whichButton) {
		// Only the first sheet button places a call; any other index is ignored.
		switch (whichButton) {
		case 0:
			call("4000000000", this);
			break;
		default:
			break;
		}
	}

}
