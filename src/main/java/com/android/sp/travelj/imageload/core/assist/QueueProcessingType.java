package com.android.sp.travelj.imageload.core.assist;

/**
 * Order in which queued image loading tasks are processed
 */
public enum QueueProcessingType {
    /**
     * FIFO runs the oldest queued task first; LIFO runs the newest first.
     */
    FIFO, LIFO
}
