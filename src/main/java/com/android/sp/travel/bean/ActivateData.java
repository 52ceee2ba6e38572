/*
 * Parses an activation reply into a message, an integer result and a welcome image URL taken from
 * the nested data object; null or empty input returns null instead of an object.
 */
package com.android.sp.travel.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 激活
 */
public class ActivateData {
	public String message;
	public int result;
	public String imgUrl;

	public static ActivateData getActivateData(String st) {
		ActivateData data = new ActivateData();
		if (!TextUtils.isEmpty(st)) {
			try {
				JSONObject js = new JSONObject(st);
				data.message = js.optString("message");
				data.result = js.optInt("result");
				data.imgUrl = js.optJSONObject("data").optString("welcomeImg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			data = null;
		}
		return data;
	}
}
