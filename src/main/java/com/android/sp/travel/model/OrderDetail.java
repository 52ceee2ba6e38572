package com.android.sp.travel.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机票订单详情，读自 flight/GetTicketOrderDetail 回复的 "data"；每个字段读自同名的键。
 * orderStatus and payStatus are ints (1 and 0: booked and not paid yet). The back* fields are
 * empty for a one-way order. products are the passengers, JSON objects with "Name" and "IDCard"
 * as the booking sent them.
 */
public class OrderDetail {

	public String orderNo, orderName, totalSum;
	public int orderStatus, payStatus;
	public List products;
	public String fromAirportCode, toAirportCode, fromTerminal, toTerminal, airlineCode, flightNo,
			departTime, arriveTime;
	public String backFromAirportCode, backToAirportCode, backFromTerminal, backToTerminal,
			backAirlineCode, backFlightNo, backDepartTime, backArriveTime;

	public OrderDetail(JSONObject data) {
		orderNo = data.optString("orderNo");
		orderName = data.optString("orderName");
		totalSum = data.optString("totalSum");
		orderStatus = data.optInt("orderStatus");
		payStatus = data.optInt("payStatus");
		products = new ArrayList<JSONObject>();
		JSONArray array = data.optJSONArray("products");
		for (int i = 0; array != null && i < array.length(); i++) {
			products.add(array.optJSONObject(i));
		}
		fromAirportCode = data.optString("fromAirportCode");
		toAirportCode = data.optString("toAirportCode");
		fromTerminal = data.optString("fromTerminal");
		toTerminal = data.optString("toTerminal");
		airlineCode = data.optString("airlineCode");
		flightNo = data.optString("flightNo");
		departTime = data.optString("departTime");
		arriveTime = data.optString("arriveTime");
		backFromAirportCode = data.optString("backFromAirportCode");
		backToAirportCode = data.optString("backToAirportCode");
		backFromTerminal = data.optString("backFromTerminal");
		backToTerminal = data.optString("backToTerminal");
		backAirlineCode = data.optString("backAirlineCode");
		backFlightNo = data.optString("backFlightNo");
		backDepartTime = data.optString("backDepartTime");
		backArriveTime = data.optString("backArriveTime");
	}
}
