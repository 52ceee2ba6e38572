/*
 * Callback that delivers the bitmap for a requested url, which may be null.
 */
package com.android.sp.travel.image;

import android.graphics.Bitmap;

/**
 * 给ImageUtils类用，用于异步获取Bitmap结果的回调
 */
public interface BitmapCallback {
	public void onReady(final String url, final Bitmap bm);
}
