/*
 * Collects a hotel order and sends it either to confirmation or to payment. It reads the search
 * dates, hotel and room type from the launching intent's extras, shows the stay span, and shows a
 * total equal to the summed nightly prices times the chosen room count. On buy it checks the
 * contact fields. If any night's price is flagged for confirmation, it hands every order field to
 * HotelOrderConfirmActivity. Otherwise it posts the order itself, requests a payment transaction
 * number, starts the UnionPay plugin, and onActivityResult routes the plugin's answer to a success
 * or failure screen.
 */
package com.android.sp.travel.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelInfoItem;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.bean.PaymentBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 酒店下单界面
 */
public class HotelOrderCommitActivity extends TravelActivity {

	private ImageButton mBack;
	private TextView mTitle;
	private TextView mTitel;
	private TextView mHouseType;
	private TextView mDate;

	private EditText mOtherRequest;
	private EditText mContacts;
	private EditText mContactsNum;

	private TextView mAllMoney;
	private TextView mHouseNum;
	private Button mBuy;
	private Dialog dialog;

	private HotelMainSearch mSearch;

	private HotelInfoItem mInfoItem;

	private HotelInfoItem.houseItem mItem;
 

	private dataItemAdapter mAdapter;
	private LayoutInflater inflater;
	private ListView mDateListView;
	/**
	 * Index of the selected room-count row: bindData uses it to show that row checked, and
	 * onItemClick turns it into a count of index plus one.
	 */
	private int mPostion = 0;
	/**
	 * Sum of every night's price for one room, built with += in initView, so it starts from zero
	 * only once per activity instance.
	 */
	private int mAllNightPrice;
	/**
	 * Number of nights; for example selected dates of the 1st, 2nd and 3rd give 2, because the
	 * last date counts as check-out.
	 */
	private int mLiveDayCount;
	
	/**
	 * True when at least one night's price has isConfirm set; onClick uses it to choose the
	 * confirmation path instead of paying here.
	 */
	private boolean isConfirm;

 

	@Override
	protected void initData() {
		 // All three extras must be present, because initView dereferences each of them without a
		 // check.
		 Bundle bundle = getIntent().getExtras();
		mSearch = (HotelMainSearch) bundle.getSerializable("calendar_search");
		mInfoItem = (HotelInfoItem) bundle.getSerializable("hotel_INFOITME");
		mItem =  (HotelInfoItem.houseItem) bundle.getSerializable("house_item");
  
	 
		// initView reads mSearch, mInfoItem and mItem, so it must run after the extras are
		// unpacked.
		initView();
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mTitle.setText("订单提交");
 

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
 
		return R.layout.hotel_order_info;
	}
	private void initView() {

 

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAdapter = new dataItemAdapter(this, Arrays.asList(getResources()
				.getStringArray(R.array.hotel_house_number)));

		mTitel = (TextView) findViewById(R.id.hotel_order_commit_titel);
		mTitel.setText(mInfoItem.proName);

		mHouseType = (TextView) findViewById(R.id.hotel_order_commit_dsc);
		mHouseType.setText(mItem.stitle);
		
		mDate = (TextView) findViewById(R.id.hotel_order_commit_date);
	 
		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setOnClickListener(this);
		
		// Builds text of the form first date, "至", last date, then "  共N晚", with each date
		// formatted by Util.getNowTime.
		StringBuffer buffer = new StringBuffer();
		Calendar server_time = Calendar.getInstance();
		server_time.setTime(mSearch.selectedDates.get(0));
		buffer.append(Util.getNowTime(mSearch.selectedDates.get(0)));
		buffer.append("至");
		Calendar server_time2 = Calendar.getInstance();
		server_time2.setTime(mSearch.selectedDates.get(mSearch.selectedDates.size()-1));
		buffer.append(Util.getNowTime(mSearch.selectedDates.get(mSearch.selectedDates.size()-1)));
		mLiveDayCount = mSearch.selectedDates.size() - 1;
		buffer.append("  共" + mLiveDayCount + "晚");
		mDate.setText(buffer.toString());
		 
		// Example: nightly prices 300 and 350 give mAllNightPrice 650.
		for(int i=0;i<mItem.allPrices.size();i++){
 
			mAllNightPrice += mItem.allPrices.get(i).price;
			
		}
		
		// Stops at the first confirm-flagged night, since one is enough to require confirmation.
		for(int i=0;i<mItem.allPrices.size();i++){
			 
			if(mItem.allPrices.get(i).isConfirm){
				 
				isConfirm =true;
				break;
			}
			
		}
		
 
		mHouseNum = (TextView) findViewById(R.id.hotel_order_commit_houseNum);
		mOtherRequest = (EditText) findViewById(R.id.hotel_order_commit_addRequest);
		
 

		mContacts = (EditText) findViewById(R.id.hotel_order_commit_contacts_name);
		mContactsNum = (EditText) findViewById(R.id.hotel_order_commit_contacts_num);

		mAllMoney = (TextView) findViewById(R.id.hotel_order_commit_allmonay);
		// The room-count view's initial layout text must parse as an integer; with "1" and 650 per
		// stay this shows "订单总额：￥650", a format that requestDate later parses.
		mAllMoney.setText("订单总额：￥"+mAllNightPrice*Integer.valueOf(mHouseNum.getText().toString()));

		mBuy = (Button) findViewById(R.id.hotel_order_commit_buy);
		mBuy.setOnClickListener(this);
	 
	}
	
	/**
	 * Checks the name, then that the mobile is non-empty, then that it passes Util.isMobileValid;
	 * only the first failure is toasted, and true means all three passed.
	 */
	private boolean checkData(){
		boolean success = false;
 
		if (Util.isEmpty(mContacts.getText().toString().trim())) {
			showCustomToast("联系人不能为空");
		} else if (Util.isEmpty(mContactsNum.getText().toString().trim())) {
			showCustomToast("联系人手机号码不能为空");

		} else if (!Util.isMobileValid(mContactsNum.getText().toString().trim())) {
			showCustomToast("联系人手机号码不符合规则");
		} else {
			success = true;
		}
		
		return success;
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A tap on either the count text or its surrounding layout opens a fresh room-count
		// dialog; row taps go to this activity's onItemClick.
		if(mHouseNum == v || v.getId() == R.id.hotel_order_commit_houseNum_layout){
			
			// Kept in a field so onItemClick can dismiss the dialog that was opened last.
			dialog = new Dialog(this, R.style.Trdialog);
			View contentView = inflater.inflate(R.layout.hotel_price_setting,null);
			TextView textview = (TextView) contentView.findViewById(R.id.dialog_list_titel);
			textview.setText("选择房间数");
			mDateListView = (ListView) contentView.findViewById(R.id.dialog_list_list);
			mDateListView.setCacheColorHint(Color.WHITE);
			mDateListView.setOnItemClickListener(this);
			mDateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mDateListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			dialog.setContentView(contentView);
			dialog.show();
			
		}else if(mBuy == v){
		 
			if(checkData()){
			    
			    Intent intent = new Intent();
				MobclickAgent.onEvent(this, "hotel_submit");  

			   // Passes the total as its full display string; HotelOrderConfirmActivity strips the
			   // prefix and submits with the "HWZT02" state given here.
			   if(isConfirm)	{  
				   
				    intent.setClass(this, HotelOrderConfirmActivity.class);
				    intent.putExtra("order_confirm_type", "HWZT02");
                    intent.putExtra("allPrice", mAllMoney.getText().toString());
                    intent.putExtra("reMark",mOtherRequest.getText().toString());
                    intent.putExtra("contMan",mContacts.getText().toString());
                    intent.putExtra("contPhone",mContactsNum.getText().toString());
                    intent.putExtra("houseNumber",mHouseNum.getText().toString());
                    intent.putExtra("calendar_search",mSearch);
                    intent.putExtra("hotel_INFOITME",mInfoItem);
                    intent.putExtra("house_item",mItem);
                    startActivity(intent);
				   
			   }else{
			 
			   // Without confirmation, the order is submitted here with state "HWZT01" and payment
			   // follows on success.
			   requestDate();
			   }
			 }
			
		}else if(mBack == v){
			// Asks HttpClient to cancel requests tied to self before closing, so pending
			// submissions do not call back into a finished screen.
			HttpClient.getInstance().cancelRequest(self,
					true);
			finish();
		}
		
	}
	
	 
	
    /**
     * Posts the order fields and the derived price; on result 0 it chains into requestPurchease,
     * and on any other result or a failed parse it shows a failure toast.
     */
    private void requestDate() {
	 
		RequestParams re = new RequestParams();
 
		re.put("productID", mInfoItem.productID);
		re.put("proName", mInfoItem.proName);
		re.put("productType", mInfoItem.proTypeID);
		re.put("houseType", mItem.houseType);
		re.put("houseCount", mHouseNum.getText().toString());
		re.put("contact", mContacts.getText().toString());
		re.put("mobile", mContactsNum.getText().toString());
		re.put("remark", mOtherRequest.getText().toString());
		re.put("confirmState", "HWZT01");
		// Takes the text two characters past "：", skipping "：" and "￥"; for example "订单总额：￥650"
		// yields "650".
		re.put("price", mAllMoney.getText().toString()
				.substring(mAllMoney.getText().toString().indexOf("：")+2).trim());
		// Check-in is the first selected date and check-out the last, each formatted and then
		// converted by Util.stringTodata.
		re.put("inHotelTime", Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(0))));
		re.put("outHotelTime", Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(mSearch.selectedDates.size() - 1))));
		re.put("proPrice", mInfoItem.memberPrice);

		// userID is sent only when a stored user ID exists, so orders can also be placed without
		// it.
		if (!Util.isEmpty(UserData.getUserID(this))) {
			re.put("userID", UserData.getUserID(this));
		}
		
		
	    HttpClient.getInstance().post(
				"API_v1_orderSubmit.aspx?", re,
				new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						 
						 // Stored in a field because requestPurchease reads its order number and
						 // total, and onActivityResult forwards it to the result screens.
						 orderSubmit = OrderSubmit.getOrderSubmit(response.toString());
						 if(orderSubmit!=null){
							 if(orderSubmit.result==0){

								 requestPurchease();
							 }else{
								showCustomToast("订单提交失败！"); 
							 }
						 }else{
							 showCustomToast("订单提交失败！"); 
						 }
 
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));

					}

					public void onStart() {
						showLoadingDialog("正在提交订单....");

						super.onStart();
					}

					public void onFinish() {
						dismissLoadingDialog();
						super.onFinish();
					}
				});

	} 

    /**
     * Set by the order-submit callback and shared by the payment request and the payment result
     * handling.
     */
    OrderSubmit orderSubmit;
    PaymentBean purchaseBean;

    /**
     * Mode string passed unchanged to the UnionPay plugin.
     */
    private String mMode = "00";
    /**
     * Requests a payment transaction number for the submitted order. The plugin starts only when
     * result is 0, respCode is "00" and tn is non-empty; respCode "22" shows a
     * duplicate-submission toast, and every other outcome gives no feedback.
     */
    private void requestPurchease() {
		RequestParams rp = new RequestParams();
 
		rp.put("orderNo", orderSubmit.orderNO);
		rp.put("proName", orderSubmit.proName);
		rp.put("totalSum", orderSubmit.payTotal);
	 
		HttpClient.getInstance().post(
				"payment/API_v1_purchase.aspx", rp,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						purchaseBean = PaymentBean
								.getPaymentBean(response.toString());
						if (purchaseBean != null) {
							if (purchaseBean.result == 0) {
								if (purchaseBean.respCode.equals("00")
										&& !TextUtils.isEmpty(purchaseBean.tn)) {

									doStartUnionPayPlugin(
											HotelOrderCommitActivity.this,
											purchaseBean.tn, mMode);

								} else if (purchaseBean.respCode.equals("22")) {
									showCustomToast("重复提交订单,请重新提交订单支付.");
								}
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
	 * Records an analytics event, then launches the plugin with the transaction number; its
	 * outcome returns through onActivityResult.
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		MobclickAgent.onEvent(this, "hotel_buy_num");  
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				tn, mode);
	}

	/**
	 * "success" opens PaymentSuccessActivity, while "fail" and "cancel" both open
	 * PaymentFailActivity, each carrying orderSubmit. A null result intent or any other value
	 * leaves the screen as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}

		String payResult = data.getExtras().getString("pay_result");
		if (payResult.equalsIgnoreCase("success")) {

			Bundle bundle = new Bundle();
			bundle.putSerializable("order_submit", orderSubmit);
			Intent intent = new Intent(this, PaymentSuccessActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			return;
		}
  
		else if (payResult.equalsIgnoreCase("fail")) {
 
			Bundle bundle = new Bundle();
			bundle.putSerializable("order_submit", orderSubmit);
			Intent intent = new Intent(this, PaymentFailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			return;
		}
  
		else if (payResult.equalsIgnoreCase("cancel")) {
			// 取消订单
			Bundle bundle = new Bundle();
			bundle.putSerializable("order_submit", orderSubmit);
			Intent intent = new Intent(this, PaymentFailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}

	/**
	 * Lists the room-count labels from the hotel_house_number array; row i is read as i + 1 rooms
	 * in onItemClick.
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
			final ItemHolder holder;

			// Recycled rows reuse the holder stored in the view's tag instead of looking up the
			// TextView again.
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.hotel_date_list_item,
						null);

				holder.text = (TextView) convertView
						.findViewById(R.id.hotel_date_list_item_name);

				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			holder.bindData(mDateList.get(position), position);

			return convertView;
		}
	}

	class ItemHolder {

		TextView text;

		CheckBox checkBox;

		public void bindData(String st, int ps) {
			text.setText(st);
			// Only marks the stored selection as checked and never unchecks rows, relying on the
			// list's single-choice mode to clear the others.
			if (mPostion == ps) {
				mDateListView.setItemChecked(ps, true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
		// Example: tapping the third row sets the count to 3, and with 650 per room the total
		// becomes "订单总额：￥1950".
		mPostion = arg2;
		mHouseNum.setText(String.valueOf(mPostion + 1));
		
		mAllMoney.setText("订单总额：￥"+mAllNightPrice*Integer.valueOf(mHouseNum.getText().toString()));
		
		dialog.dismiss();
	}

}
