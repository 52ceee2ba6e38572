/*
 * Parses the reply to a third-party hotel order submission into the order id and an OrderDetail of
 * booking, guest, hotel and amount fields. getOrderBean reads "orderId" and "orderDetail" from the
 * top level of the reply, with no "data" wrapper. It always returns a bean, even when the text
 * cannot be parsed.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import org.json.JSONException;
import org.json.JSONObject;

public class LyOrderSubmitBean {
	
	private static final String TAG = "LyOrderSubmitBean";

	public String orderId ;	
	
	public OrderDetail mOrderDetail ;
	
	public LyOrderSubmitBean(){		
	}
	
	public static LyOrderSubmitBean getOrderBean(String st){
		Logg.d(TAG, st);
		LyOrderSubmitBean bBean = new LyOrderSubmitBean() ;
		
		try {
			JSONObject jb = new JSONObject(st);
			bBean.orderId = jb.optString("orderId") ;
			JSONObject detail = jb.optJSONObject("orderDetail") ;
			// A separate catch is needed here. When "orderDetail" is absent, detail is null and
			// the constructor throws a NullPointerException, which the outer JSONException catch
			// would not stop. With this catch, orderId is kept and mOrderDetail stays null.
			try {
				bBean.mOrderDetail = new OrderDetail(detail) ;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bBean ;
		
	}
	
	public static class OrderDetail{
		public String platId;	
		
		public String comeDate ;
		
		public String leaveDate ;
		
		public String latestArrivalTime ;
		
		public String bookType ;
		
		public String arriveTime ;
		
		public String hotelId ;
		
		public String hotelName ;
		
		public String hotelAddr ;

		public String hotelTel ;
		
		public String roomName ;
		
		public String rooms ;
		
		public String bookMobile ;
		
		public String guestMobile ;
		
		public String guestName ;
		
		public String amount ;
		
		public String guaranteeAmount ;
		
		public String bounsAmount ;
		
		public String cashCouponBouns ;
		
		public String isCanCancel ;
		
		public String promoType ;
		
		/**
		 * Every field is a string, "" when its key is absent. Amounts such as amount and
		 * guaranteeAmount stay as text and are not converted to numbers.
		 */
		public OrderDetail(JSONObject js) throws Exception{
			platId = js.optString("platId");	
			
			comeDate = js.optString("comeDate");
			
			leaveDate = js.optString("leaveDate");
			
			latestArrivalTime = js.optString("latestArrivalTime");
			
			bookType = js.optString("bookType");
			
			arriveTime = js.optString("arriveTime");
			
			hotelId = js.optString("hotelId");
			
			hotelName = js.optString("hotelName");
			
			hotelAddr = js.optString("hotelAddr");

			hotelTel = js.optString("hotelTel");
			
			roomName = js.optString("roomName");
			
			rooms = js.optString("rooms");
			
			bookMobile = js.optString("bookMobile");
			
			guestMobile = js.optString("guestMobile");
			
			guestName = js.optString("guestName");
			
			amount = js.optString("amount");
			
			guaranteeAmount = js.optString("guaranteeAmount");
			
			bounsAmount = js.optString("bounsAmount");
			
			cashCouponBouns = js.optString("cashCouponBouns");
			
			isCanCancel = js.optString("isCanCancel");
			
			promoType = js.optString("promoType");
			
		}
		
	}
	
}
