package com.android.sp.travel.ui.view.utils;

import android.graphics.Bitmap;

/** 图片处理 */
public class BitmapUtils {

	/** The bitmap scaled to the given width and height in pixels. */
	public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
