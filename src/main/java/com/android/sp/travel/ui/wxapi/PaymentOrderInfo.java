package com.android.sp.travel.ui.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 正在用微信支付的订单：名称、类型、金额，存在 preferences "payment_order_info" 中，支付结果页从这里
 * 取。没有值时为 ""。
 */
public class PaymentOrderInfo {

	private static PaymentOrderInfo mInstance;
	private final SharedPreferences mPreferences;

	private PaymentOrderInfo(Context context) {
		mPreferences = context.getSharedPreferences("payment_order_info", Context.MODE_PRIVATE);
	}

	public static synchronized PaymentOrderInfo getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PaymentOrderInfo(context.getApplicationContext());
		}
		return mInstance;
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
