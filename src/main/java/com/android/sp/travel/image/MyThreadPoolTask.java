package com.android.sp.travel.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the image of its URL on a pool thread and hands it to the callback, or null when it
 * could not be had. The callback stores it in the caches.
 */
public class MyThreadPoolTask extends ThreadPoolTask {

	private final BitmapCallback mCallback;

	public MyThreadPoolTask(String url, DiskLruCache diskCache, BitmapCallback callback) {
		super(url);
		mCallback = callback;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			try (InputStream in = conn.getInputStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			bitmap = null;
		}
		mCallback.onReady(url, bitmap);
	}
}
