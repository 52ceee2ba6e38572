/*
 * Declares a single no-argument onclick callback with no return value.
 */
package com.android.sp.travel.ui.view.utils;

public interface HomeClickListener {

	void onclick();
}
