/*
 * Turns a JSON array of ad entries into AdBean objects, one per element, with each parsed text
 * field copied as a string.
 */
package com.android.sp.travel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBean implements Serializable {

	private static final long serialVersionUID = -3967352957215650290L;
	public String buyCount;
	public String marketPrice;
	public String title;
	public String memberPrice;
	public String type;
	public String imageUrl;
	public String productID;
	public String simpleContent;

	/**
	 * Missing keys become empty strings through optString, so each field this method sets is
	 * non-null; the input object itself must not be null.
	 */
	public static AdBean createRecData(JSONObject jb) throws JSONException {
		AdBean bean = null;
		bean = new AdBean();
		bean.marketPrice = jb.optString("marketPrice");
		bean.title = jb.optString("title");
		bean.memberPrice = jb.optString("memberPrice");
		bean.type = jb.optString("type");
		bean.imageUrl = jb.optString("imageUrl");
		bean.productID = jb.optString("productID");
		bean.simpleContent = jb.optString("simpleContent");
		return bean;
	}

	/**
	 * A null or empty array yields an empty list; an element that is not a JSON object makes
	 * getJSONObject throw, and the exception reaches the caller.
	 */
	public static List<AdBean> parseDataList(JSONArray jsonData)
			throws JSONException {
		List<AdBean> list = new ArrayList<AdBean>();
		if (jsonData != null && jsonData.length() > 0) {
			for (int i = 0; i < jsonData.length(); ++i) {
				list.add(AdBean.createRecData(jsonData.getJSONObject(i)));
			}
		}
		return list;
	}
}
