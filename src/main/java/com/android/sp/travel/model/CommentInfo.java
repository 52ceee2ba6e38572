/*
 * Reads a comment-detail reply into flat fields through the static parse. If data is missing, the
 * text fields are empty, the numbers are zero, and status is still taken from result.
 */
package com.android.sp.travel.model;

import org.json.JSONObject;

/**
 * 一条已提交的评价及其产品（comment/v1_1_6_01_GetCommentInfo.aspx 的 data）。status 是回复的
 * result，0 为成功。
 */
public class CommentInfo {
	public int status;
	public String commentContent;
	public String failReason;
	public String imageUrl;
	public String productName;
	public String price;
	public String useDate;
	public float rating;
	public int productType;
	public String productId;

	public static CommentInfo parse(JSONObject response) {
		CommentInfo info = new CommentInfo();
		// -1 when result is absent, so a malformed reply never reads as success.
		info.status = response.optInt("result", -1);
		JSONObject data = response.optJSONObject("data");
		if (data == null) {
			data = new JSONObject();
		}
		info.commentContent = data.optString("commentContent");
		info.failReason = data.optString("failReason");
		info.imageUrl = data.optString("imageUrl");
		info.productName = data.optString("productName");
		info.price = data.optString("price");
		info.useDate = data.optString("useDate");
		// The JSON number is narrowed to float, so 4.5 stays 4.5. An absent rating gives 0.
		info.rating = (float) data.optDouble("rating", 0);
		info.productType = data.optInt("productType");
		info.productId = data.optString("productId");
		return info;
	}
}
