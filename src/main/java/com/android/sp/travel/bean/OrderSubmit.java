/*
 * Holds the reply to an order submission: the reply header (message, timestamp, result, retCode)
 * and the order fields from its "data" object. getOrderSubmit is the parsing entry point and
 * builds the object through the string constructor.
 */
package com.android.sp.travel.bean;

import android.text.TextUtils;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 提交订单后可以到的数据实体
 * 
 *
 */
public class OrderSubmit implements Serializable{

	private static final String TAG = OrderSubmit.class.getSimpleName() ;
	
	public String message ;
	
	public String sTimeStamp ;
	
	public int result ;
	
	public int retCode ;
	
	public String inHotelTime ;
	
	public String proCout ;
	
	public String orderNO ;
	
	public String orderState ;			//订单状态
	
	public String proName ;
	
	public String contact ;
	
	public String mobile ;
	
	public String payTotal ;
	
	public String productType ;
	
	public static final String ORDER_SUBMIT = "order_submit" ;
	
	/** An order built on the phone, such as one from another screen's order model. */
	public OrderSubmit(){
	}
	
	public OrderSubmit(String st){
		// The broad catch keeps the constructor from throwing. When "data" is absent, the header
		// fields are already set and the order fields stay null. productType is never filled here.
		try {
			JSONObject jb = new JSONObject(st) ;
			message = jb.optString("message") ;
			sTimeStamp = jb.optString("sTimeStamp") ;
			result = jb.optInt("result") ;
			retCode = jb.optInt("retCode") ;
			JSONObject data = jb.optJSONObject("data") ;
			inHotelTime = data.optString("inHotelTime");			
			proCout = data.optString("proCout") ;			
			orderNO = data.optString("orderNO") ;			
			orderState = data.optString("orderState") ;		
			proName = data.optString("proName");			
			contact = data.optString("contact") ;		
			mobile = data.optString("mobile") ;			
			payTotal = data.optString("payTotal");
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		
	}
	
	public static OrderSubmit getOrderSubmit(String st){
		Logg.d(TAG, st);
		// Returns null for a null or empty string. Any other text, even malformed, gives an
		// object.
		if (!TextUtils.isEmpty(st)) {
			OrderSubmit order = new  OrderSubmit(st);
			return order ;
		}else{
			return null ;
		}		
	}

}
