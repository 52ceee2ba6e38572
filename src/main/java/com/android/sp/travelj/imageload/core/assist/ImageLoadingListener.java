package com.android.sp.travelj.imageload.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * context:
 * 什么时候回调
 */
public interface ImageLoadingListener {
    /** Is called when image loading task was started */
    void onLoadingStarted(String imageUri, View image);

    /**
     * Is called when image is loaded successfully (and displayed in View if one was specified).
     * Will be called in UI thread.
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * Called instead of onLoadingComplete when loading ends in error; failReason carries the
     * cause.
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * Called when a started load ends without completing or failing.
     */
    void onLoadingCancelled(String imageUri, View view);
}
