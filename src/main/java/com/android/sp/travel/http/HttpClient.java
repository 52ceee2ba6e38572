/*
 * Routes HTTP calls through one shared AsyncHttpClient, logging each URL and parameter set before
 * sending. get uses the URL exactly as passed, post prepends BASE_URL and postlv prepends
 * BASE_URL_LV, so callers of the post methods pass only the path after the base.
 */
package com.android.sp.travel.http;

import android.content.Context;

import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travelj.http.AsyncHttpClient;
import com.android.sp.travelj.http.AsyncHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;

public class HttpClient {
	private static HttpClient mInstance = null;
	/**
	 * One client serves every request made through this class, which lets cancelRequest reach
	 * requests started from any method here.
	 */
	private final AsyncHttpClient client = new AsyncHttpClient();

	private HttpClient() {
	}

	public static HttpClient getInstance() {
		if (mInstance == null) {
			mInstance = new HttpClient();
		}
		return mInstance;
	}

	public void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		Logg.d(urlString);
		if (params != null) {
			Logg.d(params.toString());
		}
		client.get(urlString, params, res);
	}

	public void postlv(String url, RequestParams par,
			AsyncHttpResponseHandler res) {
		Logg.d(url);
		if (par != null) {
			Logg.d("par=====>>", par.toString());
			Logg.d("all url========>>", HttpClient.getAbsoluteUrlLv(url));
		}
		
		// For example, postlv("x.aspx", ...) posts to BASE_URL_LV followed by x.aspx.
		client.post(HttpClient.getAbsoluteUrlLv(url), par, res);
	}

	public void post(String url, RequestParams par, AsyncHttpResponseHandler res) {
		Logg.d("url====>>", url);
		if (par != null) {
			Logg.d("par=====>>", par.toString());
			Logg.d("all url========>>", HttpClient.getAbsoluteUrl(url));
		}
		client.post(HttpClient.getAbsoluteUrl(url), par, res);
	}

	/**
	 * Cancels the requests the client has tied to this Context.
	 */
	public void cancelRequest(Context context, boolean mayInterruptIfRunning) {
		client.cancelRequests(context, mayInterruptIfRunning);
	}

	public static String getAbsoluteUrlLv(String relativeUrl) {
		Logg.d("ddd====>>", relativeUrl);
		return HttpUtils.BASE_URL_LV + relativeUrl;
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		Logg.d("ddd====>>", relativeUrl);
		return HttpUtils.BASE_URL + relativeUrl;
	}

}
