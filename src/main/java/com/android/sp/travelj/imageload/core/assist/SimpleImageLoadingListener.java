package com.android.sp.travelj.imageload.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/** An ImageLoadingListener that does nothing, for listeners that want one callback only. */
public class SimpleImageLoadingListener implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri, View image) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
