/*
 * Builds one advertised product from the data object of a JSON reply, copying names, type code,
 * id, image URL and both prices.
 */
package com.android.sp.travel.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementPro {
	/**
	 * 副名称
	 */
	public String subName;
	/**
	 * 产品名称
	 */
	public String proName;
	/**
	 * 类型
	 */
	public int typ;
	/**
	 * 产品id
	 */
	public String proId;
	/**
	 * 图片url
	 */
	public String imgUrl;
	/**
	 * 市场价
	 */
	public String marketPrice;
	/**
	 * 会员价
	 */
	public String memberPrice;

	/**
	 * Some fields use other key names: typ comes from type and proId from productID; a missing
	 * type reads as 0.
	 */
	public AdvertisementPro(JSONObject js) {
		subName = js.optString("subName");
		proName = js.optString("proName");
		typ = js.optInt("type");
		proId = js.optString("productID");
		imgUrl = js.optString("imageUrl");
		marketPrice = js.optString("marketPrice");
		memberPrice = js.optString("memberPrice");
	}

	/**
	 * Returns null when the reply is not valid JSON, since the caught JSONException leaves aPro
	 * unset.
	 */
	public static AdvertisementPro getAdvertisementPro(String st) {
		AdvertisementPro aPro = null;
		try {
			JSONObject js = new JSONObject(st);
			aPro = new AdvertisementPro(js.optJSONObject("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return aPro;
	}
}
