/* Stand-in server endpoints of hotels and the city picker. */
package com.android.sp.travel.stub;

class HotelApi {

	static void register(StubServer server) {
	}
}
