package com.android.sp.travelj.imageload.cache.disc.naming;

/**
 *
 * Names image file as image URI {@linkplain String#hashCode() hashcode}
 *
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        // hashCode can be negative, so names may start with '-'; a null URI throws
        // NullPointerException.
        return String.valueOf(imageUri.hashCode());
    }
}
