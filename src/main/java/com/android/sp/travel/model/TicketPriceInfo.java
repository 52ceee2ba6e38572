/*
 * Turns a price reply into flat fields: parse reads the reply's result and message, then the data
 * object, and fills a default for every value that is absent.
 */
package com.android.sp.travel.model;

import org.json.JSONObject;

/**
 * 一种门票某天的价格（tickets/v1_1_8_01_GetPrice.aspx 的 data）：单价、每张立减、最多可买张数，
 * 以及是否只提交订单（待确认，不在此支付）。status 是回复的 result，0 为成功。
 */
public class TicketPriceInfo {
	public int status;
	public String message;
	public int price;
	public int reduction;
	public int maxCount;
	public boolean submitOnly;

	public static TicketPriceInfo parse(JSONObject response) {
		TicketPriceInfo info = new TicketPriceInfo();
		// Defaults to -1 when result is missing, so such a reply never reads as success.
		info.status = response.optInt("result", -1);
		info.message = response.optString("message");
		JSONObject data = response.optJSONObject("data");
		if (data == null) {
			data = new JSONObject();
		}
		info.price = data.optInt("price");
		info.reduction = data.optInt("reduction");
		// Defaults to 1, not 0, so a reply with no limit still allows one ticket.
		info.maxCount = data.optInt("maxCount", 1);
		info.submitOnly = data.optBoolean("submitOnly");
		return info;
	}
}
