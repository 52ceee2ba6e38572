package com.android.sp.travel.model;

import org.json.JSONObject;

/** 机票订单列表的一项：orderNo, orderName, totalSum, read from the keys of the same names. */
public class OrderItem {

	public String orderNo, orderName, totalSum;

	public OrderItem(JSONObject jb) {
		orderNo = jb.optString("orderNo");
		orderName = jb.optString("orderName");
		totalSum = jb.optString("totalSum");
	}
}
