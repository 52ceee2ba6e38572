package com.android.sp.travelj.imageload.core.display;

import android.graphics.Bitmap;

import com.android.sp.travelj.imageload.core.assist.LoadedFrom;
import com.android.sp.travelj.imageload.core.imageaware.ImageAware;

/**
 * Receives the bitmap and where it came from, and returns a Bitmap after showing it.
 */
public interface BitmapDisplayer {
    /**
     * Display bitmap in {@link ImageAware}.
     *
     * @param bitmap source bitmap
     * @param imageAware {@link ImageAware}
     * @param loadedFrom {@link LoadedFrom}
     */
    Bitmap display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
