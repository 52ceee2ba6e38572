/*
 * Debug-only wrapper around android.util.Log: every method logs only when DEBUG is true. Because
 * DEBUG is a false constant, all calls currently do nothing. The single-message variants use the
 * fixed tag "cfd".
 */
package com.android.sp.travel.ui.view.utils;

import android.util.Log;

/**
 * 输出日志
 *
 */
public class Logg {

	private final static boolean DEBUG = false;
	private final static String TAG = "cfd";

	public static void i(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void w(String msg) {
		if (DEBUG) {
			Log.w(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			Log.e(TAG, msg);
		}
	}

	public static void e(Throwable e, String msg) {
		if (DEBUG) {
			Log.e(TAG, msg, e);
		}
	}
}
