/*
 * Maps each element of a JSON array of nearby products onto an AllRoundBean, keeping prices and
 * ids as strings and the buy count as an int.
 */
package com.android.sp.travel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllRoundBean implements Serializable {
	private static final long serialVersionUID = 7724654256064555848L;
	/**
	 * Read with optInt, so a missing or non-numeric value becomes 0.
	 */
	public int buyCount;
	public String marketPrice;
	public String imageUrl;
	public String cityID;
	public String cityName;
	public String type;
	public String proName;
	/**
	 * Filled from the memberPrice key despite its spelling.
	 */
	public String memeberPrice;
	public String title;
	public String productID;
	public String simpleContent;

	/**
	 * Every field is read with an opt method, so no JSONException comes from these reads; the
	 * throws clause is only declared.
	 */
	public static AllRoundBean createAllData(JSONObject jb) throws JSONException {
		AllRoundBean abean = null;
		abean = new AllRoundBean();
		abean.buyCount = jb.optInt("buyCount");
		abean.marketPrice = jb.optString("marketPrice");
		abean.imageUrl = jb.optString("imageUrl");
		abean.cityID = jb.optString("cityID");
		abean.cityName = jb.optString("cityName");
		abean.type = jb.optString("type");
		abean.proName = jb.optString("proName");
		abean.memeberPrice = jb.optString("memberPrice");
		abean.title = jb.optString("title");
		abean.productID = jb.optString("productID");
		abean.simpleContent = jb.optString("simpleContent");
		return abean;
	}

	/**
	 * Keeps array order; null or empty input returns an empty list, and a non-object element
	 * throws JSONException to the caller.
	 */
	public static List<AllRoundBean> parseDataList(JSONArray jsonData)
			throws JSONException {
		List<AllRoundBean> list = new ArrayList<AllRoundBean>();
		if (jsonData != null && jsonData.length() > 0) {
			for (int i = 0; i < jsonData.length(); ++i) {
				list.add(AllRoundBean.createAllData(jsonData.getJSONObject(i)));
			}
		}
		return list;
	}
}
