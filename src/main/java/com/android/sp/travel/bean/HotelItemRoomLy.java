/*
 * Parses a room-and-price reply for one third-party hotel product into a header (product id, type,
 * name, room count) and a list of price policies. getItemRoomLy reads the "data" object and passes
 * its "allPricePolicy" array to AllPricePolicy.parseDataList. Each policy's constructor then turns
 * its own "allPrice" array into itemPricesLy day/price pairs, giving a three-level tree of header,
 * policies and daily prices.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelItemRoomLy implements Serializable{
	
	private static final String TAG = "HotelItemRoomLy" ;

	public String proId ;
	
	public String proType ;
	
	public String proName ;
	
	public int totalCount ; //总房间条数
	
	public List<AllPricePolicy> roomItems ;
	
	public HotelItemRoomLy (){}
	
	/**
	 * Expects "data" at the top level. A reply without "data" reads as empty data: every field "",
	 * totalCount 0 and roomItems empty. A JSON error returns the object with the fields set so far
	 * and roomItems null.
	 */
	public static HotelItemRoomLy getItemRoomLy(String st){
		Logg.d(TAG, st);
		HotelItemRoomLy itLy = new HotelItemRoomLy() ;
		
		try {
			JSONObject jb = new JSONObject(st);
			jb =jb.optJSONObject("data") ;
			if(jb == null){
				jb = new JSONObject() ;
			}
			// proId and proType come from the keys "productID" and "proTypeID", not from keys
			// named after the fields.
			itLy.proId = jb.optString("productID") ;
			itLy.proType = jb.optString("proTypeID") ;
			itLy.proName = jb.optString("proName") ;
			itLy.totalCount = jb.optInt("totalCount") ;
			JSONArray ja = jb.optJSONArray("allPricePolicy") ;
			itLy.roomItems = AllPricePolicy.parseDataList(ja) ;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itLy ;
	}

	
	/**
	 * 每个房间详细信息的描述
	 *
	 */
	public static class AllPricePolicy implements Serializable {
		
		private static final long serialVersionUID = 1L;

		public String star ;

		public String imageUrl ;
		
		public String roomName ;					//名称
		
		public String roomTypeId ;				//类型id
		
		public String guaranteeFlag ;			//担保类
		
		public String guaranteeType ;			//担保类型
		
		public String houseMemberPrice ;	//单价
		
		public String policyName ;				//政策名字
		
		public String priceID ;					//priceID
		
		public int danBaoType ;
		
		public String danBaodescription ;
		
		public String overTime ;
		
		public List<itemPricesLy> allPrices ;
		
		/**
		 * String keys that are absent read as "", and an absent danBaoType reads as 0. allPrices
		 * is never left null: it is an empty list when "allPrice" is absent.
		 */
		public AllPricePolicy(JSONObject jb) {
			star = jb.optString("star");
			imageUrl = jb.optString("imageUrl");
			roomName = jb.optString("roomName");
			roomTypeId = jb.optString("roomTypeId");
			guaranteeFlag = jb.optString("guaranteeFlag");
			guaranteeType = jb.optString("guaranteeType");
			houseMemberPrice = jb.optString("houseMemberPrice");		
			policyName = jb.optString("policyName");									
			priceID = jb.optString("priceID");	
			danBaoType = jb.optInt("danBaoType") ;
			danBaodescription = jb.optString("danBaodescription") ;
			overTime = jb.optString("overTime") ;
			
			JSONArray ja = jb.optJSONArray("allPrice");
			List<HotelItemRoomLy.itemPricesLy> prices = new ArrayList<HotelItemRoomLy.itemPricesLy>() ;
			if(ja !=null){
				for (int i = 0; i < ja.length(); i++) {
					// The try sits inside the loop, so a non-object entry is skipped and the
					// remaining days are still read. For example, entries [object, 5, object]
					// yield two prices.
					try {
						itemPricesLy price = new itemPricesLy(ja.getJSONObject(i));
						prices.add(price) ;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}	
			allPrices = prices ;
		}
		
		public static List<AllPricePolicy> parseDataList(JSONArray data){			
			
			List<AllPricePolicy> items =  new ArrayList<AllPricePolicy>();
			if(data != null && data.length() > 0){
				for (int i = 0; i < data.length(); i++) {
					// This uses the same per-entry try as the price loop. A bad policy entry is
					// dropped on its own, and the returned list is never null.
					try {
						AllPricePolicy item =  new AllPricePolicy(data.getJSONObject(i));
						items.add(item);					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}			
			return items;
		}

	}
	
	public static class itemPricesLy implements Serializable{
		
		private static final long serialVersionUID = 1L;

		public String date ;
		
		public int price ;
		
		public itemPricesLy(JSONObject jb){
			// The date comes from the key "day". An absent or non-numeric price reads as 0, so a 0
			// price cannot be told apart from an absent one.
			date = jb.optString("day") ;
			price = jb.optInt("price") ;
		}
		
		
		
	}
	
	
	
	
}
