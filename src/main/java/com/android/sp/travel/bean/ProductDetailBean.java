/*
 * Holds a product's detail data parsed from a server reply and is Serializable, as are both nested
 * types. createData reads the top fields from "data", the image URLs from "allImgUrl" and the
 * "house" array into SurroundItem objects. Each SurroundItem turns its "allPrice" array into
 * SurroundPrice day entries. PRODUCT_DETAIL is a constant string defined alongside.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailBean implements Serializable{

	private static final long serialVersionUID = -421953985397918292L;

	public static final String PRODUCT_DETAIL = "product_detail";
	public String proID;
	public String productDes;
	public String proTypeID;
	public String productinfo;
	public String reserveinfo;
	public String productPrice;
	public String productType;
	
	public String memberPrice;
	public String longitude;
	public String latitude;
	public String marketPrice;
	public String productName;
	public String address;
	public String info;
	
	private static final String TAG = "ProductDetailBean";
	public ArrayList<String> mImageUrls ;
	public List<SurroundItem> mSurroundItems;
	
	/**
	 * A reply without "data" reads as empty data: every field "" and both lists empty.
	 * JSONException is caught inside, so a parse failure returns the bean with only the fields
	 * read before it. The image and house lists may then stay null.
	 */
	public static ProductDetailBean createData(String data) throws  JSONException{
		Logg.d(TAG, data);
		ProductDetailBean bean = new ProductDetailBean();
		try {
			// If the outer text is not valid JSON, the catch returns the bean with every field
			// still null.
			JSONObject jb = new JSONObject(data);
			JSONObject item = jb.optJSONObject("data");
			if(item == null){
				item = new JSONObject();
			}
			bean.proID = item.optString("proID");
			bean.productDes = item.optString("productDes");
			bean.proTypeID = item.optString("proTypeID");
			bean.productinfo = item.optString("productinfo");
			bean.reserveinfo = item.optString("reserveinfo");
			bean.productPrice = item.optString("productPrice");
			bean.productName = item.optString("productName");
			bean.marketPrice = item.optString("marketPrice");
			bean.longitude = item.optString("longitude");
			bean.latitude = item.optString("latitude");
			bean.memberPrice = item.optString("memberPrice");
			bean.productType = item.optString("productType");
			bean.address = item.optString("address");
			bean.info = item.optString("info");
			
			JSONArray array = item.optJSONArray("allImgUrl");
			ArrayList<String> tmpes = new ArrayList<String>();
			if(array != null){
				for(int i=0;i<array.length();i++){
					// getString converts each element to text. A failure here jumps to the catch,
					// so neither mImageUrls nor mSurroundItems is assigned, since both are set
					// after this loop.
					tmpes.add(array.getString(i));
				}
			}
			bean.mImageUrls = tmpes;
			JSONArray jsonArray = item.optJSONArray("house");
			List<SurroundItem> surroundItems = new ArrayList<SurroundItem>();
			if(jsonArray != null){
				for (int i=0; i<jsonArray.length(); i++){
					// getJSONObject throws for a non-object element. That drops the whole house
					// list instead of skipping the one entry.
					JSONObject object = jsonArray.getJSONObject(i);
					SurroundItem surroundItem = new SurroundItem(object);
					surroundItems.add(surroundItem);
				}
			}
			bean.mSurroundItems = surroundItems;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	public static class SurroundPrice implements Serializable{
		private static final long serialVersionUID = 6539215458755036588L;
		public String day;
		public String price;
		public String week;
		public String status;
		public boolean isConfirm = false;
		/**
		 * A status of HWZT02 sets isConfirm to true. HWZT01 and any other value leave it false,
		 * its initial value.
		 */
		public SurroundPrice(JSONObject jb){
			day = jb.optString("day");
			price = jb.optString("price");
			week = jb.optString("week");
			status = jb.optString("status");
			if(status.equals("HWZT01")){
				isConfirm = false;
			}else if(status.equals("HWZT02")){
				isConfirm = true;
			}
		}
	}
	
	public static class SurroundItem implements Serializable{
		private static final long serialVersionUID = -2492584528070445123L;
		public String houseName;
		public String houseID;
		public List<SurroundPrice> mPrices;
		
		/**
		 * Declared to throw because getJSONObject throws on a non-object price entry; createData
		 * catches that exception.
		 */
		public SurroundItem(JSONObject jb) throws JSONException{
			houseName = jb.optString("houseName");
			houseID = jb.optString("houseID");
			List<SurroundPrice> days = new ArrayList<SurroundPrice>();
			// A missing allPrice array leaves mPrices as an empty list, not null.
			JSONArray priceArray = jb.optJSONArray("allPrice");
			if(priceArray != null){
				for(int i=0; i<priceArray.length(); i++){
					JSONObject object = priceArray.getJSONObject(i);
					SurroundPrice price = new SurroundPrice(object);
					days.add(price);
				}
			}
			mPrices = days;
		}
	}
}
