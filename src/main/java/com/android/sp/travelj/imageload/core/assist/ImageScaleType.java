package com.android.sp.travelj.imageload.core.assist;

/**
 * 图片的缩放比例, 到当前的尺寸的取样比例
 */
public enum ImageScaleType {
    /**
     * 根据当前的定义的源图片自己的大小来加载
     * Don't scale image
     **/
    NONE,

    /**
     * Scale the image down in sampleSize times (in powers of 2) to get closer to ImageView dimensions. <br />
     * Remember: powers of 2, e.g. 1/2, 1/4, 1/8, ...<br />
     * This scaling type means that image will be decoded as minimum as possible what will reduce memory
     * consumption.
     */
    IN_SAMPLE_POWER_OF_2,

    /**
     * Scale the image down in sampleSize times to get closer to ImageView dimensions. <br />
     * E.g.: 1/2, 1/3, 1/4, 1/5, 1/6 ....<br />
     * This scaling type allows to reduce memory consumption in comparison with {@link #EXACTLY} type
     * but gives better quality in comparison with {@link #IN_SAMPLE_POWER_OF_2}.
     */
    IN_SAMPLE_INT,

    /**
     * Scale the image to target size (image of such size will be created in memory which can lead to
     * high memory consumption)
     */
    EXACTLY,

    /** Stretch image to target size */
    EXACTLY_STRETCHED
}
