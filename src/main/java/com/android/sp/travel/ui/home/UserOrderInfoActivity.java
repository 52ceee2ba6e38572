package com.android.sp.travel.ui.home;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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

/**
 * Loads one order by its number and shows status, price, contact and check-in date.
 */
public class UserOrderInfoActivity extends TravelActivity {

	private String mMode = "01";
	private OrderInfolBean orderinfobean;

	private TextView mName;
	private TextView mOrderNum;
	private TextView mStatus;
	private TextView mCheckIn;
	private TextView mPayInfo;

	private TextView mPayAll;
	private TextView mIsShowPhone;

	private TextView mContacts;
	private TextView mContastsPhone;
	private Button mUserCleanCacheOk;

	private ImageButton mBack;
	private TextView mHeaderTvTextContent;
	private LinearLayout mPayLayout;
	private Dialog mDialog;

	private ImageButton mHeaderIvRightFrRight;

	private LinearLayout mTopRight;
	private String orderno;
	public static final String USER_ORDER_ID = "orderNO";

	private LinearLayout mOrderPayWySetting;

	@Override
	protected int initPageLayoutID() {

		return R.layout.order_status;
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initOnClicker() {
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void f() {

		// The activity needs extras. If orderNO is absent, orderno stays null and is still posted.
		if (getIntent().getExtras().containsKey(USER_ORDER_ID)) {
			// The extra is cast to String, so it must be put as a String.
			orderno = (String) getIntent().getExtras().getSerializable(
					USER_ORDER_ID);
		}

		mName = (TextView) findViewById(R.id.order_product_name);
		mOrderNum = (TextView) findViewById(R.id.order_status_order_num);
		mStatus = (TextView) findViewById(R.id.order_status_status);
		mCheckIn = (TextView) findViewById(R.id.order_status_checkin);
		mPayAll = (TextView) findViewById(R.id.order_status_pay);

		mContacts = (TextView) findViewById(R.id.order_status_contacts_name);
		mContastsPhone = (TextView) findViewById(R.id.order_status_contacts_num);
		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setOnClickListener(this);
		mHeaderTvTextContent = (TextView) findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("订单详情");
		mPayLayout = (LinearLayout) findViewById(R.id.order_status_pay_layout);

		mHeaderIvRightFrRight = (ImageButton) findViewById(R.id.header_iv_right_for_right);

		mTopRight = (LinearLayout) findViewById(R.id.header_iv_image_right);

		mOrderPayWySetting = (LinearLayout) findViewById(R.id.order_status_setting);
		mOrderPayWySetting.setOnClickListener(this);
		mIsShowPhone = (TextView) findViewById(R.id.is_show_phone);
		asynpost();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (mBack == v) {
			finish();
		}
	}

	private void asynpost() {
		RequestParams pr = new RequestParams();
		pr.put("orderNo", orderno);
		HttpClient.getInstance().post("API_v1_user_orderInfo.aspx", pr,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);

						// If parsing fails, a json_error toast is shown and the views keep their
						// layout defaults.
						try {
							orderinfobean = OrderInfolBean
									.createData(response.toString());
							updateView();
						} catch (JSONException e) {
							showCustomToast(getString(R.string.json_error));
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private void updateView() {

		mName.setText(orderinfobean.productName);
		mOrderNum.setText(orderinfobean.orderNo);
		// from must be non-null. Orders whose from is "TC" always read as confirmed, whatever
		// their state codes.
		if (orderinfobean.from.equals("TC")) {
			mStatus.setText("已确认");
		} else if ("30".equals(orderinfobean.orderState)) {
			if ("80".equals(orderinfobean.orderPayState)) {
				mStatus.setText("已付款");
			} else {
				mStatus.setText("已确认，未付款");
				mPayLayout.setVisibility(View.VISIBLE);
			}
		} else if ("40".equals(orderinfobean.orderState)) {
			mStatus.setText("待确认");
		} else if ("1600".equals(orderinfobean.orderState)) {
			mStatus.setText("已失效");
		} else if ("1800".equals(orderinfobean.orderState)) {
			mStatus.setText("已拒绝");
		}
		mPayAll.setText("￥" + orderinfobean.price);
		mContacts.setText(orderinfobean.contact);
		mContastsPhone.setText(orderinfobean.mobile);

		// For "TC" orders the pay section is always hidden, even if set visible above.
		if (orderinfobean.from.equals("TC")) {
			mPayLayout.setVisibility(View.GONE);
			// For "TC" orders the check-in value is cut at the first space, so "abc def" shows as
			// "abc".
			if (orderinfobean.checkinDate.contains(" ")) {
				int tmp = orderinfobean.checkinDate.indexOf(" ");
				mCheckIn.setText(orderinfobean.checkinDate.substring(0, tmp));
			} else {
				mCheckIn.setText(orderinfobean.checkinDate);
			}
		} else {
			mCheckIn.setText(orderinfobean.checkinDate);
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
