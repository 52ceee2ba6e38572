package com.android.sp.travel.ui;

import com.android.sp.travel.application.AbAppData;
import com.android.sp.travel.ui.view.utils.Logg;

/**
 * The debug switch and log calls of ImageUtils, ImageCache and PurchaseBean: AbAppData's switch
 * and Logg's output under the names those files use.
 */
public class Constants {

	public static boolean DEBUG = AbAppData.DEBUG;

	public static void d(String msg) {
		Logg.d(msg);
	}

	public static void e(String msg, Throwable e) {
		Logg.e(e, msg);
	}
}
