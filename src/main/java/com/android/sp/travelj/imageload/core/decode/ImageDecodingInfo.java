package com.android.sp.travelj.imageload.core.decode;

/** What an ImageDecoder decodes; no decoder is written, the loader decodes through Volley. */
public class ImageDecodingInfo {
}
