/*
 * Submits a hotel booking as soon as the screen is set up, then shows the result. initScreen reads
 * the search, hotel, price policy, total, contact and arrival values from the launching Intent's
 * extras. requestDate turns them into form parameters and posts them to GetSubmitOrder.aspx. The
 * JSON handler shows a loading dialog around the call and, on success, stores the parsed order in
 * orderSubmitBean, which onClick needs before it will open the order detail screen.
 */
package com.android.sp.travel.ui.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelItemLy;
import com.android.sp.travel.bean.HotelItemRoomLy;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.bean.LyOrderSubmitBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.home.UserOrderInfoActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class LyHotelOrderCommitSuccActivity extends TravelActivity {

	private ImageButton back;
	private HotelMainSearch mSearch;
	private HotelItemLy mItemLy;
	private HotelItemRoomLy.AllPricePolicy mPolicy;
	/**
	 * Order total as an int, sent as the totalPirce string; it is taken from the extras as given,
	 * not summed from the daily prices.
	 */
	private int mAllPrice;
	private String mHouseNumber;
	private String mContacts;
	private String mPhone;
	private String arriveTime;
	private TextView mTitle;
	private TextView mSuccMessage;
	private TextView mParameter;
	/**
	 * Stays null until the submit request succeeds; onClick checks it before opening order
	 * details.
	 */
	private LyOrderSubmitBean orderSubmitBean;

	@Override
	protected int initPageLayoutID() {
		return R.layout.order_confirm;
	}

	@Override
	protected void initScreen() {
		back = (ImageButton) findViewById(R.id.backs);
		back.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mTitle.setText("预订结果");
		// requestDate dereferences mItemLy, mPolicy and mSearch without checks, so the launching
		// screen must supply those extras.
		Bundle bundle = getIntent().getExtras();
		mSearch = (HotelMainSearch) bundle.getSerializable("calendar_search");
		mItemLy = (HotelItemLy) bundle.getSerializable("hotel_ly_info");
		mPolicy = (HotelItemRoomLy.AllPricePolicy) bundle.getSerializable("house_item");
		mAllPrice = bundle.getInt("allPrice");
		mContacts = bundle.getString("contMan");
		mPhone = bundle.getString("contPhone");
		mHouseNumber = bundle.getString("houseNumber");
		arriveTime = bundle.getString("arriveTime");

		mSuccMessage = (TextView) findViewById(R.id.success_message);
		mParameter = (TextView) findViewById(R.id.success_parameter);
		// The request is sent from initScreen, so it goes out as soon as the views are bound, with
		// no further tap on this screen.
		requestDate();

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
	public void onClick(View v) {
		super.onClick(v);

		// Before the reply arrives, after a failure, or when the reply has no orderId, this tap
		// does nothing.
		if (R.id.order_confirm_show_info == v.getId()) {
			if (orderSubmitBean != null && !Util.isEmpty(orderSubmitBean.orderId)) {
				Intent intent = new Intent();
				intent.putExtra("orderNO", orderSubmitBean.orderId);
				intent.setClass(this, UserOrderInfoActivity.class);
				startActivity(intent);
			}
		} else if (back == v) {
			onBackPressed();
		}
	}

	/**
	 * http请求------------------------------》
	 */
	private void requestDate() {
		RequestParams re = new RequestParams();

		re.put("hotelId", mItemLy.productID);
		re.put("proName", mItemLy.title);
		re.put("productType", mItemLy.proTypeID);
		re.put("roomTypeId", mPolicy.roomTypeId);
		re.put("policyId", mPolicy.priceID);
		re.put("rooms", mHouseNumber);
		re.put("contactName", mContacts);
		re.put("contactMobile", mPhone);
		// The contact's phone and name are reused as the guest's, so the guest fields always equal
		// the contact fields.
		re.put("guestMobile", mPhone);
		re.put("guestName", mContacts);
		re.put("arriveTime", arriveTime);
		// 订单总价
		re.put("totalPirce", String.valueOf(mAllPrice));
		// 每日房价 以英文分号分开
		StringBuffer tmp = new StringBuffer();
		// Joins each nightly price with ';' and adds none after the last: prices 300 and 320 give
		// "300;320", one night gives "300", and an empty list gives an empty string.
		for (int i = 0; i < mPolicy.allPrices.size(); i++) {
			tmp.append(mPolicy.allPrices.get(i).price);
			if (i < mPolicy.allPrices.size() - 1)
				tmp.append(";");
		}
		re.put("dayPrice", tmp.toString());

		re.put("danBaoType", String.valueOf(mPolicy.danBaoType));
		// Arrival is the first selected date and departure the last, so selectedDates needs at
		// least one entry; with a single date both fields get the same value.
		re.put("comeDate", Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(0))));
		re.put("leaveDate",
				Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(mSearch.selectedDates.size() - 1))));
		// userID is added only when a stored id is non-empty; otherwise the order is sent without
		// it.
		if (!Util.isEmpty(UserData.getUserID(this)))
			re.put("userID", UserData.getUserID(this));
		HttpClient.getInstance().postlv( "GetSubmitOrder.aspx?", re,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						showCustomToast("提交订单成功");
						mSuccMessage.setText("订单已提交成功");
						// The success text is set before parsing, so it shows whatever the parsed
						// bean turns out to hold.
						orderSubmitBean = LyOrderSubmitBean.getOrderBean(response.toString());
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// On failure only a toast appears; mSuccMessage keeps its layout text and
						// orderSubmitBean stays null.
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onStart() {
						// Shown before the request starts and paired with the dismiss in onFinish.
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

	@Override
	protected void onResume() {
		super.onResume();
	  // Paired with the call in onPause so the analytics library can time this screen.
	  MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	  MobclickAgent.onPause(this);
	}
}
