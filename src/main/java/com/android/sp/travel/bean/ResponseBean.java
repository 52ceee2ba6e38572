/*
 * Splits a server reply into its envelope fields and keeps the payload in data as a string, for
 * callers to parse again.
 */
package com.android.sp.travel.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBean {
	public String result;
	public String retCode;
	public String message;
	public String data;
	public String sTimeStamp;
	public ResponseBean(String response) throws JSONException {
		JSONObject object = new JSONObject(response);
		// result is set only when it equals "0". Any other value, or no result key, leaves it
		// null.
		if (object.has("result") && "0".equals(object.getString("result"))) {
			result = object.getString("result");
		}
		// getString throws JSONException if retCode, message or data is missing, so a reply must
		// carry all three.
		retCode = object.getString("retCode");
		message = object.getString("message");
		data = object.getString("data");
		}
}
