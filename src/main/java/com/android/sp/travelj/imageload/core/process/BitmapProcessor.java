package com.android.sp.travelj.imageload.core.process;

import android.graphics.Bitmap;

/**
 * Provides post-decoding processing of a {@link Bitmap}
 */
public interface BitmapProcessor {
    /**
     * Process image after the {@link Bitmap} was decoded.
     *
     * @param bitmap
     *            Decoded image bitmap
     * @return Processed image bitmap
     */
    Bitmap process(Bitmap bitmap);
}
