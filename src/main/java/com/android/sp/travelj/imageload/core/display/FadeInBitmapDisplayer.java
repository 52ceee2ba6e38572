/*
 * Fades a view from fully transparent to fully opaque over the given milliseconds, starting at
 * once.
 */
package com.android.sp.travelj.imageload.core.display;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** Fades a view in. */
public class FadeInBitmapDisplayer {

	public static void animate(View view, int durationMillis) {
		AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
		fadeImage.setDuration(durationMillis);
		view.startAnimation(fadeImage);
	}
}
