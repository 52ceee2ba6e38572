/* Stand-in server endpoints of air tickets. */
package com.android.sp.travel.stub;

class AirApi {

	static void register(StubServer server) {
	}
}
