/* Stand-in server endpoints of the start: the activation call and its welcome image. */
package com.android.sp.travel.stub;

import org.json.JSONObject;

class CoreApi {

	static void register(StubServer server) {
		JSONObject seed = StubServer.seed("core");
		// Activation: the device is recorded, and the reply names the welcome image.
		server.on("API_welcome.aspx", p -> {
			server.stored("activations").add(new JSONObject(p));
			return StubServer.ok("", new JSONObject().put("welcomeImg", seed.getString("welcomeImg")));
		});
	}
}
