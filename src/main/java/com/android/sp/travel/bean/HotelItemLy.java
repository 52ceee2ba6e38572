/*
 * Parses a single third-party hotel detail reply into flat string fields plus a list of supporting
 * entries. getItem reads everything from the "data" object. Each "supporting" array element
 * becomes a supportting holding its "spID" and "spName" values.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方酒店信息的json数据处理
 * 
 *
 */
public class HotelItemLy implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String TAG = "HotelItemLy";

	public String title;
	
	public String address ;
	
	public String imageUrl ;
	
	public String star;
	
	public String longitude ;
	
	public String latitude ;
	
	public String proTypeID ;
	
	public String memberPrice ;
	
	public String productID ;
	
	public String info ;

	public List<supportting> mSupport ;
	
	public static final String HOTEL_LY_INFOITEM = "hotel_ly_info" ;
	
	public HotelItemLy() {
	}

	/**
	 * Reads the hotel from "data". A reply without "data" reads as empty data: every field "" and
	 * mSupport empty. A JSON error keeps the fields already set and leaves the later ones null.
	 */
	public static HotelItemLy getItem(String st) {
		Logg.d(TAG, st);
		HotelItemLy item = new HotelItemLy();
		try {
			JSONObject jb = new JSONObject(st).optJSONObject("data");
			if(jb == null){
				jb = new JSONObject();
			}
			item.title = jb.optString("title");
			item.address = jb.optString("address");
			item.imageUrl = jb.optString("imageUrl");
			item.star = jb.optString("star");
			item.longitude = jb.optString("longitude");
			item.latitude = jb.optString("latitude");
			item.proTypeID = jb.optString("proTypeID");
			item.memberPrice = jb.optString("memberPrice");
			item.productID = jb.optString("productID");
			item.info = jb.optString("info");
			JSONArray ja = jb.optJSONArray("supporting");
			// The list is built locally and assigned only after the loop completes. If any element
			// is not an object, mSupport stays null instead of holding a partial list.
			List<HotelItemLy.supportting> msupport = new ArrayList<HotelItemLy.supportting>() ;
			if(ja != null && ja.length() > 0){
				for (int i = 0; i < ja.length(); i++) {
					HotelItemLy.supportting support_item = new HotelItemLy.supportting(ja.getJSONObject(i)) ;
					msupport.add(support_item);
				}				
			}
			item.mSupport = msupport ;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	
	public static class supportting implements Serializable{
		
		public String spId ;
		
		public String spName ;
		
		public supportting(JSONObject jb){
			// spId is filled from the key "spID". Keys are case-sensitive, so the capital D
			// matters.
			spId = jb.optString("spID");			
			spName = jb.optString("spName");
		}
		
	}
	

}
