package com.android.sp.travel.model;

import org.json.JSONObject;

/**
 * 微信预支付单（payment/weixin/v1_1_6_01_GetPreOrder.aspx 回复的 "data"：appId, partnerId,
 * prepayId, nonceStr, timeStamp, package, sign），门票下单页也用它存订单摘要（orderId, orderNo,
 * productName, totalPrice, orderTime, orderState, productId）。Every field is read from the key of
 * its own name, except packageValue, which is read from "package".
 */
public class FlightInfo {

	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;
	public String orderId, orderNo, productName, totalPrice, orderTime, orderState, productId;

	public FlightInfo(JSONObject data) {
		appId = data.optString("appId");
		partnerId = data.optString("partnerId");
		prepayId = data.optString("prepayId");
		nonceStr = data.optString("nonceStr");
		timeStamp = data.optString("timeStamp");
		packageValue = data.optString("package");
		sign = data.optString("sign");
		orderId = data.optString("orderId");
		orderNo = data.optString("orderNo");
		productName = data.optString("productName");
		totalPrice = data.optString("totalPrice");
		orderTime = data.optString("orderTime");
		orderState = data.optString("orderState");
		productId = data.optString("productId");
	}
}
