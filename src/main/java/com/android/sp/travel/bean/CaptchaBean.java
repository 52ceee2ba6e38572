/*
 * Reads the mobile number, code and state from the data object of a captcha reply.
 */
package com.android.sp.travel.bean;

import com.android.sp.travel.ui.view.utils.Logg;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaBean {
	private static final String TAG = "CaptchaBean";
	/**
	 * 手机号码
	 */
	public String mobile;
	/**
	 * 验证码
	 */
	public String code;
	/**
	 * 状态
	 */
	public String state;

	/**
	 * Missing keys become empty strings.
	 */
	public CaptchaBean(JSONObject js) {
		mobile = js.optString("mobile");
		code = js.optString("code");
		state = js.optString("state");
	}

	/**
	 * Logs the raw reply first, then returns null if it is not valid JSON.
	 */
	public static CaptchaBean getCaptchaBean(String st) {
		Logg.d(TAG, st);
		CaptchaBean bean = null;
		try {
			JSONObject js = new JSONObject(st);
			bean = new CaptchaBean(js.optJSONObject("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
