/*
 * Runs the open and close animations of a menu: a background fades, the children of a
 * RelativeLayout scale to or from their centres, and the menu button rotates between 0 and 45
 * degrees. Opening makes the views visible before animating. Closing hides them only when the
 * background fade ends. Every part gets the same duration, so the fade's end also marks the end of
 * the shrinking items and the rotation.
 */
package com.android.sp.travel.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * UGC 菜单动画：打开时背景淡入、菜单项放大出现、菜单按钮转 45 度；关闭时反过来并隐藏菜单；
 * 点击菜单项时放大淡出。
 */
public class UgcAnimations {

	public static void startOpenAnimation(RelativeLayout relativeLayout, ImageView background,
			ImageView menu, long durationMillis) {
		// Views must be visible before their animations start, or nothing is drawn. The close
		// animation sets both back to GONE.
		relativeLayout.setVisibility(View.VISIBLE);
		background.setVisibility(View.VISIBLE);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(durationMillis);
		background.startAnimation(fadeIn);
		for (int i = 0; i < relativeLayout.getChildCount(); i++) {
			View item = relativeLayout.getChildAt(i);
			item.setVisibility(View.VISIBLE);
			// Each child grows from zero to full size about its own centre (pivot 0.5, 0.5 of
			// itself).
			ScaleAnimation grow = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			grow.setDuration(durationMillis);
			item.startAnimation(grow);
		}
		// Starts at 0 and ends at 45 degrees, where setFillAfter in rotate keeps it.
		// startCloseAnimation turns it from 45 back to 0.
		menu.startAnimation(rotate(0f, 45f, durationMillis));
	}

	public static void startCloseAnimation(final RelativeLayout relativeLayout, final ImageView background,
			ImageView menu, long durationMillis) {
		AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(durationMillis);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Hiding waits for the fade to end. Hiding at once would cut off every close animation
			// before it could be seen.
			@Override
			public void onAnimationEnd(Animation animation) {
				relativeLayout.setVisibility(View.GONE);
				background.setVisibility(View.GONE);
			}
		});
		background.startAnimation(fadeOut);
		// The children get no listener of their own: they shrink over the same duration and
		// disappear with the layout when the background fade ends.
		for (int i = 0; i < relativeLayout.getChildCount(); i++) {
			ScaleAnimation shrink = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			shrink.setDuration(durationMillis);
			relativeLayout.getChildAt(i).startAnimation(shrink);
		}
		menu.startAnimation(rotate(45f, 0f, durationMillis));
	}

	/** 菜单项被点击：放大并淡出。 */
	public static Animation clickAnimation(long durationMillis) {
		// true makes the scale and the fade share the set's interpolator, and the set's duration
		// covers both. A view therefore grows to 1.5 times its size while fading to transparent.
		// With no fill-after, it is drawn as before once the set ends.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(durationMillis);
		return set;
	}

	private static Animation rotate(float from, float to, long durationMillis) {
		RotateAnimation rotate = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		// Keeps the button at its end angle after the animation, for example 45 degrees once the
		// menu is open.
		rotate.setFillAfter(true);
		return rotate;
	}
}
