/*
 * Turns an order submission reply into one object. getOrderBean logs the raw text, parses it,
 * takes its "data" object and hands it to the constructor, which copies eight values into public
 * string fields.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitBean{

	public String proCout;
	public String orderNo;
	public String orderState;
	public String proName;
	public String contacts;
	public String mobile;
	public String payTotal;
	public String checkInTime;
	private  static final String TAG = "OrderSubmitBean";
	
	/**
	 * Each field is read with optString, so a missing key gives an empty string. Some JSON keys
	 * differ from the field names: orderNO fills orderNo, contact fills contacts and inHotelTime
	 * fills checkInTime.
	 */
	public OrderSubmitBean(JSONObject jb) {
		proCout = jb.optString("proCout");
		orderNo = jb.optString("orderNO");
		orderState = jb.optString("orderState");
		proName = jb.optString("proName");
		contacts = jb.optString("contact");
		mobile = jb.optString("mobile");
		payTotal = jb.optString("payTotal");
		checkInTime = jb.optString("inHotelTime");
	}
	
	public static OrderSubmitBean getOrderBean(String data)throws JSONException{
		Logg.d(TAG, data);
		// Text that is not valid JSON throws JSONException out to the caller.
		JSONObject jb = new JSONObject(data);
		JSONObject date =jb.optJSONObject("data");
		OrderSubmitBean bean = new OrderSubmitBean(date);
		return bean;
	}
}
