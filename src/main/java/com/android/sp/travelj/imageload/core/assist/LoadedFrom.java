package com.android.sp.travelj.imageload.core.assist;

/**
 * Passed to BitmapDisplayer.display, so display can differ per source.
 */
public enum LoadedFrom {
    /** Image loaded from network **/
    NETWORK,

    /** Image loaded from disc cache **/
    DISC_CACHE,

    /** Image loaded from memory cache **/
    MEMORY_CACHE
}
