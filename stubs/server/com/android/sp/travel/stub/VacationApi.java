/* Stand-in server endpoints of holidays and special sales. */
package com.android.sp.travel.stub;

class VacationApi {

	static void register(StubServer server) {
	}
}
