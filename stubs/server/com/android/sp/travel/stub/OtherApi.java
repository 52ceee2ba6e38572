/*
 * Stand-in server endpoints of the other version's screens: the avatar upload (multipart), the
 * events (list by city, detail with the distance from the position sent), the trips that match a
 * customisation, reviews of an order's product (write, resubmit after a rejection, status, a
 * product's reviews by page), and the ticket order (price of a day, order, Alipay and WeChat
 * payment parameters; the UnionPay purchase is CoreApi's). Seed data: stubs/seed/other.json, and
 * the cities of core.json for a city sent by name.
 */
package com.android.sp.travel.stub;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OtherApi {

	/** Reviews a page of the product's review list. */
	static final int COMMENT_PAGE = 5;

	static void register(StubServer server) {
		JSONObject seed = StubServer.seed("other");
		JSONArray cities = StubServer.seed("core").optJSONArray("cities");
		// The avatar of a known member: the file part "pic" and the field UserID.
		server.on("user/v1_8_01_UpLoadHeadPicture.aspx", p -> {
			Map<String, String> form = multipart(p);
			JSONObject user = StubServer.find(new JSONArray(server.stored("users")), "memberID", form.get("UserID"));
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			if (form.getOrDefault("pic", "").isEmpty()) {
				return StubServer.fail("请选择图片");
			}
			String url = StubServer.IMAGE_URL + "head" + user.getString("memberID") + ".png";
			user.put("headImg", url);
			server.stored("avatars").add(new JSONObject().put("UserID", form.get("UserID"))
					.put("bytes", form.get("pic").length()).put("imageUrl", url));
			return StubServer.ok("上传成功", new JSONObject().put("imageUrl", url));
		});
		// Events of the city (cityid "0" when none is chosen: by the cityname sent, else all of them).
		server.on("activity/v1_1_8_01_ActivityList.aspx", p -> {
			String city = p.getOrDefault("cityid", "0");
			return StubServer.ok("", new JSONObject().put("list", StubServer.filter(seed.getJSONArray("events"), "cityId",
					"0".equals(city) ? cityId(cities, p.get("cityname")) : city)));
		});
		// An event's detail; distance in km from the position sent, 0 when none was sent.
		server.on("activity/v1_1_8_01_ActivityDetail.aspx", p -> {
			JSONObject event = StubServer.find(seed.getJSONArray("events"), "actionId", p.get("atcid"));
			if (event == null) {
				return StubServer.fail("活动不存在");
			}
			JSONObject detail = new JSONObject(event.toString());
			detail.put("distance", distance(p.get("latitude"), p.get("longitude"), event));
			return StubServer.ok("", detail);
		});
		// Trips of the city (by cityId, else by its name) that suit the day, and the who and what
		// when chosen ("" = any).
		server.on("diy/v2_1_01_01_GetDiyResultList.aspx", p -> {
			JSONArray list = new JSONArray();
			String city = p.getOrDefault("cityId", "");
			JSONArray trips = StubServer.filter(seed.getJSONArray("trips"), "cityId", city.isEmpty() ? cityId(cities, p.get("city")) : city);
			for (int i = 0; i < trips.length(); i++) {
				JSONObject trip = trips.getJSONObject(i);
				if (suits(trip, "days", p.get("day")) && suits(trip, "who", p.get("who")) && suits(trip, "what", p.get("what"))) {
					list.put(trip);
				}
			}
			return StubServer.ok("", new JSONObject().put("list", list));
		});
		// The product of the order that is to be reviewed.
		server.on("comment/v1_1_6_01_GetCommentPage.aspx", p -> {
			JSONObject order = StubServer.find(new JSONArray(server.stored("orders")), "orderNo", p.get("orderNo"));
			return order == null ? StubServer.fail("订单不存在") : StubServer.ok("", product(order));
		});
		// A review waits for approval (state 0); only a rejected one (state 3) may be sent again.
		server.on("comment/v1_1_6_01_SubmitComment.aspx", p -> {
			JSONObject order = StubServer.find(new JSONArray(server.stored("orders")), "orderNo", p.get("orderNo"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			int star = Integer.parseInt(p.getOrDefault("star", "0"));
			if (star < 1 || star > 5) {
				return StubServer.fail("请选择星级");
			}
			if (p.getOrDefault("content", "").trim().length() < 6) {
				return StubServer.fail("评价至少6个字");
			}
			JSONObject old = StubServer.find(new JSONArray(server.stored("comments")), "orderNo", p.get("orderNo"));
			if (old != null && !"3".equals(old.optString("state"))) {
				return StubServer.fail("该订单已评价");
			}
			server.stored("comments").remove(old);
			server.stored("comments").add(new JSONObject(p).put("state", "0").put("failReason", "")
					.put("userName", order.optString("contact", order.optString("memberID")))
					.put("time", LocalDate.now().toString()));
			return StubServer.ok("评价成功，审核中", new JSONObject().put("orderNo", p.get("orderNo")));
		});
		server.on("comment/v1_1_6_01_GetCommentInfo.aspx", p -> {
			JSONObject comment = StubServer.find(new JSONArray(server.stored("comments")), "orderNo", p.get("orderNo"));
			JSONObject order = StubServer.find(new JSONArray(server.stored("orders")), "orderNo", p.get("orderNo"));
			if (comment == null || order == null) {
				return StubServer.fail("评价不存在");
			}
			return StubServer.ok("", product(order).put("commentContent", comment.optString("content"))
					.put("failReason", comment.optString("failReason")).put("rating", comment.optInt("star"))
					.put("state", comment.optString("state")));
		});
		// The product's seeded reviews and its approved ones (state 2), by page.
		server.on("comment/v1_1_6_01_GetCommentList.aspx", p -> {
			JSONArray all = StubServer.filter(seed.getJSONArray("comments"), "proId", p.get("proId"));
			JSONArray approved = StubServer.filter(StubServer.filter(new JSONArray(server.stored("comments")), "state", "2"), "proId", p.get("proId"));
			for (int i = 0; i < approved.length(); i++) {
				JSONObject c = approved.getJSONObject(i);
				all.put(new JSONObject().put("userName", c.optString("userName")).put("rating", c.optInt("star"))
						.put("content", c.optString("content")).put("time", c.optString("time")));
			}
			int good = 0;
			for (int i = 0; i < all.length(); i++) {
				good += all.getJSONObject(i).getInt("rating") >= 4 ? 1 : 0;
			}
			return StubServer.ok("", new JSONObject().put("total", all.length())
					.put("satisfaction", all.length() == 0 ? "" : (good * 100 / all.length()) + "%")
					.put("items", StubServer.page(all, Integer.parseInt(p.getOrDefault("currentPage", "1")), COMMENT_PAGE)));
		});
		// The price of a ticket on a day from today on.
		server.on("tickets/v1_1_8_01_GetPrice.aspx", p -> {
			JSONObject ticket = ticket(seed, p.get("productID"), p.get("ticketID"));
			if (ticket == null) {
				return StubServer.fail("门票不存在");
			}
			if (!validDay(p.get("date"))) {
				return StubServer.fail("请选择今天以后的日期");
			}
			return StubServer.ok("", ticket);
		});
		// A ticket order: the total sent must be count × (price − reduction), count at most maxCount.
		server.on("order/v1_1_8_01_SubmitOrder.aspx", p -> {
			JSONObject ticket = ticket(seed, p.get("productID"), p.get("houseType"));
			if (ticket == null) {
				return StubServer.fail("门票不存在");
			}
			if (p.getOrDefault("contact", "").isEmpty() || !p.getOrDefault("mobile", "").matches("1\\d{10}")) {
				return StubServer.fail("请填写联系人和手机");
			}
			if (!validDay(p.get("inHotelTime"))) {
				return StubServer.fail("请选择今天以后的日期");
			}
			int count = Integer.parseInt(p.getOrDefault("houseCount", "0"));
			if (count < 1 || count > ticket.getInt("maxCount")) {
				return StubServer.fail("购买数量不正确");
			}
			if (!String.valueOf(count * (ticket.getInt("price") - ticket.getInt("reduction"))).equals(p.get("price"))) {
				return StubServer.fail("订单金额有误");
			}
			JSONObject order = server.order(p, "1", ticket.getString("productName"), p.get("price"), p.get("inHotelTime"));
			return StubServer.ok("订单提交成功", new JSONObject().put("orderNO", order.get("orderNo"))
					.put("proName", order.get("productName")).put("payTotal", order.get("price"))
					.put("orderState", order.get("orderState")).put("proCout", count)
					.put("orderId", String.valueOf(server.stored("orders").size())).put("orderNo", order.get("orderNo"))
					.put("productName", order.get("productName")).put("totalPrice", order.get("price"))
					.put("orderTime", LocalDate.now().toString()).put("productId", p.get("productID")));
		});
	}

	/** The product of an order as the review screens read it. */
	private static JSONObject product(JSONObject order) throws JSONException {
		return new JSONObject().put("productId", order.optString("productID")).put("productType", order.optInt("typeID"))
				.put("productName", order.optString("productName")).put("price", order.optString("price"))
				.put("useDate", order.optString("checkinDate")).put("imageUrl", StubServer.IMAGE_URL + "p" + order.optString("productID") + ".png");
	}

	private static JSONObject ticket(JSONObject seed, String productId, String ticketId) throws JSONException {
		JSONArray tickets = StubServer.filter(seed.getJSONArray("tickets"), "productID", productId == null ? "-" : productId);
		for (int i = 0; i < tickets.length(); i++) {
			if (tickets.getJSONObject(i).optString("ticketID").equals(ticketId)) {
				return tickets.getJSONObject(i);
			}
		}
		return null;
	}

	/** The id of the city of that name: "" when no name is sent, "-" (none) for a name not listed. */
	private static String cityId(JSONArray cities, String name) throws JSONException {
		for (int i = 0; name != null && i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			if (city.getString("cityName").equals(name) && !city.getString("cityID").isEmpty()) {
				return city.getString("cityID");
			}
		}
		return name == null || name.isEmpty() ? "" : "-";
	}

	/** A "yyyy-MM-dd" day that is today or later. */
	private static boolean validDay(String day) {
		try {
			return !LocalDate.parse(day).isBefore(LocalDate.now());
		} catch (Exception e) {
			return false;
		}
	}

	/** The trip's comma list under key holds the value, or no value was chosen. */
	private static boolean suits(JSONObject trip, String key, String value) {
		return value == null || value.isEmpty() || ("," + trip.optString(key) + ",").contains("," + value + ",");
	}

	/** Great-circle distance in km, two decimals; 0 without a position. */
	private static double distance(String lat, String lng, JSONObject event) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(event.getDouble("latitude"));
			double dLng = Math.toRadians(event.getDouble("longitude") - Double.parseDouble(lng));
			double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLng);
			return Math.round(6371 * Math.acos(Math.min(1, c)) * 100) / 100.0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The fields of a multipart/form-data request, from the raw body that StubServer hands over
	 * (as ISO-8859-1 text, a byte a char); a file part gives its content under its field name.
	 */
	private static Map<String, String> multipart(Map<String, String> p) {
		Map<String, String> form = new HashMap<>();
		String type = p.getOrDefault("Content-Type", "");
		int at = type.indexOf("boundary=");
		if (at < 0) {
			return form;
		}
		for (String part : p.getOrDefault("body", "").split("--" + type.substring(at + 9))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			boolean file = part.substring(0, head).contains("filename=");
			form.put(part.substring(name + 6, part.indexOf('"', name + 6)),
					file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return form;
	}
}
