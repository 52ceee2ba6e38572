package com.android.sp.travel.model;

import org.json.JSONObject;

/**
 * 注册验证码：服务器发出验证码的结果（result，0 为成功）；验证码由注册时的服务器核对。
 */
public class CaptchaInfo {
	public int status;

	/** Reads the reply of API_v1_user_getMobileCode: a failed or missing result gives status -1. */
	public static CaptchaInfo parse(JSONObject response) {
		CaptchaInfo info = new CaptchaInfo();
		info.status = response.optInt("result", -1);
		return info;
	}
}
