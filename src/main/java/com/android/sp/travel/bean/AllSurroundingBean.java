/*
 * Parses a JSON array of surrounding-area products into AllSurroundingBean objects, each carrying
 * its city, prices, product name and the list of all its image URLs.
 */
package com.android.sp.travel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllSurroundingBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int buyCount;
	public String marketPrice;
	public String imageUrl;
	public String cityID;
	public String cityName;
	public String type;
	/**
	 * Holds every entry of productAllImgUrl in array order.
	 */
	public List<String> productAllImgUrl;
	public String memberPrice;
	public String productName;
	public String productID;
	public String simpleContent;

	public static AllSurroundingBean createAllData(JSONObject jb)
			throws JSONException {
		AllSurroundingBean abean = null;
		abean = new AllSurroundingBean();
		// optInt turns a missing buyCount into 0.
		abean.buyCount = jb.optInt("buyCount");
		abean.marketPrice = jb.optString("marketPrice");
		abean.imageUrl = jb.optString("imageUrl");
		abean.cityID = jb.optString("cityID");
		abean.cityName = jb.optString("cityName");
		abean.type = jb.optString("type");

		// Each entry is copied through getString into a fresh list owned by this bean; the loop
		// needs productAllImgUrl to be present in the object.
		JSONArray imageUrl = jb.optJSONArray("productAllImgUrl");
		List<String> im = new ArrayList<String>();
		for (int i = 0; i < imageUrl.length(); i++) {
			im.add(imageUrl.getString(i));
		}
		abean.productAllImgUrl = im;

		abean.memberPrice = jb.optString("memberPrice");
		abean.productName = jb.optString("productName");
		abean.productID = jb.optString("productID");
		abean.simpleContent = jb.optString("simpleContent");
		return abean;
	}

	/**
	 * Null or empty input gives an empty list; a bad element throws JSONException out of this
	 * method, discarding the beans built so far.
	 */
	public static List<AllSurroundingBean> parseDataList(JSONArray jsonData)
			throws JSONException {
		List<AllSurroundingBean> list = new ArrayList<AllSurroundingBean>();
		if (jsonData != null && jsonData.length() > 0) {
			for (int i = 0; i < jsonData.length(); ++i) {
				list.add(AllSurroundingBean.createAllData(jsonData
						.getJSONObject(i)));
			}
		}
		return list;
	}
}
