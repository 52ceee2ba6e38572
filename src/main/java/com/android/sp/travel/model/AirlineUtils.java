/*
 * Turns an event-detail reply into flat fields with one static parse call. Every field falls back
 * to an empty string or zero when its key, or the whole data object, is missing, so callers should
 * check code. images is the only field that stays null, and only when the reply has no images
 * array.
 */
package com.android.sp.travel.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题活动的详情（activity/v1_1_8_01_ActivityDetail.aspx 的 data）；类名沿用页面里的名字。
 * code 是回复的 result，0 为成功。distance 以公里计；productId 为 0 时没有可购买的产品。
 */
public class AirlineUtils {
	public int code;
	public String name;
	public String imageUrl;
	public double distance;
	public String startTime;
	public String endTime;
	public int price;
	public int productId;
	public int productType;
	public String address;
	public String content;
	public String phone;
	public String[] images;

	public static AirlineUtils parse(JSONObject response) {
		AirlineUtils detail = new AirlineUtils();
		// A reply without result gives -1, which cannot be mistaken for success (0).
		detail.code = response.optInt("result", -1);
		JSONObject data = response.optJSONObject("data");
		// A missing data object is replaced by an empty one, so the reads below yield defaults
		// instead of throwing.
		if (data == null) {
			data = new JSONObject();
		}
		detail.name = data.optString("name");
		detail.imageUrl = data.optString("imageUrl");
		detail.distance = data.optDouble("distance", 0);
		detail.startTime = data.optString("startTime");
		detail.endTime = data.optString("endTime");
		detail.price = data.optInt("price");
		detail.productId = data.optInt("productId");
		detail.productType = data.optInt("productType");
		detail.address = data.optString("address");
		detail.content = data.optString("content");
		detail.phone = data.optString("phone");
		JSONArray list = data.optJSONArray("images");
		if (list != null) {
			// An empty array gives a zero-length array, not null. An element that is not a string
			// is stored as its string form.
			detail.images = new String[list.length()];
			for (int i = 0; i < list.length(); i++) {
				detail.images[i] = list.optString(i);
			}
		}
		return detail;
	}
}
