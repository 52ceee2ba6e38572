/*
 * Parses a group order submission reply into flat string fields (order number and state, contact,
 * totals and insurance details) read from its "data" object.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderGroupSubmitBean {

	/**
	 * Its value is "OrderSubmitBean", so log lines use that tag, not the class name.
	 */
	private static final String TAG = "OrderSubmitBean";
	
	public String inHotelTime;

	public String proCout;
	
	public String insurancePrice;
	
	public String orderNO;
	
	public String orderState;
	
	public String proName;

	public String insuranceQty;
	
	public String insuranceName;
	
	public String contact;
	
	public String mobile;
	
	public String payTotal;
	
	public String remark;
	
	public String email ;
	
	public String insuranceTotal ;
	
	/**
	 * Each field is "" when its key is absent.
	 */
	public OrderGroupSubmitBean(JSONObject jb){
		inHotelTime = jb.optString("inHotelTime");
		proCout = jb.optString("proCout");
		insurancePrice = jb.optString("insurancePrice");
		orderNO = jb.optString("orderNO");
		orderState = jb.optString("orderState");
		proName = jb.optString("proName");			
		insuranceQty = jb.optString("insuranceQty");
		insuranceName = jb.optString("insuranceName");
		contact = jb.optString("contact");
		mobile = jb.optString("mobile");
		payTotal = jb.optString("payTotal");
		remark = jb.optString("remark");
		email = jb.optString("email") ;
		insuranceTotal = jb.optString("insuranceTotal") ;
	}
	
	public static  OrderGroupSubmitBean getOrderBean(String st){
		Logg.d(TAG, st);
		JSONObject date;
		OrderGroupSubmitBean bean = null ;
		try {
			date = new JSONObject(st);
			date = date.optJSONObject("data");
			// bean stays null when the text is malformed. A reply without "data" passes null to
			// the constructor, whose NullPointerException is not caught here.
			bean = new OrderGroupSubmitBean(date ) ;
		} catch (JSONException e) {
			e.printStackTrace();
		}		

		return bean;
	}
	
}
