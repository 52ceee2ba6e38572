/*
 * Stand-in for the Baidu location SDK's fix: holds only the city (and the same text as the
 * address), as reported by LocationClient from the system property "travel.city".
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
}
