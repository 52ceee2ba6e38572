/*
 * Parses a hotel search reply straight into a list of hotel rows, reading the "allHotel" array
 * under "data" from the raw text in one call. Each row keeps its string fields, "" when absent.
 * Unlike HotelItem.HotelSearchsItem, it has no tag, no isLY and no total count.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelSearchsItem implements Serializable{

	private static final long serialVersionUID = -2755497127713140874L;
	
	/**
	 * Its value is "HotelItem", so its log lines share HotelItem's tag.
	 */
	private static String TAG = "HotelItem" ;

	public static final String HOTEL_PRODUCTID = "hotel_productID";
	
	public String productID;
	
	public String title;
	
	public String longitude;
	
	public String latitude;
	
	public String marketPrice;
	
	public String memberPrice;
	
	public String haddress;
	
	public String count;
	
	public String imageUrl ;
	
	public HotelSearchsItem(JSONObject jsb){
		productID = jsb.optString("productID");
		title = jsb.optString("title");
		longitude = jsb.optString("longitude");
		latitude = jsb.optString("latitude");
		marketPrice = jsb.optString("marketPrice");
		memberPrice = jsb.optString("memberPrice");
		haddress = jsb.optString("haddress");
		count = jsb.optString("count");
		imageUrl = jsb.optString("imageUrl");
	}
	
	public static List<HotelSearchsItem> parseDataList(String data){
		
		Logg.d(TAG, data);
		List<HotelSearchsItem> list = new ArrayList<HotelSearchsItem>();
		JSONObject jb ;
		try {
			jb = new JSONObject(data);
			JSONObject jbb = jb.optJSONObject("data");
			JSONArray ja = jbb == null ? null : jbb.optJSONArray("allHotel");
			// A reply with no "data" or no "allHotel" gives an empty list. Malformed text, or an
			// entry that is not an object, stops parsing and keeps any rows built before it.
			if(ja != null && ja.length() > 0){
				for (int i = 0; i < ja.length(); i++) {
					HotelSearchsItem Item = new HotelSearchsItem(ja.getJSONObject(i));
					list.add(Item);					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return list;
	}
	
}
