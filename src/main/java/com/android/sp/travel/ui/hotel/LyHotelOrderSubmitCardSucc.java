/*
 * Submits a hotel booking with credit card and ID details as soon as the screen is set up, then
 * shows the result. initScreen reads the booking values and the card fields added by
 * LyHotelOrderSubmitCard from one extras bundle. requestDate posts all of them as form parameters
 * to GetSubmitOrder.aspx. On success the JSON reply is parsed into orderSubmitBean, which onClick
 * needs before it will open the order detail screen.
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

public class LyHotelOrderSubmitCardSucc extends TravelActivity {

	private ImageButton back;
	private HotelMainSearch mSearch;
	private HotelItemLy mItemLy;
	private HotelItemRoomLy.AllPricePolicy mPolicy;
	private int mAllPrice;
	private String mHouseNumber;
	private String mContacts;
	private String mPhone;
	private String arriveTime;
	/**
	 * The previous screen trims these card and ID values and checks that none is empty; here they
	 * are passed on unchanged.
	 */
	private String creditCardType;
	private String creditCardNo;
	private String verifyCode;
	private String validDate;
	private String certType;
	private String certNo;
	private String cardholderName;
	private String cardholderMobile;
	private TextView mTitle;
	private TextView mSuccMessage;
	private TextView mParameter;
	/**
	 * Null until a successful reply has been parsed.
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
		// screen must have supplied those extras.
		Bundle bundle = getIntent().getExtras();
		mSearch = (HotelMainSearch) bundle.getSerializable("calendar_search");
		mItemLy = (HotelItemLy) bundle.getSerializable("hotel_ly_info");
		mPolicy = (HotelItemRoomLy.AllPricePolicy) bundle.getSerializable("house_item");
		mAllPrice = bundle.getInt("allPrice");
		mContacts = bundle.getString("contMan");
		mPhone = bundle.getString("contPhone");
		mHouseNumber = bundle.getString("houseNumber");
		arriveTime = bundle.getString("arriveTime");
		// 信用卡相关
		creditCardType = bundle.getString("creditCardType");
		creditCardNo = bundle.getString("creditCardNo");
		verifyCode = bundle.getString("verifyCode");
		validDate = bundle.getString("validDate");
		certType = bundle.getString("certType");
		certNo = bundle.getString("certNo");
		cardholderName = bundle.getString("cardholderName");
		cardholderMobile = bundle.getString("cardholderMobile");

		mSuccMessage = (TextView) findViewById(R.id.success_message);
		mParameter = (TextView) findViewById(R.id.success_parameter);

		// Sent during screen setup, before any tap on this screen.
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
		// Does nothing until a reply with a non-empty orderId has been parsed.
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

		// 酒店ID
		re.put("hotelId", mItemLy.productID);
		// 酒店名字
		re.put("proName", mItemLy.title);
		// 酒店产品类型
		re.put("productType", mItemLy.proTypeID);
		// 房型ID
		re.put("roomTypeId", mPolicy.roomTypeId);
		// 政策ID
		re.put("policyId", mPolicy.priceID);
		// 房间数量
		re.put("rooms", mHouseNumber);
		// 联系人姓名
		re.put("contactName", mContacts);
		// 联系人手机号码
		re.put("contactMobile", mPhone);
		// 入住人手机号码
		re.put("guestMobile", mPhone);
		// 入住人姓名
		re.put("guestName", mContacts);
		// 预计到店时间
		re.put("arriveTime", arriveTime);

		// 订单总价
		re.put("totalPirce", String.valueOf(mAllPrice));
		// 每日房价 以英文分号分开
		StringBuffer tmp = new StringBuffer();
		// Builds the semicolon-joined nightly list: three nights at 288, 288 and 310 become
		// "288;288;310", since no separator follows the last entry.
		for (int i = 0; i < mPolicy.allPrices.size(); i++) {
			tmp.append(mPolicy.allPrices.get(i).price);
			if (i < mPolicy.allPrices.size() - 1)
				tmp.append(";");
		}
		re.put("dayPrice", tmp.toString());

		// Sent along with the card fields; on the previous screen a value of 2 selected the
		// prepayment wording and any other value the guarantee wording.
		re.put("danBaoType", String.valueOf(mPolicy.danBaoType));

		// 信用卡发卡银行
		re.put("creditCardType", creditCardType);
		// 信用卡卡号
		re.put("creditCardNo", creditCardNo);
		// 信用卡验证码
		re.put("verifyCode", verifyCode);
		// 信用卡有效日期
		re.put("validDate", validDate);
		// 证件类型
		re.put("certType", certType);
		// 证件号码
		re.put("certNo", certNo);
		// 持卡人手机号码
		re.put("cardholderMobile", cardholderMobile);
		// 持卡人姓名
		re.put("cardholderName", cardholderName);

		// The first selected date becomes comeDate and the last becomes leaveDate, so
		// selectedDates must not be empty.
		re.put("comeDate", Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(0))));
		re.put("leaveDate",
				Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(mSearch.selectedDates.size() - 1))));
		// 用户ID
		if (!Util.isEmpty(UserData.getUserID(this)))
			re.put("userID", UserData.getUserID(this));
		// Same endpoint as the booking without a card; the card parameters are what differ.
		HttpClient.getInstance().postlv( "GetSubmitOrder.aspx?", re,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						showCustomToast("提交订单成功");
						mSuccMessage.setText("订单已提交成功");
						orderSubmitBean = LyOrderSubmitBean.getOrderBean(response.toString());
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// On failure only the network-error toast appears; orderSubmitBean stays
						// null, so the detail button does nothing.
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onStart() {
						// Opens before the request and is closed in onFinish.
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
