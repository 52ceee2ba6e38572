/*
 * Declares a one-method callback, onChange, that receives a single int value.
 */
package com.android.sp.travel.ui.view.utils;

public interface ImageChangeListener {

	void onChange(int i);
}
