package com.android.sp.travelj.http;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The android-async-http client. A request started without a Context is filed under the screen in
 * front when it starts (UILApplication keeps it in current), so that cancelRequests with that
 * screen cancels it.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public static Context current;

	@Override
	public RequestHandle get(String url, com.loopj.android.http.RequestParams params,
			ResponseHandlerInterface responseHandler) {
		return get(current, url, params, responseHandler);
	}

	@Override
	public RequestHandle post(String url, com.loopj.android.http.RequestParams params,
			ResponseHandlerInterface responseHandler) {
		return post(current, url, params, responseHandler);
	}
}
