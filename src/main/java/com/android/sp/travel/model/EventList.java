/*
 * Parses an event-list reply: code and message come from the top level, and items gets one
 * EventItem per element of data.list, in order.
 */
package com.android.sp.travel.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表（activity/v1_1_8_01_ActivityList.aspx 的 data.list）。code 是回复的 result，0 为成功。
 */
public class EventList {
	public int code;
	public String message;
	public List<EventItem> items = new ArrayList<EventItem>();

	public static EventList parse(JSONObject response) {
		EventList events = new EventList();
		events.code = response.optInt("result", -1);
		events.message = response.optString("message");
		JSONObject data = response.optJSONObject("data");
		// A missing data object or list leaves items empty, while code still reports the result,
		// e.g. -1 when result is absent.
		JSONArray list = data == null ? null : data.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			events.items.add(new EventItem(list.optJSONObject(i)));
		}
		return events;
	}
}
