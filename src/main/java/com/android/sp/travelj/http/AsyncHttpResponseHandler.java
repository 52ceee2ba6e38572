package com.android.sp.travelj.http;

import android.os.Message;

/**
 * A response handler of android-async-http: its callbacks run on the thread that created it, the
 * main thread here, and every failure (no connection, an error status) reaches
 * onFailure(Throwable, String).
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/**
	 * The library's own Handler holds this handler only weakly, so once the request's thread had
	 * ended a garbage collection could drop the reply unseen: the posted task holds it until run.
	 */
	@Override
	protected void sendMessage(final Message msg) {
		if (getUseSynchronousMode()) {
			super.sendMessage(msg);
		} else if (!Thread.currentThread().isInterrupted()) {
			postRunnable(new Runnable() {
				@Override
				public void run() {
					handleMessage(msg);
				}
			});
		}
	}
}
