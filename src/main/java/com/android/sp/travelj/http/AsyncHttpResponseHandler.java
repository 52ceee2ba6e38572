package com.android.sp.travelj.http;

/**
 * A response handler of android-async-http: its callbacks run on the thread that created it, the
 * main thread here, and every failure (no connection, an error status) reaches
 * onFailure(Throwable, String).
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
