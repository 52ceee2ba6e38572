package com.android.sp.travel.exception;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with its stack trace, then hands it on to the handler that was in
 * place before, so the process ends as it would have.
 */
public class CrashHandlerException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandlerException";
	private static CrashHandlerException mInstance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized CrashHandlerException getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandlerException();
		}
		return mInstance;
	}

	public void initCrashHandlerException(Context context) {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
