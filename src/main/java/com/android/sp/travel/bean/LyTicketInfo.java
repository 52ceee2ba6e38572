/*
 * Parses a third-party ticket product detail reply into product fields and a list of ticket types.
 * getLyTicketInfo reads the product keys from the top level of the reply and passes
 * "TicketTypeList" to TicketInfoItem.parseList, which builds one TicketInfoItem per array entry.
 * ImgUrls is never filled by this parsing.
 */
package com.android.sp.travel.bean;

import android.text.TextUtils;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方门票的详情
 * 
 *
 */
public class LyTicketInfo implements Serializable{

	private static String TAG = LyTicketInfo.class.getSimpleName() ;
	
	public String ProId ;
	
	public String ProName ;
	
	public String ProAdress ;
	
	public String Longitude ;
	
	public String Latitude ;
	
	public String Reservations ;
	
	public String Description ;
	
	public String[] ImgUrls ;
	
	public List<TicketInfoItem> TicketTypeList ;

	public static final String TICKET_LY = "ticket_ly" ;
	
	public LyTicketInfo(){}
	
	
	public static LyTicketInfo getLyTicketInfo(String st){
		Logg.d(TAG, st);
		LyTicketInfo info = new LyTicketInfo() ;
		
		// A null or empty string still returns a non-null object with every field null. Malformed
		// text does the same, because the JSONException is caught here.
		if(!TextUtils.isEmpty(st)){
			try {
				JSONObject jb = new JSONObject(st);
				info.ProId = jb.optString("ProId") ;
				info.ProName = jb.optString("ProName") ;
				info.ProAdress = jb.optString("ProAdress") ;
				info.Longitude = jb.optString("Longitude") ;
				info.Latitude = jb.optString("Latitude") ;
				info.Reservations = jb.optString("Reservations") ;
				info.Description = jb.optString("Description") ;
				// TicketTypeList is an empty list when the key is absent.
				info.TicketTypeList = TicketInfoItem.parseList(jb.optJSONArray("TicketTypeList")) ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info ;
	}
	
	
	/**
	 * 门票的每个票务信息处理
	 * 
	 *
	 */
	public static class TicketInfoItem implements Serializable{

		public static final String TICKET_INFO_BEAN = "ticket_info_bean" ;
		
		/**
		 * Prices are kept as the reply's text, not as numbers.
		 */
		public String TicketMemberPrice ;
		
		public String TicketMarketPrice ;
		
		public String TicketName ;
		
		public String TicketId ;
		
		public String Guarantee ;
		
		public String BookingDateTime ;
		
		public String FeeContains ;
		
		public String BookingDes ;
		
		public String StartDate ;
		
		public String EndDate ;
		
		public String ServerTime ;
		
		public int MinT ;
		
		public int MaxT ;
		
		public String LatestTime ;
		
		public String LatestDate ;
		
		public TicketInfoItem(){}
		
		public TicketInfoItem(JSONObject js){
			// TicketId is filled from the key "TcketId", so a reply must use that exact key or the
			// id is "". Keys are case-sensitive: MinT and MaxT come from the lower-case "minT" and
			// "maxT" and read 0 when absent.
			TicketId = js.optString("TcketId") ;
			TicketName = js.optString("TicketName") ;
			TicketMemberPrice = js.optString("TicketMemberPrice") ;
			TicketMarketPrice = js.optString("TicketMarketPrice") ;
			Guarantee = js.optString("Guarantee") ;
			BookingDateTime = js.optString("BookingDateTime") ;
			FeeContains = js.optString("FeeContains") ;
			BookingDes = js.optString("BookingDes") ;
			StartDate = js.optString("StartDate") ;
			EndDate = js.optString("EndDate") ;
			ServerTime = js.optString("ServerTime") ;
			MinT = js.optInt("minT") ;
			MaxT = js.optInt("maxT") ;
			LatestTime = js.optString("LatestTime") ;
			LatestDate = js.optString("LatestDate") ;
		}
		
		public static List<TicketInfoItem> parseList(JSONArray array){
			List<TicketInfoItem> tmp = new ArrayList<LyTicketInfo.TicketInfoItem>() ;
			// A null or empty array gives an empty list, never null.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					tmp.add(new TicketInfoItem(array.optJSONObject(i)));
				}
			}
			return tmp ;
		}
		
	}
	

	
}
