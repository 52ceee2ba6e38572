package com.android.sp.travel.model;

import org.json.JSONObject;

/**
 * 机票预订成功后的订单，读自 flight/BookTicket 回复的 "data"，与 bean.OrderSubmit 同样的键：
 * orderNO, proName, proInfo, payTotal. The one-way and round-trip forms name the product name
 * differently (subject, productName); both hold proName. outTradeNo is the order number, which
 * the payments send as the trade number.
 */
public class OrderInfo {

	public String orderNo, outTradeNo, subject, productName, description, totalSum;

	public OrderInfo(JSONObject data) {
		orderNo = outTradeNo = data.optString("orderNO");
		subject = productName = data.optString("proName");
		description = data.optString("proInfo");
		totalSum = data.optString("payTotal");
	}
}
