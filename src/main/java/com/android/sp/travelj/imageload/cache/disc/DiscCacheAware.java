/*
 * Disc cache contract: look up, store and clear image files by URI.
 */
package com.android.sp.travelj.imageload.cache.disc;

import java.io.File;

/**
 * Interface for disc cache
 */
public interface DiscCacheAware {
    File get(String imageUri);

    void put(String imageUri, File imageFile);

    void clear();
}
