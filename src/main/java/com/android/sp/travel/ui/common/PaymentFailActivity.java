/*
 * Shows a failed-payment screen for an order passed in as the "order_submit" extra, and lets the
 * user go home, call support or retry the payment. A retry posts the order to the purchase API;
 * when the reply carries a transaction number, the UnionPay plugin is started with it, and its
 * outcome arrives in onActivityResult. A successful payment moves on to PaymentSuccessActivity,
 * while fail or cancel reopens this screen for the same order. Each of these routes finishes the
 * current instance.
 */
package com.android.sp.travel.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.bean.PaymentBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.MainTabActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;

public class PaymentFailActivity extends TravelActivity implements
		ActionSheetView.OnActionSheetSelected, DialogInterface.OnCancelListener {
	TextView orderNoText;
	OrderSubmit orderSubmit;

	@Override
	protected void initScreen() {
		orderNoText = (TextView) findViewById(R.id.payment_order_fail);
		// The extra must be present, since orderNO is displayed straight away.
		orderSubmit = (OrderSubmit) getIntent().getExtras().getSerializable(
				"order_submit");
		orderNoText.setText(orderSubmit.orderNO);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.order_fail_home) {
			Intent intent = new Intent();
			// CLEAR_TOP drops the screens above an existing MainTabActivity, so the order flow
			// leaves the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(PaymentFailActivity.this, MainTabActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.order_payment) {
			requestPurchease();
		} else if (v.getId() == R.id.phone_call) {
			ActionSheetView.showSheet(PaymentFailActivity.this,
					PaymentFailActivity.this, PaymentFailActivity.this, false);
		}
	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.payment_fail;
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initAnim() {

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 0:
			call("4000000000", this);
			break;
		default:
			break;
		}
	}

	/**
	 * ACTION_CALL places the call without showing the dialer first, which requires the CALL_PHONE
	 * permission.
	 */
	private static void call(String number, Context ctx) {
		String uri = "tel:" + number;
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse(uri));
		ctx.startActivity(call);
	}

	
	// 银联支付插件的模式
	private String mMode = "00";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rslt = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logg.d("------------sdfsdf-----------");

		} else {
			rslt = super.onKeyDown(keyCode, event);
		}
		return rslt;

	}

	PaymentBean purchaseBean;

	/**
	 * Sends the order number, product name and payment total. The reply is parsed into
	 * purchaseBean, which stays in a field after the callback.
	 */
	private void requestPurchease() {
		RequestParams rp = new RequestParams();
		rp.put("orderNo", orderSubmit.orderNO);
		rp.put("proName", orderSubmit.proName);
		rp.put("totalSum", orderSubmit.payTotal);

		HttpClient.getInstance().post("payment/API_v1_purchase.aspx", rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						purchaseBean = PaymentBean.getPaymentBean(response
								.toString());
						if (purchaseBean != null) {
							// Only result 0 goes on. respCode "00" with a non-empty tn starts the
							// plugin, "22" reports a duplicate submission, and any other code
							// shows nothing.
							if (purchaseBean.result == 0) {
								if (purchaseBean.respCode.equals("00")) {

									if (!TextUtils.isEmpty(purchaseBean.tn)
											&& purchaseBean.tn.length() > 0) {
										doStartUnionPayPlugin(
												PaymentFailActivity.this,
												purchaseBean.tn, mMode);

									}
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

	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// Starts the payment plugin from the given activity using the transaction number and mode.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn,
				mode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Without data there is no payment outcome to act on, so the screen stays as it is.
		if (data == null) {
			return;
		}

		// pay_result is compared case-insensitively with success, fail and cancel; any other value
		// changes nothing.
		String payResult = data.getExtras().getString("pay_result");

		if (payResult.equalsIgnoreCase("success")) {
			// 支付成功
			Bundle bundle = new Bundle();
			bundle.putSerializable("order_submit", orderSubmit);

			Intent intent = new Intent(PaymentFailActivity.this,
					PaymentSuccessActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();

		} else if (payResult.equalsIgnoreCase("fail")) {
			// 支付失败
			Bundle bundle = new Bundle();
			bundle.putSerializable("order_submit", orderSubmit);

			// Fail and cancel both start a fresh copy of this screen with the same order, so the
			// user can retry.
			Intent intent = new Intent(PaymentFailActivity.this,
					PaymentFailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else if (payResult.equalsIgnoreCase("cancel")) {

			Bundle bundle = new Bundle();
			bundle.putSerializable("order_submit", orderSubmit);

			Intent intent = new Intent(PaymentFailActivity.this,
					PaymentFailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}

	}
}
