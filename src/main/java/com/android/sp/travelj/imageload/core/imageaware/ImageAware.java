package com.android.sp.travelj.imageload.core.imageaware;

import android.view.View;

/** The view that an image is loaded for. */
public interface ImageAware {

	View getWrappedView();
}
