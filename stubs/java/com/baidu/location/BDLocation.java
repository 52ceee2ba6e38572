/*
 * Stand-in for the Baidu location SDK's fix: holds the city (and the same text as the address),
 * as reported by LocationClient from the system property "travel.city", and the coordinates
 * from "travel.latitude" and "travel.longitude" (0 when not set).
 */
package com.baidu.location;

public class BDLocation {

	private final String mCity;

	BDLocation(String city) {
		mCity = city;
	}

	/** The city of the fix, such as "深圳市"; null when no fix was had. */
	public String getCity() {
		return mCity;
	}

	/** The address of the fix; the stand-in knows only the city. */
	public String getAddrStr() {
		return mCity;
	}

	public double getLatitude() {
		return Double.parseDouble(System.getProperty("travel.latitude", "0"));
	}

	public double getLongitude() {
		return Double.parseDouble(System.getProperty("travel.longitude", "0"));
	}
}
