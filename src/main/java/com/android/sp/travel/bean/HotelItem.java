/*
 * Turns a hotel search reply into a total record count and a list of hotel rows. GetHotelItem
 * parses the text, takes the "data" object and hands its "allHotel" array to
 * HotelSearchsItem.parseDataList, which builds one row per array entry from its named keys. String
 * keys that are absent read as "", so a sparse reply gives empty values rather than nulls.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.ui.view.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelItem implements Serializable{

	private static final long serialVersionUID = 1L;

	private static String TAG = "HotelItem" ;
	

	public int total ;
	public List<HotelSearchsItem> mSearchsItems ;
	
	
	public  HotelItem(){		
	}
	
	
	
	
	/**
	 * Expects the hotels under "data". A reply without "data" reads as empty data: total 0 and
	 * mSearchsItems empty. Only a JSON error is caught; after one, total stays 0 and
	 * mSearchsItems stays null.
	 */
	public static HotelItem GetHotelItem(String data){
		Logg.d(TAG, data);
		HotelItem Item = new HotelItem();
		JSONObject jb ;
		try {
			jb = new JSONObject(data);
			JSONObject jbb = jb.optJSONObject("data");
			if(jbb == null){
				jbb = new JSONObject();
			}
			// A count sent as the string "25" is coerced to 25; an absent or non-numeric value
			// gives 0.
			Item.total = jbb.optInt("totalRecord");
			JSONArray jsa = jbb.optJSONArray("allHotel");
			Item.mSearchsItems = HotelSearchsItem.parseDataList(jsa);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		return Item ;
	}

	
	
	
	/**
	 * 每个item
	 *
	 */
	public static class HotelSearchsItem implements Serializable{
		
		private static final long serialVersionUID = -2755497127713140874L;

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
		
		public String tag ;		
		
		public boolean isLY ;
		
		/**
		 * Each string field is "" when its key is absent. Unlike the top-level HotelSearchsItem in
		 * this package, this row also reads "tag" and derives isLY from it.
		 */
		public HotelSearchsItem(JSONObject jsb){
			productID = jsb.optString("productID");
			title = jsb.optString("title");
			longitude = jsb.optString("longitude");
			latitude = jsb.optString("latitude");
			marketPrice = jsb.optString("marketPrice");
			memberPrice = jsb.optString("memberPrice");
			haddress = jsb.optString("haddress");
			count = jsb.optString("count");
			tag = jsb.optString("tag");
			// isLY follows whether Util.isEmpty calls tag non-empty.
			if (!Util.isEmpty(tag)) {
				isLY = true;
			}else{
				isLY = false;
			}
			imageUrl = jsb.optString("imageUrl");
		}
		
		public static List<HotelSearchsItem> parseDataList(JSONArray data){			
			
			List<HotelSearchsItem> list = new ArrayList<HotelItem.HotelSearchsItem>();
			if(data != null && data.length() > 0){
				// One try wraps the whole loop, so an entry that is not an object ends parsing
				// there. Items before it are kept, the rest are dropped, and the list is still
				// returned, never null.
				try {
					for (int i = 0; i < data.length(); i++) {
						HotelSearchsItem Item = new HotelSearchsItem(data.getJSONObject(i));
						list.add(Item);					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}			
			return list;
		}			
	}	
}
