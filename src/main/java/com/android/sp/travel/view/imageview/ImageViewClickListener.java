/*
 * Click callback for MyImageView, which calls onclick on each touch release once it is registered
 * through setOnHomeClick.
 */
package com.android.sp.travel.view.imageview;

public interface ImageViewClickListener {
	public void onclick();
}
