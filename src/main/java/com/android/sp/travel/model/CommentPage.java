/*
 * Parses one page of comments: satisfaction and total come from data, and items gets one
 * CommentItem per element of the items array, in the reply's order. items starts empty and stays
 * empty when data or the array is missing.
 */
package com.android.sp.travel.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页评价（comment/v1_1_6_01_GetCommentList.aspx 的 data）：满意度文字，本页评价，评价总数。
 */
public class CommentPage {
	public String satisfaction;
	public List<CommentItem> items = new ArrayList<CommentItem>();
	public int total;

	public static CommentPage parse(JSONObject response) {
		CommentPage page = new CommentPage();
		JSONObject data = response.optJSONObject("data");
		if (data == null) {
			data = new JSONObject();
		}
		page.satisfaction = data.optString("satisfaction");
		// total counts all comments, not just this page, so it can exceed items.size().
		page.total = data.optInt("total");
		JSONArray list = data.optJSONArray("items");
		for (int i = 0; list != null && i < list.length(); i++) {
			page.items.add(new CommentItem(list.optJSONObject(i)));
		}
		return page;
	}
}
