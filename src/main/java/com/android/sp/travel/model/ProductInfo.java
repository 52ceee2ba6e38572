/*
 * Parses the product of an order awaiting a comment through the static parse. status comes from
 * result and is -1 when that key is absent. The other fields come from data.
 */
package com.android.sp.travel.model;

import org.json.JSONObject;

/**
 * 待评价订单的产品（comment/v1_1_6_01_GetCommentPage.aspx 的 data）。status 是回复的 result，
 * 0 为成功。
 */
public class ProductInfo {
	public int status;
	public String productId;
	public int productType;
	public String productName;
	public String imageUrl;
	public String price;
	public String useDate;

	public static ProductInfo parse(JSONObject response) {
		ProductInfo info = new ProductInfo();
		info.status = response.optInt("result", -1);
		JSONObject data = response.optJSONObject("data");
		// A missing data object is replaced by an empty one, so the text fields become empty
		// strings and productType becomes 0 rather than failing.
		if (data == null) {
			data = new JSONObject();
		}
		info.productId = data.optString("productId");
		info.productType = data.optInt("productType");
		info.productName = data.optString("productName");
		info.imageUrl = data.optString("imageUrl");
		info.price = data.optString("price");
		info.useDate = data.optString("useDate");
		return info;
	}
}
