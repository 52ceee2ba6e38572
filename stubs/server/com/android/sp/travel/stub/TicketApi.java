/* Stand-in server endpoints of scenic-spot tickets and travel groups. */
package com.android.sp.travel.stub;

class TicketApi {

	static void register(StubServer server) {
	}
}
