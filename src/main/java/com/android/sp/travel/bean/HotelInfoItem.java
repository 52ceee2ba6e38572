/*
 * Parses a hotel detail reply into one HotelInfoItem: text fields and coordinates from the hotel
 * object, a list of image URLs, and a list of room types, each with its own list of daily prices.
 * getHotelInfoItem builds houseItem objects, which in turn build houseItemPrices; a JSONException
 * stops the parse but still returns the partly filled item.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelInfoItem implements Serializable {
	private static final String TAG = "HotelInfoItem";
	private static final long serialVersionUID = 1L;
	public static final String HOTEL_INFOITEM = "hotel_INFOITME";

	public String proName;
	public String productID;
	public String proTypeID;
	public String address;
	public String productinfo;// 入住信息，房间设施

	public String reserveinfo;// 预定说明

	public String info;// 费用说明

	public String buyCount;
	public String productDes;// 服务说明
	public String marketPrice;
	public String memberPrice;
	public String longitude;// 经度
	public String latitude;// 纬度
	/**
	 * Image URLs from imageUrl in array order; an empty list when the key is missing.
	 */
	public ArrayList<String> mHouseImages;
	/**
	 * One houseItem per allHouse element.
	 */
	public List<houseItem> mItems;

	/**
	 * Logs the raw reply, then fills a new item; the data and hotel objects must both exist for
	 * the chained opt calls.
	 */
	public static HotelInfoItem getHotelInfoItem(String data) {
		Logg.d(TAG, data);
		HotelInfoItem item = new HotelInfoItem();
		try {
			JSONObject js = new JSONObject(data);
			JSONObject hotel = js.optJSONObject("data").optJSONObject("hotel");
			item.proName = hotel.optString("proName");
			item.productID = hotel.optString("productID");
			item.proTypeID = hotel.optString("proTypeID");
			item.address = hotel.optString("address");
			item.productinfo = hotel.optString("productinfo");// 入住信息，房间设施
			item.reserveinfo = hotel.optString("reserveinfo");// 预定说明
			item.info = hotel.optString("info");// 费用说明
			item.buyCount = hotel.optString("buyCount");
			item.productDes = hotel.optString("productDes");// 服务说明
			item.marketPrice = hotel.optString("marketPrice");
			item.memberPrice = hotel.optString("memberPrice");
			item.longitude = hotel.optString("longitude");// 经度
			item.latitude = hotel.optString("latitude");// 纬度

			JSONArray images = hotel.optJSONArray("imageUrl");
			ArrayList<String> im = new ArrayList<String>();
			if (images != null) {
				for (int i = 0; i < images.length(); i++) {
					im.add(images.getString(i));
				}
			}
			item.mHouseImages = im;

			JSONArray house = hotel.optJSONArray("allHouse");
			List<houseItem> list = new ArrayList<HotelInfoItem.houseItem>();
			if (house != null) {
				for (int i = 0; i < house.length(); i++) {
					// A non-object element throws here, the catch returns the item early, and
					// mItems stays null while mHouseImages is already set.
					list.add(new houseItem(house.getJSONObject(i)));
				}
			}
			item.mItems = list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * One room type: its title, image, description, type and prices, plus the day-by-day price
	 * list.
	 */
	public static class houseItem implements Serializable {

		private static final long serialVersionUID = 1613205922543309679L;
		public String stitle;
		public String imageUrl;
		public String houseDes;
		public String price;
		public String houseType;
		public String marketPrice;
		public String memberPrice;
		public List<houseItemPrices> allPrices;

		public houseItem(JSONObject js) {
			// The price field comes from the sprice key, and the two prices below from
			// house-prefixed keys.
			price = js.optString("sprice");
			stitle = js.optString("stitle");
			imageUrl = js.optString("houseImgUrl");
			houseDes = js.optString("houseDes");
			houseType = js.optString("houseType");
			marketPrice = js.optString("houseMarketPrice");
			memberPrice = js.optString("houseMemberPrice");
			JSONArray allprice = js.optJSONArray("allPrice");
			List<houseItemPrices> tmp = new ArrayList<HotelInfoItem.houseItemPrices>();
			if (allprice != null) {
				for (int i = 0; i < allprice.length(); i++) {
					// Catching per element means a bad price entry is skipped while the others are
					// kept; example: three entries with a string in the middle give two prices.
					try {
						tmp.add(new houseItemPrices(allprice.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			allPrices = tmp;
		}
	}

	/**
	 * One day's price for a room type; price is read as an int, so a missing value gives 0.
	 */
	public static class houseItemPrices implements Serializable {
		private static final long serialVersionUID = 1L;
		// HWZT01 不确定
		// HWZT02 可预订
		public boolean isConfirm = false;
		public String date;
		public int price;
		public String week;
		public String status;

		public houseItemPrices(JSONObject js) {
			date = js.optString("day");
			price = js.optInt("price");
			week = js.optString("week");
			status = js.optString("status");
			// optString returns an empty string for a missing key, so equals needs no null check;
			// a status other than the two codes leaves isConfirm false.
			if (status.equals("HWZT01")) {
				isConfirm = false;
			} else if (status.equals("HWZT02")) {
				isConfirm = true;
			}
		}
	}
}
