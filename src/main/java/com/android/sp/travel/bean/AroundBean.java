/*
 * Splits one reply into the nearby product list and the ad list, handing each array to the list
 * parser of its bean type.
 */
package com.android.sp.travel.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AroundBean implements Serializable {
	private static final long serialVersionUID = 4418957747568391677L;
	public List<AllRoundBean> allRoundList;
	public List<AdBean> adList;

	/**
	 * res.data must be a JSON object string holding both zhouBianList and ad; getJSONArray throws
	 * JSONException when either is missing.
	 */
	public static AroundBean parseDataList(String jsonData)
			throws JSONException {
		AroundBean around = new AroundBean();
		ResponseBean res = new ResponseBean(jsonData);
		JSONObject root = new JSONObject(res.data);
		JSONArray jsa = root.getJSONArray("zhouBianList");
		JSONArray job = root.getJSONArray("ad");
		around.allRoundList = AllRoundBean.parseDataList(jsa);
		around.adList = AdBean.parseDataList(job);
		return around;
	}
}
