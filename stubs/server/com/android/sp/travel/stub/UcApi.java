/*
 * Stand-in server endpoints of the user centre: users (register with an SMS code, log in with the
 * password's MD5 as the app sends it, profile, password), the SMS codes it "sends" (kept under
 * stored("codes") for the tests to read), the member's orders, and feedback.
 */
package com.android.sp.travel.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UcApi {

	static void register(StubServer server) {
		server.on("API_v1_user_getMobileCode.aspx", p -> {
			String mobile = p.getOrDefault("mobile", "");
			if (!mobile.matches("1\\d{10}")) {
				return StubServer.fail("手机号码不正确");
			}
			String code = String.format("%06d", (int) (Math.random() * 1000000));
			server.stored("codes").add(new JSONObject().put("mobile", mobile).put("code", code));
			return StubServer.ok("验证码已发送", new JSONObject().put("state", "1")); // the code goes by SMS only
		});
		server.on("API_v1_user_register.aspx", p -> {
			String mobile = p.getOrDefault("mobile", "");
			if (user(server, "mobile", mobile) != null) {
				return StubServer.fail("该手机号已注册");
			}
			if (p.containsKey("code") && !codeMatches(server, mobile, p.get("code"))) {
				return StubServer.fail("验证码不正确");
			}
			JSONObject user = new JSONObject().put("memberID", String.valueOf(1000 + server.stored("users").size()))
					.put("userName", mobile).put("mobile", mobile).put("pwd", p.get("pwd")).put("nick", "")
					.put("name", "").put("email", "").put("sex", "").put("birth", "");
			server.stored("users").add(user);
			return StubServer.ok("注册成功", profile(user));
		});
		server.on("API_v1_user_login.aspx", p -> {
			JSONObject user = user(server, "mobile", p.get("mobile"));
			if (user == null || !user.getString("pwd").equals(p.get("pwd"))) {
				return StubServer.fail("手机号或密码错误");
			}
			return StubServer.ok("登录成功", profile(user));
		});
		server.on("API_v1_user_findPwd.aspx", p -> {
			JSONObject user = user(server, "mobile", p.get("mobile"));
			if (user == null) {
				return StubServer.fail("该手机号未注册");
			}
			if (!codeMatches(server, p.get("mobile"), p.get("code"))) {
				return StubServer.fail("验证码不正确");
			}
			user.put("pwd", p.get("newPwd"));
			return StubServer.ok("密码已重置", new JSONObject().put("memberID", user.get("memberID")));
		});
		server.on("API_v1_user_updatePwd.aspx", p -> {
			JSONObject user = user(server, "memberID", p.get("memberID"));
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			if (p.containsKey("oldPwd") && !user.getString("pwd").equals(p.get("oldPwd"))) {
				return StubServer.fail("原密码不正确");
			}
			user.put("pwd", p.get("pwd"));
			return StubServer.ok("密码修改成功", new JSONObject().put("memberID", user.get("memberID")));
		});
		server.on("API_v1_user_updateInfo.aspx", p -> {
			JSONObject user = user(server, "memberID", p.get("memberID"));
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			for (String key : new String[] { "name", "nick", "email", "mobile", "sex", "birth" }) {
				if (p.containsKey(key)) {
					user.put(key, p.get(key));
				}
			}
			return StubServer.ok("资料已保存", profile(user));
		});
		server.on("API_v1_user_info.aspx", p -> {
			JSONObject user = user(server, "memberID", p.get("memberID"));
			return user == null ? StubServer.fail("用户不存在") : StubServer.ok("", profile(user));
		});
		server.on("API_v1_user_getOrderList.aspx", p -> {
			String member = p.getOrDefault("memberID", "");
			JSONArray mine = member.isEmpty() ? new JSONArray() : StubServer.filter(StubServer.filter(
					new JSONArray(server.stored("orders")), "memberID", member), "typeID", p.get("typeID"));
			return StubServer.ok("", new JSONObject().put("orderList", mine));
		});
		server.on("API_v1_user_orderInfo.aspx", p -> {
			JSONObject order = StubServer.find(new JSONArray(server.stored("orders")), "orderNo", p.get("orderNo"));
			return order == null ? StubServer.fail("订单不存在") : StubServer.ok("", new JSONObject().put("orderInfo", order));
		});
		// Feedback is stored with its sender's member id ("0" when anonymous); it needs a text.
		server.on("API_v1_user_suggest.aspx", p -> {
			if (p.getOrDefault("content", "").trim().isEmpty()) {
				return StubServer.fail("建议不能为空");
			}
			server.stored("feedback").add(new JSONObject(p));
			return StubServer.ok("感谢您的反馈", new JSONObject().put("memberID", p.get("memberID")));
		});
	}

	private static JSONObject user(StubServer server, String key, String value) {
		return value == null ? null : StubServer.find(new JSONArray(server.stored("users")), key, value);
	}

	/** The last code sent to the mobile number is the one that counts. */
	private static boolean codeMatches(StubServer server, String mobile, String code) {
		JSONArray codes = StubServer.filter(new JSONArray(server.stored("codes")), "mobile", mobile == null ? "-" : mobile);
		return codes.length() > 0 && codes.optJSONObject(codes.length() - 1).optString("code").equals(code);
	}

	/** The user as the app reads it: everything but the password. */
	private static JSONObject profile(JSONObject user) throws JSONException {
		JSONObject profile = new JSONObject(user.toString());
		profile.remove("pwd");
		return profile;
	}

}
