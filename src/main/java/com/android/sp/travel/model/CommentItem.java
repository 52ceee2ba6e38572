/*
 * Copies one comment row's four keys from a JSON object. A missing text key gives an empty string,
 * and a missing rating gives 0.
 */
package com.android.sp.travel.model;

import org.json.JSONObject;

/**
 * 评价列表的一行：用户、星级、内容、时间。
 */
public class CommentItem {
	public String userName;
	public float rating;
	public String content;
	public String time;

	public CommentItem(JSONObject json) {
		userName = json.optString("userName");
		rating = (float) json.optDouble("rating", 0);
		content = json.optString("content");
		time = json.optString("time");
	}
}
