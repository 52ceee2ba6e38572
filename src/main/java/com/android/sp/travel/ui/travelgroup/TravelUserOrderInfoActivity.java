/*
 * Shows the details of one order fetched from the server by its order number. initData reads the
 * number from the intent extras, then initView finds the views, hides the pay section, sets the
 * title and fires the request. On success the JSON is parsed into an OrderInfolBean and updateView
 * fills contact, number, product, date, phone and a status label. A parse error or a network
 * failure shows the network-error toast instead.
 */
package com.android.sp.travel.ui.travelgroup;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.bean.OrderInfolBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelUserOrderInfoActivity extends TravelActivity {
	/**
	 * Extras key for the order number; it is read with getSerializable and cast, so the value must
	 * be a String.
	 */
	public static final String USER_ORDER_ID = "orderNO";

	private OrderInfolBean orderinfobean;

	private String orderno;

	private TextView mOrderNum;
	private TextView mOrderState;
	private TextView mPayMoney;
	private TextView mProName;
	private TextView mTravelDate;
	private TextView mTravelPeople;
	private TextView mInsurance;
	private TextView mName;
	private TextView mPhone;
	private TextView mEmail;
	private TextView mRemark;
	private LinearLayout mPay;
	private TextView mTitle;

	@Override
	protected int initPageLayoutID() {

		return R.layout.travel_group_order_info;

	}

	@Override
	protected void initData() {
		// Without this key orderno stays null and is passed to the request as is.
		if (getIntent().getExtras().containsKey(USER_ORDER_ID)) {
			orderno = (String) getIntent().getExtras().getSerializable(USER_ORDER_ID);
		}
		initView();
	}

	private void initView() {
		mOrderNum = (TextView) findViewById(R.id.travel_group_info_num);
		mOrderState = (TextView) findViewById(R.id.travel_group_info_status);
		mPayMoney = (TextView) findViewById(R.id.travel_group_info_pay);
		mProName = (TextView) findViewById(R.id.travel_group_info_name);
		mTravelDate = (TextView) findViewById(R.id.travel_group_info_checkin);
		mTravelPeople = (TextView) findViewById(R.id.travel_group_info_count);
		mInsurance = (TextView) findViewById(R.id.travel_group_info_insurance);
		mName = (TextView) findViewById(R.id.travel_group_info_contacts_name);
		mPhone = (TextView) findViewById(R.id.travel_group_info_contacts_mobile);
		mEmail = (TextView) findViewById(R.id.travel_group_info_contacts_email);
		mRemark = (TextView) findViewById(R.id.travel_group_info_contacts_remark);
		mPay = (LinearLayout) findViewById(R.id.order_pay_wy_setting);
		// The pay section is always hidden on this screen.
		mPay.setVisibility(View.GONE);
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mTitle.setText("订单详情");
		// The request goes out only after every view is found, since updateView writes to them.
		asynpost();
	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Back is matched by view id because this class keeps no field for the back button.
		if (R.id.header_iv_image_backs == v.getId()) {
			finish();
		}
	}

	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {

	}

	private void asynpost() {
		RequestParams rp = new RequestParams();
		rp.put("orderNo", orderno);
		HttpClient.getInstance().post("API_v1_user_orderInfo.aspx", rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// A null bean leaves the views untouched; a JSONException shows the
					// network-error toast.
					orderinfobean = OrderInfolBean.createData(response.toString());

					if (orderinfobean != null) {
						updateView();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showCustomToast(getString(R.string.net_error));
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showCustomToast(getString(R.string.net_error));
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private void updateView() {
		mName.setText(orderinfobean.contact);
		mOrderNum.setText(orderinfobean.orderNo);
		mProName.setText(orderinfobean.productName);
		mTravelDate.setText(orderinfobean.checkinDate);
		mPhone.setText(orderinfobean.mobile);
		// State "30" with pay state "80" reads as paid, and any other "30" as confirmed but
		// unpaid; "40" is awaiting confirmation, "1600" expired, "1800" rejected. Any other state
		// leaves the label as the layout set it.
		if ("30".equals(orderinfobean.orderState)) {
			if ("80".equals(orderinfobean.orderPayState)) {
				mOrderState.setText("已付款");
			} else {
				mOrderState.setText("已确认，未付款");
			}
		} else if ("40".equals(orderinfobean.orderState)) {
			mOrderState.setText("待确认");
		} else if ("1600".equals(orderinfobean.orderState)) {
			mOrderState.setText("已失效");
		} else if ("1800".equals(orderinfobean.orderState)) {
			mOrderState.setText("已拒绝");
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
}
