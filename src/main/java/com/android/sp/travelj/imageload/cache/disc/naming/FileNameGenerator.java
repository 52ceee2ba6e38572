package com.android.sp.travelj.imageload.cache.disc.naming;

/**
 *
 * Generator for file names for images in disc cache
 * context:
 *  缩略图的命名规则
 */
public interface FileNameGenerator {

    /**
     * Generates unique file name for image defined by URI
     *
     * @param imageUri
     *            Original image URI
     * @return Unique file name
     */
    String generate(String imageUri);
}
