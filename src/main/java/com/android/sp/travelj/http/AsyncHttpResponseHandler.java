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
	 * The library's main-thread Handler holds its response handler only weakly, so a handler that
	 * no screen keeps (an anonymous one) could be collected before its replies are handed on, and
	 * they would be lost: each is kept here from its first message until its finish message.
	 */
	private static final Set<AsyncHttpResponseHandler> PENDING = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	@Override
	protected void sendMessage(Message msg) {
		PENDING.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FINISH_MESSAGE) {
			PENDING.remove(this);
		}
	}
}
