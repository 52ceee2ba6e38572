package com.android.sp.travelj.http;

/**
 * The form fields of a request, sent URL-encoded in UTF-8: the android-async-http parameters
 * under this package's name.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	/** put under the name that the other version's screens call. */
	public void a(String key, String value) {
		put(key, value);
	}
}
