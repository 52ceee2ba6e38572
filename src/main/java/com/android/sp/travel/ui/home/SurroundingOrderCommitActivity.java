/*
 * Runs the order-entry screen for a surrounding-area tour product. It loads the product's details
 * for the chosen date, lets the user pick a ticket type and a quantity from list dialogs, and
 * keeps the order total on screen. On Buy it checks the form. If any price entry of the chosen
 * type carries the confirm flag, it hands every field to SurroundOrderConfirmActivity. Otherwise
 * it submits the order, then requests a payment serial, then starts the UnionPay plugin. The
 * plugin's result is routed to the success or fail screen, and the calendar screen's result
 * triggers a fresh product query.
 */
package com.android.sp.travel.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.bean.PaymentBean;
import com.android.sp.travel.bean.ProductDetailBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.common.SingleTravelCalendarActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边游 订单提交
 */
public class SurroundingOrderCommitActivity extends TravelActivity
		{
	
	/**
	 * Product name shown at the top; filled from the product detail in updateView.
	 */
	private TextView mTitel;
	/**
	 * titleView
	 */
	private ImageButton mBack;
	private TextView mHeaderTvTextContent;
	
	/**
	 * Shows the name of the selected ticket type; checkData requires it to be non-empty.
	 */
	private TextView mHouseTypeSetting;
	/**
	 * Shows the first selected date; checkData uses it as the "use date" field.
	 */
	private TextView mDataSettings;
	/**
	 * Holds the quantity as text; the total calculations parse it with Integer.valueOf, so it must
	 * always hold a whole number when they run.
	 */
	private TextView mHouseNum;
	private EditText mOtherRequest;
	private EditText mContacts;
	private EditText mContactsNum;
	private TextView mAllMoney;
	private Button mBuy;
	
	/**
	 * Shows "订单总额：￥" followed by the total; requestDate later reads the price back out of this
	 * text.
	 */
	private TextView mVacationOrderCommitPriced;
	
	/**
	 * Index of the checked row in the quantity dialog; the shown quantity is this index plus one.
	 */
	private int mPostion=0;
	/**
	 * Index into mSurroundItems of the chosen ticket type; doSearch resets it to 0 to match
	 * updateView, which always reads item 0.
	 */
	private int mHousePostion=0;
	private dataItemAdapter mAdapter;
	private houseItemAdapter mHouseAdapter;
	private LinearLayout mVacationOrderCommitDataSetting;
	private LinearLayout mVacationOrderCommitHouseTypeSetting;
	private LinearLayout mVacationOrderCommitHouseNumSetting;
	/**
	 * Replaced by a new Dialog on each tap of the quantity or type setting; onItemClick dismisses
	 * whichever one is current.
	 */
	private Dialog dialog;
	/**
	 * Shared with both adapters' getView, so initView must run before either list is shown.
	 */
	private LayoutInflater inflater;
	private ListView mDateListView;
	private ListView mHouseListView;
	private String mProductID;
	/**
	 * Default date list built by initDates when no search object arrives.
	 */
	private List<Date> dates = new ArrayList<Date>();
	private Calendar mCalendar;
	/**
	 * Sum of all price entries of the first ticket type, computed by updateView.
	 */
	private int mAllNightPrice;
	
	@Override
	protected void initIntentData() {
		// The product id must be read before showUpdateView, because doSearch sends it in the
		// query.
		if(getIntent().getExtras().containsKey(SURROUND_PRODUCT_ID)){
			mProductID = (String) getIntent().getExtras().getSerializable(SURROUND_PRODUCT_ID);
		}
		mCalendar = Calendar.getInstance();
		// initView must run before showUpdateView, which writes the date into mDataSettings.
		initView();
		// The launch intent may carry a "calendar_search" object; showUpdateView falls back to
		// default dates when it does not.
		showUpdateView(getIntent());
	};
	
	/**
	 * 友盟相关
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the Umeng analytics session, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.around_order_info;
	}
	@SuppressLint("SimpleDateFormat")
	private void initDates() {
		dates.clear();
		// The two Util strings are parsed back into Date objects in yyyy-MM-dd form; if parsing
		// fails, the stack trace is printed and the list may end up with fewer than two dates.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt = format.parse(Util.getTimeAddOneDay(mCalendar));
			dates.add(dt);
			Date dts = format.parse(Util.getTimeAddTwoDay(mCalendar));
			dates.add(dts);
		}catch (ParseException e) {
			e.printStackTrace();
		}
		mSearch.selectedDates.clear();
		// The search object now refers to this activity's own dates list, so showUpdateView reads
		// these defaults right after.
		mSearch.selectedDates = dates;
	}
	/**
	 * True when any price entry of the chosen ticket type is flagged isConfirm; it decides whether
	 * Buy opens the confirm screen or submits directly.
	 */
	private boolean isConfirm;
	
	private void initView(){
		inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// The quantity choices come from the hotel_house_number string array; a tapped row at
		// position p sets the quantity to p+1.
		mAdapter = new dataItemAdapter(SurroundingOrderCommitActivity.this,Arrays.asList(getResources().getStringArray(R.array.hotel_house_number)));
		mHouseAdapter = new houseItemAdapter(SurroundingOrderCommitActivity.this);
		mTitel = (TextView) findViewById(R.id.vacation_order_commit_titel);
		mHouseTypeSetting = (TextView) findViewById(R.id.vacation_order_commit_houseType);
		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setOnClickListener(this);
		mHeaderTvTextContent = (TextView) findViewById(R.id.header_tv_text_content);
		// Header title for the order-filling page.
		mHeaderTvTextContent.setText("订单填写");
		mVacationOrderCommitDataSetting = (LinearLayout) findViewById(R.id.vacation_order_commit_data_setting);
		mVacationOrderCommitHouseTypeSetting = (LinearLayout) findViewById(R.id.vacation_order_commit_houseType_setting);
		mVacationOrderCommitHouseNumSetting = (LinearLayout) findViewById(R.id.vacation_order_commit_houseNum_setting);
		
		mVacationOrderCommitHouseTypeSetting.setOnClickListener(this);
		mDataSettings = (TextView) findViewById(R.id.vacation_order_commit_data);
		mVacationOrderCommitDataSetting.setOnClickListener(this);
		mVacationOrderCommitHouseNumSetting.setOnClickListener(this);
		mHouseNum = (TextView) findViewById(R.id.vacation_order_commit_houseNum);
		mOtherRequest = (EditText) findViewById(R.id.vacation_order_commit_addRequest);
		mContacts = (EditText) findViewById(R.id.vacation_order_commit_contacts_name);
		mContactsNum = (EditText) findViewById(R.id.vacation_order_commit_contacts_num);
		mAllMoney = (TextView) findViewById(R.id.vacation_order_commit_allmonay);
		mBuy = (Button) findViewById(R.id.vacation_order_commit_buy);
		mBuy.setOnClickListener(this);
		mVacationOrderCommitPriced = (TextView) findViewById(R.id.vacation_order_commit_priced);
		
	}
	
	/**
	 * Resets the form to the first ticket type after a product query and recomputes the total from
	 * that type's prices.
	 */
	private void updateView() {
		mAllNightPrice = 0;
		mTitel.setText(mHomeDetailBean.productName);
		// With no items, the type name and total are left as they were.
		if(mHomeDetailBean.mSurroundItems.size()>0){
			mHouseTypeSetting.setText(mHomeDetailBean.mSurroundItems.get(0).houseName);
			// Adds up every price entry of the first item; each price string must parse as an int.
			// Example: entries "100" and "150" give 250.
			for(int i=0;i<mHomeDetailBean.mSurroundItems.get(0).mPrices.size();i++){
				ProductDetailBean.SurroundPrice Price = mHomeDetailBean.mSurroundItems.get(0).mPrices.get(i);
				mAllNightPrice += Integer.valueOf(Price.price);
			}
			isConfirm = false;
			for(int i=0;i<mHomeDetailBean.mSurroundItems.get(0).mPrices.size();i++){
				if(mHomeDetailBean.mSurroundItems.get(0).mPrices.get(i).isConfirm){
					isConfirm = true;
					break;
				}
			}
			// Total = summed price × quantity; with 250 and a quantity of 2 the text becomes
			// "订单总额：￥500".
			mVacationOrderCommitPriced.setText("订单总额：￥"+mAllNightPrice*Integer.valueOf(mHouseNum.getText().toString()));
		}
	}
	
	/**
	 * Checks the fields in screen order, shows a toast for the first problem only, and returns
	 * true only when every check passes, including a valid mobile number.
	 */
	private boolean checkData(){
		if(Util.isEmpty(mDataSettings.getText().toString().trim())){
			showCustomToast("使用时间不能为空");
		}else if(Util.isEmpty(mHouseTypeSetting.getText().toString().trim())){
			showCustomToast("门票类型不能为空");
		}else if(Util.isEmpty(mHouseNum.getText().toString().trim())){
			showCustomToast("购买数量不能为空");
		}else if(Util.isEmpty(mContacts.getText().toString().trim())){
			showCustomToast("联系人不能为空");
		}else if(Util.isEmpty(mContactsNum.getText().toString().trim())){
			showCustomToast("联系人手机号码不能为空");
		}else if(!Util.isMobileValid(mContactsNum.getText().toString().trim())){
			showCustomToast("联系人手机号码不符合规则");
		}else{
			return true;
		}
		return false;
	}

	/**
	 * 订单提交
	 */
	private void requestDate() {
		// Builds the order-submit request; confirmState is "HWZT01" on this direct path, while the
		// confirm-screen path passes "HWZT02".
		RequestParams rp = new RequestParams();
		rp.put("productID", mHomeDetailBean.proID);
		rp.put("proName", mHomeDetailBean.productName);
		rp.put("productType", mHomeDetailBean.proTypeID);
		rp.put("houseType", mHomeDetailBean.mSurroundItems.get(mHousePostion).houseID);
		rp.put("houseCount", mHouseNum.getText().toString());
		rp.put("contact", mContacts.getText().toString());
		rp.put("mobile", mContactsNum.getText().toString());
		rp.put("remark", mOtherRequest.getText().toString());
		rp.put("confirmState", "HWZT01");
		// Takes everything after "￥" in the total label; for "订单总额：￥500" the price sent is "500".
		rp.put("price", mVacationOrderCommitPriced.getText().toString().substring((mVacationOrderCommitPriced.getText().toString().indexOf("￥")+1)));
		// Check-in and check-out are both derived from the first selected date, so selectedDates
		// must not be empty here.
		rp.put("inHotelTime",Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(0))));
		rp.put("outHotelTime",Util.stringTodata(Util.getAddOneTime(mSearch.selectedDates.get(0))));
		rp.put("proPrice",mHomeDetailBean.memberPrice);
		// The user id is sent only when a logged-in id is stored.
		if (!Util.isEmpty(UserData.getUserID(SurroundingOrderCommitActivity.this))) {
			rp.put("userID", UserData.getUserID(SurroundingOrderCommitActivity.this));
		}
		HttpClient.getInstance().post(
				"API_v1_orderSubmit.aspx?", rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// A null parse result or a non-zero result code counts as failure; only
						// success chains on to the payment request.
						orderSubmit = OrderSubmit.getOrderSubmit(response.toString());
						if (orderSubmit == null || orderSubmit.result != 0) {
							showCustomToast("订单提交失败！");
						}
						else {
							requestPurchease();
						}
						
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onStart() {
						// The loading dialog spans from onStart to onFinish, covering both success
						// and failure.
						showLoadingDialog("正在提交订单....");
						super.onStart();
					}

					@Override
					public void onFinish() {
						dismissLoadingDialog();
						super.onFinish();
					}
				});
	}
	/**
	 * Set by the submit response and used afterwards by requestPurchease and by the payment-result
	 * screens.
	 */
	OrderSubmit orderSubmit;
	PaymentBean purchaseBean;
	public HotelMainSearch mSearch;
	/**
	 * Intent extra key for the product id read in initIntentData.
	 */
	public static final String SURROUND_PRODUCT_ID = "product_id";
	/**
	 * 周边游订单 酒店
	 */
	public static final String VACATION_HOUSEITME = "vacation_house_item";
	private ProductDetailBean mHomeDetailBean;
	/**
	 * 支付申请
	 */
	private void requestPurchease() {
		// Asks for a payment serial using the order number, name and total from the submit
		// response.
		RequestParams rp = new RequestParams();
		rp.put("orderNo", orderSubmit.orderNO);
		rp.put("proName", orderSubmit.proName);
		rp.put("totalSum", orderSubmit.payTotal);
		HttpClient.getInstance().post("payment/API_v1_purchase.aspx", rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						purchaseBean = PaymentBean.getPaymentBean(response.toString());
						if (purchaseBean != null && purchaseBean.result == 0) {
							// Code "00" with a non-empty serial starts the UnionPay plugin, and
							// "22" reports a duplicate submission; any other code, or a non-zero
							// result, leaves the screen unchanged without a message.
							if (purchaseBean.respCode.equals("00")&&(!TextUtils.isEmpty(purchaseBean.tn) && purchaseBean.tn.length() > 0)) {
								doStartUnionPayPlugin(SurroundingOrderCommitActivity.this, purchaseBean.tn, mMode);
							} else if (purchaseBean.respCode.equals("22")){
								showCustomToast("重复提交订单,请重新提交订单支付.");
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	/**
	 * Run mode handed to the UnionPay plugin with each serial.
	 */
	private String mMode = "00";
	/**
	 * @param activity
	 *            申请插件的activity
	 * @param tn
	 *            商户申请的交易流水号
	 * @param mode
	 *            支付插件运行模式
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// Logs a purchase event to Umeng before the plugin is started.
		MobclickAgent.onEvent(this, "ticket_buy_num");
		// Starts the UnionPay payment activity with the serial; its outcome returns through
		// onActivityResult.
		UPPayAssistEx
				.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		/*
		 * 支付控件返回字符串: success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		if(resultCode == RESULT_OK && data != null){
			// Request code 2 is the calendar screen started from the date setting, so its data
			// holds a new search object.
			if(requestCode ==2){
				showUpdateView(data);
			}else{
				// Any other request code is treated as the payment plugin's result, read from the
				// "pay_result" string.
				String str = data.getExtras().getString("pay_result");
				// Each outcome passes the submitted order to the next screen: success goes to
				// PaymentSuccessActivity, while "fail" and "cancel" both go to
				// PaymentFailActivity.
				if (str.equalsIgnoreCase("success")) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("order_submit", orderSubmit);
					Intent intent = new Intent(this, PaymentSuccessActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else if (str.equalsIgnoreCase("fail")) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("order_submit", orderSubmit);
					Intent intent = new Intent(this, PaymentFailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else if (str.equalsIgnoreCase("cancel")) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("order_submit", orderSubmit);
					Intent intent = new Intent(this, PaymentFailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
		

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks are told apart by comparing view identity with the stored views.
		if(mVacationOrderCommitHouseNumSetting==v){
			dialog = new Dialog(this, R.style.Trdialog);
			View view = inflater.inflate(R.layout.hotel_price_setting, null);
			((TextView) view.findViewById(R.id.dialog_list_titel)).setText("购买数量");
			mDateListView = (ListView) view.findViewById(R.id.dialog_list_list);
			// Row taps arrive in onItemClick, which tells the two dialogs apart by the row's
			// holder type.
			mDateListView.setOnItemClickListener(this);
			mDateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mDateListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			dialog.setContentView(view);
			dialog.show();
		}else if(mBuy==v){
			// A failed check stops here; the toast from checkData is the only feedback.
			if(checkData()){
				Intent intent = new Intent();
				MobclickAgent.onEvent(this, "ticket_submit");
				// Flagged ticket types skip direct submission and pass all form values, the
				// search, the product and the chosen item to the confirm screen.
				if(isConfirm){
					intent.setClass(this, SurroundOrderConfirmActivity.class);
					intent.putExtra("order_confirm_type", "HWZT02");
					intent.putExtra("allPrice", mVacationOrderCommitPriced.getText().toString());
					intent.putExtra("reMark", mOtherRequest.getText().toString());
					intent.putExtra("contMan", mContacts.getText().toString());
					intent.putExtra("contPhone", mContactsNum.getText().toString());
					intent.putExtra("houseNumber", mHouseNum.getText().toString());
					intent.putExtra("calendar_search", mSearch);
					intent.putExtra("product_detail", mHomeDetailBean);
					intent.putExtra(VACATION_HOUSEITME, mHomeDetailBean.mSurroundItems.get(mHousePostion));
					startActivity(intent);
				}else{
					requestDate();
				}
			}
		}else if(mVacationOrderCommitDataSetting==v){
			Intent intent = new Intent();
			intent.putExtra("calendar_search", mSearch);
			intent.setClass(SurroundingOrderCommitActivity.this, SingleTravelCalendarActivity.class);
			// Request code 2 matches the check in onActivityResult, which reloads the product for
			// the new dates.
			startActivityForResult(intent, 2);
		}else if(mVacationOrderCommitHouseTypeSetting==v){
			dialog = new Dialog(this, R.style.Trdialog);
			View view = inflater.inflate(R.layout.hotel_price_setting, null);
			((TextView) view.findViewById(R.id.dialog_list_titel)).setText("门票类型");
			mHouseListView = (ListView) view.findViewById(R.id.dialog_list_list);
			mHouseListView.setOnItemClickListener(this);
			mHouseListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mHouseListView.setAdapter(mHouseAdapter);
			mHouseAdapter.notifyDataSetChanged();
			dialog.setContentView(view);
			dialog.show();
		}else if(mBack == v){
			finish();
		}
	}

	private void showUpdateView(Intent data) {
		// Accepts either the launch intent or the calendar result, since both use the
		// "calendar_search" key.
		mSearch = (HotelMainSearch) data.getSerializableExtra("calendar_search");
		if (mSearch == null) {
			mSearch = new HotelMainSearch();
			initDates();
		}
		String now = null;
		String next = null;
		// The first date is shown and starts the query range; the last date ends it. With one
		// date, both ends are the same. With none, both stay null.
		if (mSearch.selectedDates.size() > 0) {
			now = Util.getNowTime(mSearch.selectedDates.get(0));
			next = Util.getNowTime(mSearch.selectedDates.get(mSearch.selectedDates.size() - 1));
			mDataSettings.setText(now);
		}
		doSearch(now, next);
	}
	/*
	 * 查询
	 */
	private void doSearch(String now, String next) {
		// Resets the type choice so it matches the first item, which updateView shows after the
		// response arrives.
		mHousePostion = 0;
		RequestParams rp = new RequestParams();
		rp.put("productID", mProductID);
		rp.put("startDate", Util.stringTodata(now));
		rp.put("endDate", Util.stringTodata(next));
		// Screen width in pixels is sent along with the query.
		rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(SurroundingOrderCommitActivity.this)));
		HttpClient.getInstance().post("API_v1_productInfo.aspx?", rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					mHomeDetailBean = ProductDetailBean.createData(response.toString());
					mHouseAdapter.mDateList.clear();
					// The type dialog's adapter now shows the freshly loaded items.
					mHouseAdapter.mDateList = mHomeDetailBean.mSurroundItems;
					updateView();
				} catch (JSONException e) {
					// A JSON parse failure keeps the previous detail and shows a toast.
					showCustomToast(getString(R.string.json_error));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showCustomToast(getString(R.string.net_error));
			}
		});
	}
	
	/**
	 * Adapter for the quantity dialog, listing the fixed string array.
	 */
	class dataItemAdapter extends BaseAdapter {
		private List<String> mDateList;
		private Context mContext;

		public dataItemAdapter(Context context, List<String> list) {
			mDateList = list;
			mContext = context;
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
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.hotel_date_list_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.hotel_date_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// Binding also re-checks the row that matches the current selection.
			holder.bindData(mDateList.get(position),position);
			return convertView;
		}
	}
	/**
	 * Adapter for the ticket-type dialog; its list is swapped on each product load.
	 */
	class houseItemAdapter extends BaseAdapter {
		private List<ProductDetailBean.SurroundItem> mDateList = new ArrayList<ProductDetailBean.SurroundItem>();
		private Context mContext;

		public houseItemAdapter(Context context) {
			mContext = context;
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
			SurroundItemHolder holder;
			if (convertView == null) {
				holder = new SurroundItemHolder();
				convertView = inflater.inflate(R.layout.hotel_date_list_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.hotel_date_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (SurroundItemHolder) convertView.getTag();
			}
			holder.bindData(mDateList.get(position),position);
			return convertView;
		}
	}
	class ItemHolder {
		TextView text;
		CheckBox checkBox;

		public void bindData(String st,int ps) {
			text.setText(st);
			// Re-checks the previously chosen quantity row so reopening the dialog shows the
			// current choice.
			if(mPostion == ps){
				mDateListView.setItemChecked(ps, true);
			}
		}
	}
	class SurroundItemHolder {
		TextView text;
		CheckBox checkBox;

		public void bindData(ProductDetailBean.SurroundItem st,int ps) {
			text.setText(st.houseName);
			// Marks the current ticket type as checked when its row is bound.
			if(mHousePostion == ps){
				mHouseListView.setItemChecked(ps, true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// The tapped row's holder type shows which dialog sent the click: ItemHolder means
		// quantity, SurroundItemHolder means ticket type.
		Object bObject = view.getTag();
		if(bObject instanceof ItemHolder){
			mPostion = position;
			mHouseNum.setText(String.valueOf(mPostion+1));
		}else if(bObject instanceof SurroundItemHolder){
			mHousePostion = position;
			mHouseTypeSetting.setText(mHomeDetailBean.mSurroundItems.get(position).houseName);
		}
		// With no product loaded, or an index beyond the item list, the dialog just closes and the
		// total is not recomputed.
		if(mHomeDetailBean == null || mHomeDetailBean.mSurroundItems.size() <= mHousePostion){
			dialog.dismiss();
			return;
		}
		int manoy = 0;
		// Recomputes the total for the chosen type in the same way as updateView. Example: prices
		// "80" and "120" with quantity 3 give 600.
		for(int i=0;i<mHomeDetailBean.mSurroundItems.get(mHousePostion).mPrices.size();i++){
			ProductDetailBean.SurroundPrice Price = mHomeDetailBean.mSurroundItems.get(mHousePostion).mPrices.get(i);
			manoy += Integer.valueOf(Price.price);
		}
		// Refreshes the confirm flag so the Buy path follows the newly chosen ticket type.
		isConfirm = false;
		for(int i=0;i<mHomeDetailBean.mSurroundItems.get(mHousePostion).mPrices.size();i++){
			if(mHomeDetailBean.mSurroundItems.get(mHousePostion).mPrices.get(i).isConfirm){
				isConfirm = true;
				break;
			}
		}
		mVacationOrderCommitPriced.setText("订单总额：￥"+Integer.valueOf(mHouseNum.getText().toString())*manoy);
		dialog.dismiss();
	}
}
