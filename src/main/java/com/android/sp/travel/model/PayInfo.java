package com.android.sp.travel.model;

import org.json.JSONObject;

/**
 * 支付宝支付参数，读自 payment/alipay/Alipay.aspx 回复的 "data"：partner, sellerId, subject, body,
 * totalFee, notifyUrl, privateKey. The RSA key is read as privateKey by some screens and as
 * signKey by others; both hold it.
 */
public class PayInfo {

	public String partner, sellerId, subject, body, totalFee, notifyUrl, privateKey, signKey;

	public PayInfo(JSONObject data) {
		partner = data.optString("partner");
		sellerId = data.optString("sellerId");
		subject = data.optString("subject");
		body = data.optString("body");
		totalFee = data.optString("totalFee");
		notifyUrl = data.optString("notifyUrl");
		privateKey = signKey = data.optString("privateKey");
	}
}
