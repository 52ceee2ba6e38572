package com.android.sp.travel.model;

import org.json.JSONObject;

/**
 * 注册验证码：服务器发来的验证码（data.code）和结果（result，0 为成功）。
 */
public class CaptchaInfo {
	public int status;
	public String code;

	/** Reads the reply of API_v1_user_getMobileCode: a failed or missing result gives status -1. */
	public static CaptchaInfo parse(JSONObject response) {
		CaptchaInfo info = new CaptchaInfo();
		info.status = response.optInt("result", -1);
		JSONObject data = response.optJSONObject("data");
		info.code = data == null ? "" : data.optString("code");
		return info;
	}
}
