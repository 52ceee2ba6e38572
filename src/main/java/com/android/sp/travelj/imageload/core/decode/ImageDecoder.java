package com.android.sp.travelj.imageload.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

/** Decodes image stream into {@link Bitmap} */
public interface ImageDecoder {
    /**
     * Decodes image stream into {@link Bitmap}.
     *
     * @param imageDecodingInfo
     *            Needed data for decoding image to {@link Bitmap}
     * @return Decoded bitmap
     * @throws IOException
     *             if some I/O exception occurs during image reading
     */
    Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
