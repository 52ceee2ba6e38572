package com.android.sp.travelj.http;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a reply as a JSON object and hands it to onSuccess(int, JSONObject), which hands it on
 * to onSuccess(JSONObject). A reply that is not a JSON object goes to onFailure(Throwable,
 * String) with its text, like every other failure.
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String content = responseBody == null ? "" : new String(responseBody, java.nio.charset.StandardCharsets.UTF_8);
		JSONObject response;
		try {
			response = new JSONObject(content);
		} catch (JSONException e) {
			onFailure(e, content);
			return;
		}
		onSuccess(statusCode, response);
	}

	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response);
	}

	public void onSuccess(JSONObject response) {
	}
}
