/* Stand-in server endpoints of the home page. */
package com.android.sp.travel.stub;

class HomeApi {

	static void register(StubServer server) {
	}
}
