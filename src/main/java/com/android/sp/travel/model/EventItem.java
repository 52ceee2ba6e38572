/*
 * Copies one event row's six string keys from a JSON object. Any missing key leaves its field as
 * an empty string, not null.
 */
package com.android.sp.travel.model;

import org.json.JSONObject;

/**
 * 活动中心列表的一项：活动 id（详情页以 atcid 发送）、名称、图片、时间、地址。
 */
public class EventItem {
	public String actionId;
	public String name;
	public String imageUrl;
	public String startTime;
	public String endTime;
	public String address;

	public EventItem(JSONObject json) {
		actionId = json.optString("actionId");
		name = json.optString("name");
		imageUrl = json.optString("imageUrl");
		startTime = json.optString("startTime");
		endTime = json.optString("endTime");
		address = json.optString("address");
	}
}
