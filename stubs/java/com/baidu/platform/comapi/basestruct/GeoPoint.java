/*
 * Stand-in for the Baidu Map SDK 2.x, which is not served: a point in integer microdegrees.
 */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {

	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}
}
