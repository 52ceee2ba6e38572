/*
 * Reads a purchase order reply. getRushPurchaseBean parses the text, takes its "data" object and
 * passes it to the JSONObject constructor, which copies eight order fields as strings.
 */
package com.android.sp.travel.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RushPurchaseBean {

	public String inHotelTime;
	public String proCout;
	public String orderNO;
	public String orderState;
	public String proName;
	public String contact;
	public String payTotal;
	public String mobile;
	
	/**
	 * Leaves every field null.
	 */
	public RushPurchaseBean(){}
	
	public RushPurchaseBean(JSONObject jObject) {
		inHotelTime = jObject.optString("inHotelTime");
		proCout = jObject.optString("proCout");
		orderNO = jObject.optString("orderNO");
		orderState = jObject.optString("orderState");
		proName = jObject.optString("proName");
		contact = jObject.optString("contact");
		payTotal = jObject.optString("payTotal");
		mobile = jObject.optString("mobile");
	}
	
	/** 解析并获取实体 */
	public static RushPurchaseBean getRushPurchaseBean(String data){
		// Null or empty text, or text that is not valid JSON, returns null instead of throwing.
		if(!TextUtils.isEmpty(data)){
			try {
				JSONObject json = new JSONObject(data);
				JSONObject bean = json.optJSONObject("data");
				return new RushPurchaseBean(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
}
