/*
 * Stand-in for the Baidu Map SDK 2.x, which is not served: a map's centre and zoom level, kept
 * as given.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private GeoPoint mCenter;
	private int mZoom;

	public void setCenter(GeoPoint point) {
		mCenter = point;
	}

	public void setZoom(int zoom) {
		mZoom = zoom;
	}
}
