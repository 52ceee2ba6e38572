/*
 * Stand-in for the Baidu Map SDK 2.x, which is not served: the map engine's manager. Nothing is
 * drawn from here, so it holds no engine; init accepts any key.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/** The SDK's second argument is its general listener; the app passes null. */
	public boolean init(String strKey, Object listener) {
		return true;
	}
}
