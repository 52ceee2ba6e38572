package com.android.sp.travelj.http;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A response handler of android-async-http: its callbacks run on the thread that created it, the
 * main thread here, and every failure (no connection, an error status) reaches
 * onFailure(Throwable, String).
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/**
	 * The handlers whose replies are on their way: the library's main-thread handler holds its
	 * response handler only weakly, so one that nothing else holds (an anonymous handler, once its
	 * request has run) could be collected first and its reply dropped unseen.
	 */
	private static final Set<AsyncHttpResponseHandler> IN_FLIGHT = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	@Override
	protected void sendMessage(Message msg) {
		IN_FLIGHT.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FINISH_MESSAGE) {
			IN_FLIGHT.remove(this);
		}
	}
}
