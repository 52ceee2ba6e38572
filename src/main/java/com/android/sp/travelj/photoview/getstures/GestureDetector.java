/*
 * Touch-event detector contract that reports whether scaling is in progress and feeds an
 * OnGestureListener.
 */
package com.android.sp.travelj.photoview.getstures;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public void setOnGestureListener(OnGestureListener listener);
}
