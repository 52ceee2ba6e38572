/*
 * Parses an update-check reply. getVersionBean takes the "data" object, and the constructor copies
 * the version, message, link and update type as strings.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionBean {
	private static final String TAG = "VersionBean";
	/**
	 * 当前最新版本号，针对应用来源
	 */
	public String currentVersion;
	/**
	 * 升级说明
	 */
	public String message;
	/**
	 * 升级链接地址
	 */
	public String updateURL;
	/**
	 * 1仅wifi下自动升级2提醒升级3强制升级
	 */
	public String updateType;

	public VersionBean(JSONObject json) {
		currentVersion = json.optString("currentVersion");
		message = json.optString("updateMessage");
		updateURL = json.optString("updateURL");
		updateType = json.optString("updateType");
	}

	/**
	 * Returns null for malformed text. A reply without "data" passes null to the constructor,
	 * whose NullPointerException is not caught here.
	 */
	public static VersionBean getVersionBean(String data) {
		Logg.d(TAG, data);
		VersionBean bean = null;
		try {
			JSONObject json = new JSONObject(data);
			JSONObject jsonObj = json.optJSONObject("data");
			bean = new VersionBean(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bean;
	}
}
