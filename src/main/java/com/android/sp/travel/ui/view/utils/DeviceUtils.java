package com.android.sp.travel.ui.view.utils;

import android.app.Activity;

/** 设备信息 */
public class DeviceUtils {

	/** The screen's width in pixels, which requests send as "pixels". */
	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
