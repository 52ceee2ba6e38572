package com.android.sp.travel.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机票搜索的结果：{"result": 0, "message": "...", "data": {"tickets": [TicketItem...]}}.
 * status is "result" (0 = ok); the outbound list reads the flights as tickets, the return list
 * as items: both are the same list.
 */
public class SearchResult {

	public int status;
	public List tickets, items;

	public SearchResult(JSONObject response) {
		status = response.optInt("result", -1);
		ArrayList<TicketItem> list = new ArrayList<TicketItem>();
		JSONObject data = response.optJSONObject("data");
		JSONArray array = data == null ? null : data.optJSONArray("tickets");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new TicketItem(array.optJSONObject(i)));
		}
		tickets = items = list;
	}
}
