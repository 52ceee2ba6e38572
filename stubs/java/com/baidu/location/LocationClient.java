/*
 * Stand-in for the Baidu location SDK's client: device location. start() and each
 * requestLocation() while started report one fix to the registered listeners, on the main
 * thread, whose city is the system property "travel.city" (null when the property is not set,
 * which the app treats as a failed fix). No periodic scans; stop() drops fixes not yet delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** The system property that names the device's city. */
	public static final String CITY_PROPERTY = "travel.city";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public LocationClient(Context context, LocationClientOption option) {
		mOption = option;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			report();
		}
	}

	public void stop() {
		mStarted = false;
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Asks for one more fix; may be called from any thread. Returns 0, or 1 when not started. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				BDLocation location = new BDLocation(System.getProperty(CITY_PROPERTY));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
