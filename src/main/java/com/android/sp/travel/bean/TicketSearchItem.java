/*
 * Turns a search reply into TicketSearchItem objects. parSearchItems reads the "ProList" array
 * under "data" and hands each entry to createItem, which copies its keys into the public fields.
 * Absent keys become "" for the strings and 0 for type and productID.
 */
package com.android.sp.travel.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 票务搜索项
 *
 */
public class TicketSearchItem {
	public String buyCount;
	public String marketPrice;
	public String tag;
	public String cityName;
	public String cityID;
	public String memberPrice;
	public int type;
	/**
	 * 产品名称
	 */
	public String productName;
	public int productID;
	/**
	 * 简单描述
	 */
	public String simpleContent;

	/**
	 * 图片地址
	 */
	public String imgUrl;

	public static TicketSearchItem createItem(JSONObject data) {
		TicketSearchItem item = new TicketSearchItem();
		item.buyCount = data.optString("buyCount");
		item.marketPrice = data.optString("marketPrice");
		item.tag = data.optString("Tag");
		item.cityName = data.optString("cityName");
		item.cityID = data.optString("cityID");
		item.memberPrice = data.optString("memberPrice");
		item.type = data.optInt("type");
		item.productName = data.optString("productName");
		item.productID = data.optInt("productID");
		item.simpleContent = data.optString("simpleContent");
		item.imgUrl = data.optString("ImgUrl");
		return item;
	}

	/**
	 * Never returns null, because every exception is caught. A reply without "data" gives an empty
	 * list, and a non-object entry ends the loop while keeping the items added before it.
	 */
	public static List<TicketSearchItem> parSearchItems(String data) {
		List<TicketSearchItem> items = new ArrayList<TicketSearchItem>();
		try {
			JSONObject json = new JSONObject(data).optJSONObject("data");
			JSONArray array = json.optJSONArray("ProList");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					items.add(createItem(array.optJSONObject(i)));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}
}
