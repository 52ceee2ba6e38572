package com.android.sp.travelj.http;

import android.os.Message;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * A response handler of android-async-http: its callbacks run on the thread that created it, the
 * main thread here, and every failure (no connection, an error status) reaches
 * onFailure(Throwable, String).
 *
 * The library's main-thread Handler holds its response handler only weakly, so a handler that no
 * screen keeps would lose its reply to a garbage collection between the request's end and the
 * main thread's turn: each one is kept from its first message until its finish is handled, or
 * until its request is cancelled.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	private static final Set<AsyncHttpResponseHandler> PENDING = Collections
			.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<AsyncHttpResponseHandler, Boolean>()));

	@Override
	protected void sendMessage(Message msg) {
		// The library drops every message of a cancelled (interrupted) request, its finish too.
		if (Thread.currentThread().isInterrupted()) {
			PENDING.remove(this);
		} else {
			PENDING.add(this);
		}
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
		} finally {
			if (msg.what == FINISH_MESSAGE) {
				PENDING.remove(this);
			}
		}
	}
}
