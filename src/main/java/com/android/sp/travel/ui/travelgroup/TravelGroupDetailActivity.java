/*
 * Shows one group-tour product. On start it reads the product id from the launching intent. It
 * starts a cursor loader on the favorites content provider to see whether the product is already
 * saved, and it posts the id with the screen width to the group-info endpoint. A reply with data
 * and result 0 becomes mDetailBean and fills the views; later actions (ordering, the three detail
 * pages, gallery, departure-date dialog, saving a favorite) read that bean and check it for null
 * first. The flag bl, cleared by the loader or by a successful insert, decides whether the
 * favorite button inserts, and mGroupPostion carries the chosen date from the dialog to the order
 * screen.
 */
package com.android.sp.travel.ui.travelgroup;

import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelFragmentActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.home.AmbProductGalleryActivity;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 跟团产品详情界面
 */
public class TravelGroupDetailActivity extends TravelFragmentActivity  implements View.OnClickListener,
	ActionSheetView.OnActionSheetSelected,DialogInterface.OnCancelListener,AdapterView.OnItemClickListener{

	private Context mContext;
	private LayoutInflater inflater;
	private TravelGroupDetailBean mDetailBean;
	private NetworkImageView mPhoto;
	private TextView mProductName, menberPirce, marketPirce, proType, proFromCity, disCount, proSupplier, follow, feature;
	private TextView travelTipText;
	LinearLayout travelTips;
	private ImageButton mHeaderIbnRightFavorite;
	
	TextView useData;
	private Dialog dialog;
	private ListView mDateListView;
	private groupDataAdapter mGroupAdapter;
	/**
	 * True until the product is known to be saved as a favorite; false makes the favorite button
	 * only report that it is already saved.
	 */
	public boolean bl = true;
	/**
	 * Index into mDetailBean.mDataItems of the chosen departure date; starts at 0 to match the
	 * first date shown by updataDate, and is sent as "ps" to the order screen.
	 */
	private int mGroupPostion = 0;
	private String mProId;
	private LoaderManager manager;
	private TextView mTitle;
	private ImageButton mBack;
	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initOnClicker() {
		// 给相册设置点击事件
		mPhoto.setOnClickListener(new MyGalleryImageOnClicker());
		mHeaderIbnRightFavorite.setOnClickListener(new MyFavTitleOnClicker());
	}

	@Override
	protected void initScreen() {
		mContext = TravelGroupDetailActivity.this;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTitle = (TextView)findViewById(R.id.header_tv_text_content);
		mTitle.setText("详情");
		mBack = (ImageButton)findViewById(R.id.backs);
		mBack.setOnClickListener(this);
		
		mPhoto = (NetworkImageView) findViewById(R.id.travel_group_detail_image);
		mHeaderIbnRightFavorite = (ImageButton) findViewById(R.id.header_ibn_right_favorite);
		mHeaderIbnRightFavorite.setVisibility(View.VISIBLE);
		
		mProductName = (TextView) findViewById(R.id.travel_group_detail_title);
		menberPirce = (TextView) findViewById(R.id.travel_group_member_price);
		marketPirce = (TextView) findViewById(R.id.travel_group_market_price);
		proType = (TextView) findViewById(R.id.pro_type);
		proFromCity = (TextView) findViewById(R.id.pro_from_city);
		disCount = (TextView) findViewById(R.id.pro_discount);
		proSupplier = (TextView) findViewById(R.id.pro_supplier);
		follow = (TextView) findViewById(R.id.pro_follow);
		feature = (TextView) findViewById(R.id.pro_feature);
		travelTipText = (TextView)findViewById(R.id.pro_reserveinfo);
		travelTips = (LinearLayout)findViewById(R.id.travel_tips);
		useData = (TextView)findViewById(R.id.use_data);
		// The favorite lookup runs only when the intent carries the product id; the loader gets
		// the whole extras bundle and reads the id from it again.
		if (getIntent().getExtras().containsKey(TravelGroupDetailBean.TRAVEL_GROUP_PROID)) {
			Bundle bundle = getIntent().getExtras();
			querydbfav(bundle);
		}
		
		mProId = getIntent().getStringExtra(TravelGroupDetailBean.TRAVEL_GROUP_PROID);
		// The network request starts whatever the favorite lookup finds; the two finish
		// independently and touch different views.
		asynProductDetail(mProId);
	}

	/**
	 * Sends productID and the screen width in pixels as form parameters; onStart and onFinish
	 * bracket the request with the loading dialog.
	 */
	private void asynProductDetail(String sid) {
		RequestParams rp = new RequestParams();
		rp.put("productID", sid);
		rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		HttpClient.getInstance().post("API_v1_groupinfo.aspx?", rp, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// 没有 "data" 的回复不交给解析（createData 会抛出 NullPointerException）
				mDetailBean = response.optJSONObject("data") == null ? null : TravelGroupDetailBean.createData(response.toString());
				// A reply without data leaves mDetailBean null; one with a nonzero result leaves
				// the views empty, and the order and detail-page clicks check result == 0
				// themselves.
				if (mDetailBean != null && mDetailBean.result == 0) {
					updataDate(mDetailBean);
				}
			}

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Only a toast is shown; mDetailBean keeps its earlier value, which is null on the
				// first load.
				showCustomToast(TravelGroupDetailActivity.this.getString(R.string.net_error));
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

	/**
	 * Fills the summary views from the bean; it is called only after a reply with result 0.
	 */
	private void updataDate(TravelGroupDetailBean infoBean) {
		menberPirce.setText(infoBean.memberPrice);
		marketPirce.setText("￥" + infoBean.marketPrice);
		// ORs the strike-through flag into the current paint flags, so the market price is crossed
		// out without losing the other flags.
		marketPirce.getPaint().setFlags(marketPirce.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		mProductName.setText(infoBean.productName);
		proType.setText(infoBean.productType);
		proFromCity.setText("/" + infoBean.fromCity);
		proSupplier.setText(infoBean.supplier);
		disCount.setText(infoBean.discount + "折");
		follow.setText(infoBean.buyCount + "人已关注");
		
		String tmps = infoBean.feature.trim();
		
		// Each of the three escaped entities, the ellipsis included, becomes a plain double quote;
		// e.g. "&amp;ldquo;Sea&amp;rdquo;" becomes "\"Sea\"".
		tmps = tmps.replace("&amp;ldquo;", "\"");
		tmps = tmps.replace("&amp;hellip;", "\"");
		tmps = tmps.replace("&amp;rdquo;", "\"");
		
		feature.setText(tmps);
		// The tips block is hidden when the text is null or empty; the text view is set either
		// way.
		if(!TextUtils.isEmpty(infoBean.travelTips)){
			travelTips.setVisibility(View.VISIBLE);
		}else{
			travelTips.setVisibility(View.GONE);
		}
		travelTipText.setText(infoBean.travelTips);
		if (infoBean.mImageUrls.size() > 0) {
			
			// && binds tighter than ||, so this reads wifi || (mobile && 3G); only then is the
			// first image loaded, otherwise the view is hidden. With no images the view keeps its
			// layout visibility.
			if (Util.getWifiState(mContext) || Util.getMobileState(mContext)&&Util.get3Gnet(mContext)) {
				mPhoto.setVisibility(View.VISIBLE);
				mPhoto.setImageUrl(infoBean.mImageUrls.get(0).toString(),UILApplication.getInstance().getImageLoader());
			}else{
				mPhoto.setVisibility(View.GONE);
			}
		}
		
		// Shows the first departure date as the default, matching mGroupPostion 0.
		if(infoBean.mDataItems.size()>0){
			TravelGroupDetailBean.travelData tData = infoBean.mDataItems.get(0);
			
			useData.setText(tData.day+"  "+tData.week);
		}

	}
	
	
	private void querydbfav(Bundle bundle){
		// Loader id 1000 is fixed; initLoader reuses a loader that already has that id instead of
		// starting a new query.
		manager = getSupportLoaderManager();
		manager.initLoader(1000, bundle, callbacks);
	}
	private LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			// The query URI appends the product id to the provider's fav path, e.g. .../fav/123;
			// the bundle is the intent extras passed by querydbfav.
			Uri uri = null;
			if (getIntent().getExtras().containsKey(TravelGroupDetailBean.TRAVEL_GROUP_PROID)) {
				mProId = bundle.getString(TravelGroupDetailBean.TRAVEL_GROUP_PROID);
				uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav/" + mProId);
			}
			CursorLoader loader = new CursorLoader(TravelGroupDetailActivity.this, uri, null, null, null, null);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// Any row for the id means saved: the icon switches to selected and bl is cleared.
			// With zero rows nothing changes and bl stays true.
			if (cursor.getCount() > 0) {
				mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
				bl = false;
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	};

	/**************************************************** Activity中的监听事件 ****************************************************/
	/**
	 * 事件响应
	 */
	public void onClick(View v) {
		// Back is matched by view reference, every other branch by view id.
		if(mBack == v){
			onBackPressed();
		}else if (R.id.travel_group_buy_phone == v.getId()) {
			if (mDetailBean != null && mDetailBean.result == 0) {
				// Ordering needs priceComfirm to be false for both prices; otherwise the off-shelf
				// toast is shown. The order screen gets the date index and the whole bean.
				if(!Util.priceComfirm(mDetailBean.marketPrice) && !Util.priceComfirm(mDetailBean.memberPrice)){
					Intent intent = new Intent();
					intent.setClass(this, TravelGroupOrderCommitActivity.class);
					intent.putExtra("ps", mGroupPostion);
					intent.putExtra(TravelGroupDetailBean.GROUP_BEAN, mDetailBean);
					startActivity(intent);
				}else{
					Toast.makeText(mContext, "此产品已下架...", Toast.LENGTH_SHORT).show();
				}
				
			}
		} else if (v.getId() == R.id.phone_cell) {
			// This activity is passed as both the selection and the cancel listener, so picking
			// button 0 reaches onClick(int).
			ActionSheetView.showSheet(this, this, this, false);
		} else if (v.getId() == R.id.info_layout) {
			// The three detail pages share TravelGroupInfoAcitivty and differ only in the "info"
			// extra: 1, 2 and 3 select itinerary, fees and booking notes.
			Bundle bundle = new Bundle();
			if (mDetailBean != null && mDetailBean.result == 0) {
				Intent intent = new Intent(this, TravelGroupInfoAcitivty.class);
				bundle.putSerializable(TravelGroupDetailBean.GROUP_BEAN, mDetailBean);
				bundle.putInt("info", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.fee_layout) {
			Bundle bundle = new Bundle();
			if (mDetailBean != null && mDetailBean.result == 0) {
				Intent intent = new Intent(this, TravelGroupInfoAcitivty.class);
				bundle.putSerializable(TravelGroupDetailBean.GROUP_BEAN, mDetailBean);
				
				bundle.putInt("info", 2);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.notice_layout) {
			Bundle bundle = new Bundle();
			if (mDetailBean != null && mDetailBean.result == 0) {
				Intent intent = new Intent(this, TravelGroupInfoAcitivty.class);
				bundle.putSerializable(TravelGroupDetailBean.GROUP_BEAN, mDetailBean);
				bundle.putInt("info", 3);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}else if(v.getId()==R.id.use_data_layout && mDetailBean != null){
			// A new dialog and adapter are built on every tap over the bean's date list; the list
			// is single-choice and the adapter re-checks the row at mGroupPostion so the current
			// choice shows.
			dialog = new Dialog(this, R.style.Trdialog);
			mGroupAdapter = new groupDataAdapter(this, mDetailBean.mDataItems);
			
			View view = inflater.inflate(R.layout.hotel_price_setting, null);
			TextView text = (TextView) view.findViewById(R.id.dialog_list_titel);
			text.setText("选择出团日期");
			mDateListView = (ListView) view.findViewById(R.id.dialog_list_list);
			mDateListView.setOnItemClickListener(this);
			mDateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mDateListView.setAdapter(mGroupAdapter);
			mGroupAdapter.notifyDataSetChanged();
			dialog.setContentView(view);
			dialog.show();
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
	
	
	/*
	 * item监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only rows tagged with a groupItemHolder change the choice; the date is read from the
		// adapter's list at the clicked position, and the dialog closes in every case.
		Object obj = arg1.getTag();
		if (obj instanceof groupItemHolder) {
			mGroupPostion = arg2;
			TravelGroupDetailBean.travelData tData = (TravelGroupDetailBean.travelData) mGroupAdapter.mDateList.get(arg2);
			useData.setText(tData.day+"  "+tData.week);
		}
		dialog.dismiss();
	}
	
	/**
	 * ACTION_CALL dials the number directly rather than opening the dialer, and needs the
	 * CALL_PHONE permission.
	 */
	private static void call(String number, Context ctx)
	{
		String uri = "tel:" + number;
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse(uri));
		ctx.startActivity(call);
	}
	
	@Override
	public void onClick(int whichButton) {
		// Only button 0 places the call; every other index is ignored.
		switch (whichButton) {
		case 0:
			call("4000000000",this);
			break;
		default:
			break;
		}
	}
	

	@Override
	protected int initPageLayoutID() {
		return R.layout.travel_group_product_detail;
	}


	class MyGalleryImageOnClicker implements View.OnClickListener {

		/**
		 * The gallery opens with all image URLs, and only when the bean has at least one.
		 */
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			if (mDetailBean != null && mDetailBean.mImageUrls != null && mDetailBean.mImageUrls.size() > 0) {
				bundle.putStringArrayList("product_gallery_image", mDetailBean.mImageUrls);
				dispatch(AmbProductGalleryActivity.class, bundle);
			}
		}
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		
	}
	
	/**
	 * Adapter over the bean's date list; it keeps the list reference it is given and inflates rows
	 * with the activity's inflater.
	 */
	class groupDataAdapter extends BaseAdapter {

		private List<TravelGroupDetailBean.travelData> mDateList;
		private Context mContext;

		public groupDataAdapter(Context context, List<TravelGroupDetailBean.travelData> list) {
			this.mDateList = list;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mDateList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			groupItemHolder holder;
			// Rows are recycled: a holder is made once per inflated view and stored in its tag,
			// which onItemClick later checks.
			if (convertView == null) {
				holder = new groupItemHolder();
				convertView = inflater.inflate(R.layout.hotel_date_list_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.hotel_date_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (groupItemHolder) convertView.getTag();
			}
			holder.bindData(mDateList.get(position), position);

			return convertView;
		}
	}

	class groupItemHolder {
		TextView text;
		CheckBox checkBox;

		/**
		 * Sets the date text and marks the row at mGroupPostion as checked in the list, so the
		 * saved choice stays marked when rows are rebound.
		 */
		public void bindData(TravelGroupDetailBean.travelData st, int ps) {
			text.setText(st.day+"  "+st.week);
			
			if (mGroupPostion == ps)
				mDateListView.setItemChecked(ps, true);
		}
	}
	
	/*
	 * 点击添加收藏
	 */
	class MyFavTitleOnClicker implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// When bl is true an insert is tried. The success toast shows before the insert runs;
			// only a non-null result URI clears bl and switches the icon, so a failed insert
			// leaves the button able to try again.
			if (!bl) {
				showCustomToast("您已收藏");
			} else {
				showCustomToast("您已收藏成功");
				ContentResolver contentResolver = getContentResolver();
				ContentValues contentValues = new ContentValues();
				Uri uri = null;
				if(mDetailBean!=null){
					// An empty image list stores an empty string, because get(0) on it would
					// throw.
					contentValues.put("imageurl", mDetailBean.mImageUrls.isEmpty() ? "" : mDetailBean.mImageUrls.get(0));
					contentValues.put("productId", mDetailBean.proID);
					contentValues.put("productname", mDetailBean.productName);
					contentValues.put("contentinstruction", mDetailBean.productDes);
					contentValues.put("saleprice", mDetailBean.memberPrice);
					contentValues.put("originalprice", mDetailBean.marketPrice);
					contentValues.put("buycount", mDetailBean.buyCount);
					contentValues.put("productype", mDetailBean.proTypeID);
					contentValues.put("address", mDetailBean.address);
					uri = Uri.parse("content://com.android.sp.travel.db.FavoriteContentProvider/fav");
					Uri result = contentResolver.insert(uri, contentValues);
					if (result != null) {
						bl = false;
						mHeaderIbnRightFavorite.setImageResource(R.drawable.favorite_select);
					}
				}
				
			}
		
		}
		
	}
}
