/*
 * Runnable that fetches a URL through HttpHelper.getUrlDataFull on a pool thread, records the
 * bytes or an error status in an HttpTask, and posts the task back to the thread that built the
 * worker.
 */
package com.android.sp.travel.http;

import android.os.Handler;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

class HttpWorker implements Runnable {
	private String url;
	private HttpTask task;
	private Handler callerThread;
	private int priority;
	private Map<String, String> headers;

	public HttpWorker(String url, HttpTask task) {
		this(url, task, 4);
	}

	public HttpWorker(String url, Map<String, String> headers, HttpTask task) {
		this(url, headers, task, 4);
	}

	public HttpWorker(String url, HttpTask task, int priority) {
		this(url, null, task, priority);
	}

	public HttpWorker(String url, Map<String, String> headers, HttpTask task, int priority) {
		this.url = url;
		this.headers = headers;
		this.task = task;
		// The no-argument Handler binds to the constructing thread's Looper, so the worker must be
		// created on a thread that has one; completion is posted there.
		callerThread = new Handler();
		this.priority = priority;
	}

	public void run() {
		Thread.currentThread().setPriority(priority);
		try {
			byte[] data = HttpHelper.getUrlDataFull(url, headers);
			if (task != null) {
				task.setData(data);
				task.doInBackGround();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if (task != null) {
				task.setStatus(3);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			if (task != null) {
				task.setStatus(2);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (task != null) {
				task.setStatus(1);
			}
		}

		if (task != null) {
			callerThread.post(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
						if (task.getStatus() != 0) {
							task.onError();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
