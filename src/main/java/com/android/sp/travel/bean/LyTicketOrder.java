/*
 * Parses a ticket order reply into the contact, price, count, ticket and use-date fields, read
 * from its "Data" object, whose key starts with a capital D.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import org.json.JSONException;
import org.json.JSONObject;

public class LyTicketOrder {
	
	private static final String TAG = LyTicketOrder.class.getSimpleName() ;

	public String ProId ;
	
	public String ContactsMobile ;
	
	public String OrderId ;
	
	public String ContactsMan ;
	
	public String PayPrice ;
	
	public String BuyCount ;
	
	public String TicketId ;
	
	public String UseDate ;
	
	public LyTicketOrder(JSONObject js){
		ProId=  js.optString("ProId");
		ContactsMobile = js.optString("ContactsMobile") ;
		OrderId = js.optString("OrderId") ;
		ContactsMan = js.optString("ContactsMan") ;
		PayPrice = js.optString("PayPrice") ;
		BuyCount = js.optString("BuyCount") ;
		TicketId = js.optString("TicketId") ;
		UseDate= js.optString("UseDate") ;
	}
	
	public static LyTicketOrder geTicketOrder(String st){
		Logg.d(TAG, st);
		LyTicketOrder order =null ;
		try {
			JSONObject jb = new JSONObject(st) ;
			// Malformed text returns null. A reply without "Data" makes the constructor throw a
			// NullPointerException, which is not caught here.
			jb = jb.optJSONObject("Data") ;
			order = new LyTicketOrder(jb) ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return order ;
	}


	
}
