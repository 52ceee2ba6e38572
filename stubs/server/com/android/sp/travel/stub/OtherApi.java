/* Stand-in server endpoints of the other version's screens. */
package com.android.sp.travel.stub;

class OtherApi {

	static void register(StubServer server) {
	}
}
