/*
 * Keeps the order being paid in preferences, so it outlives the screen that started the payment
 * and the result screen can read it.
 */
package com.android.sp.travel.ui.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 正在用微信支付的订单：订单号、名称、类型、金额，发起微信支付的页面在发请求前存入 preferences
 * "payment_order_info"，支付结果页从这里取。没有值时为 ""。
 */
public class PaymentOrderInfo {

	private static PaymentOrderInfo mInstance;
	private final SharedPreferences mPreferences;

	private PaymentOrderInfo(Context context) {
		mPreferences = context.getSharedPreferences("payment_order_info", Context.MODE_PRIVATE);
	}

	public static synchronized PaymentOrderInfo getInstance(Context context) {
		if (mInstance == null) {
			// The application context keeps the singleton from holding on to the activity that
			// first asked for it.
			mInstance = new PaymentOrderInfo(context.getApplicationContext());
		}
		return mInstance;
	}

	public void setOrderInfo(String orderNo, String name, String type, String price) {
		// commit writes synchronously, so all four values are stored before the payment request
		// goes out; a null argument removes that key, and its getter then returns "".
		mPreferences.edit().putString("orderNo", orderNo).putString("name", name).putString("type", type)
				.putString("price", price).commit();
	}

	public String getOrderNo() {
		return mPreferences.getString("orderNo", "");
	}

	public String getName() {
		return mPreferences.getString("name", "");
	}

	public String getType() {
		return mPreferences.getString("type", "");
	}

	public String getPrice() {
		return mPreferences.getString("price", "");
	}
}
