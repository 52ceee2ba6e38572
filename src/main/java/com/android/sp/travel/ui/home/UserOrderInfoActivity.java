/*
 * Shows one order's details and lets the user pay for it. initScreen takes the order number from
 * the intent, binds the views and calls asynpost. When the order-info response parses,
 * orderinfobean is set and updateView fills the screen, picking a status label from the order's
 * source and state codes. The pay row is shown only for a confirmed, unpaid order. Tapping it
 * calls requestPurchease, which gets a transaction number and starts the payment plug-in; the
 * outcome comes back in onActivityResult. The header's right button opens an action sheet whose
 * first entry dials a hotline.
 */
package com.android.sp.travel.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.bean.OrderInfolBean;
import com.android.sp.travel.bean.PaymentBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderInfoActivity extends TravelActivity implements ActionSheetView.OnActionSheetSelected,
		DialogInterface.OnCancelListener {

	/**
	 * Passed unchanged as the last argument of startPayByJAR.
	 */
	private String mMode = "01";
	/**
	 * Null until the order-info response parses; requestPurchease returns early while it is null,
	 * and onActivityResult reads its orderNo.
	 */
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
	/**
	 * The value under this key is read with getSerializable and cast to String.
	 */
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
	protected void initScreen() {

		// If the key is absent, orderno stays null and the info request is still sent.
		if (getIntent().getExtras().containsKey(USER_ORDER_ID)) {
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
		mHeaderIvRightFrRight.setOnClickListener(this);

		mTopRight = (LinearLayout) findViewById(R.id.header_iv_image_right);

		mOrderPayWySetting = (LinearLayout) findViewById(R.id.order_status_setting);
		mOrderPayWySetting.setOnClickListener(this);
		mIsShowPhone = (TextView) findViewById(R.id.is_show_phone);
		asynpost();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Views are matched by identity against the fields bound in initScreen.
		if (mBack == v) {
			finish();
		} else if (mOrderPayWySetting == v) {
			requestPurchease();
		} else if (mHeaderIvRightFrRight == v) {
			ActionSheetView.showSheet(UserOrderInfoActivity.this, this, UserOrderInfoActivity.this, false);
		}
	}

	/**
	 * Called by the action sheet with the chosen index; only index 0 does anything.
	 */
	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 0:// 拨打客服电话
			call("4000000000", UserOrderInfoActivity.this);
			break;

		default:
			break;
		}
	}

	/**
	 * ACTION_CALL dials at once without showing the dialer first; Android allows it only when the
	 * app holds the CALL_PHONE permission.
	 */
	private static void call(String number, Context ctx) {
		String uri = "tel:" + number;
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse(uri));
		ctx.startActivity(call);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Pays the order through UnionPay as uc/UserOrderStatusActivity does: the server gives a
	 * transaction number for it, and the plug-in started with it answers in onActivityResult.
	 */
	private void requestPurchease() {
		if (orderinfobean == null) {
			return;
		}
		RequestParams rp = new RequestParams();
		rp.put("orderNo", orderinfobean.orderNo);
		rp.put("proName", orderinfobean.productName);
		rp.put("totalSum", orderinfobean.price);
		HttpClient.getInstance().post("payment/API_v1_purchase.aspx", rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				PaymentBean purchaseBean = PaymentBean.getPaymentBean(response.toString());
				// The plug-in starts only if result is 0, respCode is "00" and tn is non-empty;
				// any other response is silently ignored.
				if (purchaseBean != null && purchaseBean.result == 0 && purchaseBean.respCode.equals("00")
						&& !TextUtils.isEmpty(purchaseBean.tn)) {
					UPPayAssistEx.startPayByJAR(UserOrderInfoActivity.this, PayActivity.class, null, null,
							purchaseBean.tn, mMode);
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
	 * The plug-in's "pay_result": success opens the result page of the order, fail says so in a
	 * dialog, and fail or cancel show the hotline hint.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent ends handling without any change to the screen.
		if (data == null) {
			return;
		}
		String payResult = data.getExtras().getString("pay_result");
		if (payResult.equalsIgnoreCase("success")) {
			Bundle bundle = new Bundle();
			// The order number goes to the success page under that page's own key.
			bundle.putSerializable(OrderSuccessResultActivity.OORDERSUCCESSReSULTID, orderinfobean.orderNo);
			dispatch(OrderSuccessResultActivity.class, bundle);
		} else if (payResult.equalsIgnoreCase("fail") || payResult.equalsIgnoreCase("cancel")) {
			// Both fail and cancel reveal the hotline button, the phone hint and the header's
			// right area.
			mHeaderIvRightFrRight.setVisibility(View.VISIBLE);
			mIsShowPhone.setVisibility(View.VISIBLE);
			mTopRight.setVisibility(View.VISIBLE);
		}
		// Only a failure also opens the result dialog; a cancel shows no dialog.
		if (payResult.equalsIgnoreCase("fail")) {
			mDialog = new Dialog(this, R.style.Trdialog);
			mDialog.setTitle("支付结果通知");
			View view = LayoutInflater.from(this).inflate(R.layout.user_pay_dialog, null);
			mUserCleanCacheOk = (Button) view.findViewById(R.id.user_clean_cache_ok);
			mPayInfo = (TextView) view.findViewById(R.id.pay_info);
			mPayInfo.setText("支付失败！");
			// The OK button only closes the dialog; the hotline views made visible above stay
			// shown.
			mUserCleanCacheOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			mDialog.setContentView(view);
			mDialog.show();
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

						// On a JSONException the toast is shown, and updateView is not called.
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
		// An order from source "TC" is always labelled confirmed. Otherwise state "30" with pay
		// state "80" reads paid, and "30" with any other pay state reads confirmed but unpaid and
		// shows the pay row. "40" reads awaiting confirmation, "1600" expired and "1800" rejected;
		// any other state leaves the status text unchanged.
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
		// The price string is shown after a ￥ sign.
		mPayAll.setText("￥" + orderinfobean.price);
		mContacts.setText(orderinfobean.contact);
		mContastsPhone.setText(orderinfobean.mobile);

		// For "TC" orders the pay row is hidden and the check-in text is cut at its first space; a
		// value "A B" shows as "A". Other sources show the value as received.
		if (orderinfobean.from.equals("TC")) {
			mPayLayout.setVisibility(View.GONE);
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

	/**
	 * Analytics session calls are paired, one in onResume and one in onPause.
	 */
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
