/*
 * Runs UILApplication's startup first, then installs the CrashHandlerException singleton with the
 * application context.
 */
package com.android.sp.travel.ui;

import com.android.sp.travel.exception.CrashHandlerException;

public class CrashApplication extends UILApplication {

	@Override
    public void onCreate() {
        super.onCreate();
	    CrashHandlerException crashHandlerException = CrashHandlerException.getInstance();
        crashHandlerException.initCrashHandlerException(getApplicationContext());
        
    }

}
