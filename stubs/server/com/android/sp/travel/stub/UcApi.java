/* Stand-in server endpoints of the user centre: feedback. */
package com.android.sp.travel.stub;

import org.json.JSONObject;

class UcApi {

	static void register(StubServer server) {
		// Feedback is stored with its sender's member id ("0" when anonymous); it needs a text.
		server.on("API_v1_user_suggest.aspx", p -> {
			if (p.getOrDefault("content", "").trim().isEmpty()) {
				return StubServer.fail("建议不能为空");
			}
			server.stored("feedback").add(new JSONObject(p));
			return StubServer.ok("感谢您的反馈", new JSONObject().put("memberID", p.get("memberID")));
		});
	}
}
