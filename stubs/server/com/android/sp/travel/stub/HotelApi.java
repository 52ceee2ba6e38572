/*
 * Stand-in server endpoints of hotels: the hotel list (city, keyword, price band, sort, page), an
 * own hotel's detail with its rooms priced for each night of the stay, a partner ("tongcheng")
 * hotel's detail and its paged room policies, and the partner room order, which checks the total
 * and asks for a credit card where the policy's guarantee rule needs one. Own hotels are added to
 * server.products, so that API_v1_orderSubmit takes their orders.
 */
package com.android.sp.travel.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HotelApi {

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	static void register(StubServer server) {
		JSONArray hotels = StubServer.seed("hotel").optJSONArray("hotels");
		for (int i = 0; i < hotels.length(); i++) {
			JSONObject hotel = hotels.optJSONObject(i);
			if (hotel.optString("tag").isEmpty()) {
				server.products.add(new JSONObject(Map.of("proID", hotel.optString("productID"),
						"productName", hotel.optString("title"), "proTypeID", "2")));
			}
		}
		// The list: the hotels of the city, whose name or address holds the keyword, in the price
		// band (priceFag: the index of 不限/<150/150-300/300-500/500+), sorted by sorttype (1
		// recommended, 2 price, 3 sales; sort 0 high to low, 1 low to high), one page.
		server.on("tongcheng/GetHotelList.aspx", p -> {
			String key = p.getOrDefault("key", "");
			int band = Integer.parseInt(p.getOrDefault("priceFag", "0"));
			int[] low = { 0, 0, 150, 300, 500 }, high = { Integer.MAX_VALUE, 150, 300, 500, Integer.MAX_VALUE };
			List<JSONObject> found = new ArrayList<>();
			JSONArray inCity = StubServer.filter(hotels, "city", p.getOrDefault("city", "-"));
			for (int i = 0; i < inCity.length(); i++) {
				JSONObject h = inCity.getJSONObject(i);
				int price = h.getInt("memberPrice");
				if ((h.getString("title").contains(key) || h.getString("haddress").contains(key))
						&& price >= low[band] && price < high[band]) {
					found.add(h);
				}
			}
			String field = "2".equals(p.get("sorttype")) ? "memberPrice" : "3".equals(p.get("sorttype")) ? "count" : "rec";
			Comparator<JSONObject> order = Comparator.comparingInt(h -> h.optInt(field));
			found.sort("0".equals(p.get("sort")) ? order.reversed() : order);
			JSONArray page = StubServer.page(new JSONArray(found), Integer.parseInt(p.getOrDefault("curentPage", "1")),
					Integer.parseInt(p.getOrDefault("pageSize", "10")));
			JSONArray items = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject h = page.getJSONObject(i);
				JSONObject item = new JSONObject();
				for (String k : new String[] { "productID", "title", "longitude", "latitude", "marketPrice", "memberPrice", "haddress", "count", "tag" }) {
					item.put(k, h.optString(k));
				}
				items.put(item.put("imageUrl", image(h)));
			}
			return StubServer.ok("", new JSONObject().put("totalRecord", found.size()).put("allHotel", items));
		});
		// An own hotel with its rooms; each room has one price a night, from startDate to endDate.
		server.on("API_v1_hotelInfo.aspx", p -> {
			JSONObject h = StubServer.find(hotels, "productID", p.get("productID"));
			List<Calendar> nights = nights(p.get("startDate"), p.get("endDate"));
			if (h == null || !h.getString("tag").isEmpty()) {
				return StubServer.fail("酒店不存在");
			}
			if (nights == null) {
				return StubServer.fail("入住日期不正确");
			}
			JSONObject hotel = new JSONObject().put("proName", h.get("title")).put("productID", h.get("productID"))
					.put("proTypeID", "2").put("address", h.get("haddress")).put("buyCount", h.get("count"))
					.put("marketPrice", h.get("marketPrice")).put("memberPrice", h.get("memberPrice"))
					.put("imageUrl", h.optJSONArray("images") == null ? new JSONArray() : h.getJSONArray("images"));
			for (String k : new String[] { "productinfo", "reserveinfo", "info", "productDes", "longitude", "latitude" }) {
				hotel.put(k, h.optString(k));
			}
			JSONArray rooms = h.optJSONArray("rooms") == null ? new JSONArray() : h.getJSONArray("rooms");
			JSONArray houses = new JSONArray();
			for (int i = 0; i < rooms.length(); i++) {
				JSONObject r = rooms.getJSONObject(i);
				JSONArray prices = new JSONArray();
				for (Calendar night : nights) {
					prices.put(new JSONObject().put("day", day(night)).put("price", r.getInt("price"))
							.put("week", WEEK[night.get(Calendar.DAY_OF_WEEK) - 1]).put("status", r.get("status")));
				}
				houses.put(new JSONObject(r.toString()).put("sprice", r.get("houseMemberPrice"))
						.put("houseImgUrl", StubServer.IMAGE_URL + r.get("houseType") + ".png").put("allPrice", prices));
			}
			return StubServer.ok("", new JSONObject().put("hotel", hotel.put("allHouse", houses)));
		});
		server.on("tongcheng/GetHotelInfo.aspx", p -> {
			JSONObject h = StubServer.find(hotels, "productID", p.get("productID"));
			if (h == null || h.getString("tag").isEmpty()) {
				return StubServer.fail("酒店不存在");
			}
			return StubServer.ok("", new JSONObject().put("productID", h.get("productID")).put("title", h.get("title"))
					.put("address", h.get("haddress")).put("imageUrl", image(h)).put("star", h.optString("star"))
					.put("longitude", h.optString("longitude")).put("latitude", h.optString("latitude"))
					.put("proTypeID", "2").put("memberPrice", h.get("memberPrice")).put("info", h.optString("info"))
					.put("supporting", h.optJSONArray("supporting") == null ? new JSONArray() : h.getJSONArray("supporting")));
		});
		// A partner hotel's room policies, one page, each priced for every night of the stay.
		server.on("tongcheng/GetHotelRooms.aspx", p -> {
			JSONObject h = StubServer.find(hotels, "productID", p.get("productID"));
			List<Calendar> nights = nights(p.get("startDate"), p.get("endDate"));
			if (h == null || nights == null) {
				return StubServer.fail(h == null ? "酒店不存在" : "入住日期不正确");
			}
			JSONArray all = h.optJSONArray("policies") == null ? new JSONArray() : h.getJSONArray("policies");
			JSONArray policies = new JSONArray();
			JSONArray page = StubServer.page(all, Integer.parseInt(p.getOrDefault("curentPage", "1")),
					Integer.parseInt(p.getOrDefault("pageSize", "5")));
			for (int i = 0; i < page.length(); i++) {
				JSONObject policy = new JSONObject(page.getJSONObject(i).toString());
				JSONArray prices = new JSONArray();
				for (Calendar night : nights) {
					prices.put(new JSONObject().put("day", day(night)).put("price", policy.getInt("price")));
				}
				policies.put(policy.put("houseMemberPrice", String.valueOf(policy.get("price"))).put("allPrice", prices)
						.put("imageUrl", StubServer.IMAGE_URL + policy.get("roomTypeId") + ".png")
						.put("guaranteeFlag", policy.get("guaranteeType")).put("danBaodescription", policy.get("policyName")));
			}
			return StubServer.ok("", new JSONObject().put("productID", h.get("productID")).put("proTypeID", "2")
					.put("proName", h.get("title")).put("totalCount", all.length()).put("allPricePolicy", policies));
		});
		// A partner room order; its reply carries orderId and orderDetail at the top, beside the
		// envelope. Guarantee types 1, 2, 5, and 9/13 arriving after the policy's hour, need a card.
		server.on("tongcheng/GetSubmitOrder.aspx", p -> {
			JSONObject h = StubServer.find(hotels, "productID", p.get("hotelId"));
			JSONObject policy = h == null ? null : StubServer.find(h.optJSONArray("policies") == null
					? new JSONArray() : h.getJSONArray("policies"), "priceID", p.get("policyId"));
			List<Calendar> nights = nights(p.get("comeDate"), p.get("leaveDate"));
			if (policy == null || nights == null) {
				return StubServer.fail("房型不存在");
			}
			if (p.getOrDefault("contactName", "").isEmpty() || p.getOrDefault("contactMobile", "").isEmpty()) {
				return StubServer.fail("请填写联系人和手机");
			}
			int rooms = Integer.parseInt(p.getOrDefault("rooms", "1"));
			if (!String.valueOf(policy.getInt("price") * nights.size() * rooms).equals(p.get("totalPirce"))) {
				return StubServer.fail("订单金额不正确");
			}
			int type = policy.getInt("danBaoType");
			boolean card = type == 1 || type == 2 || type == 5
					|| (type == 9 || type == 13) && p.getOrDefault("arriveTime", "").endsWith("之后");
			if (card && p.getOrDefault("creditCardNo", "").isEmpty()) {
				return StubServer.fail("请提供信用卡担保");
			}
			JSONObject order = server.order(p, "2", h.getString("title"), p.get("totalPirce"), p.get("comeDate"));
			order.put("orderState", type == 2 ? "30" : "40").put("contact", p.get("contactName")).put("mobile", p.get("contactMobile"));
			JSONObject detail = new JSONObject().put("platId", "CFD").put("comeDate", p.get("comeDate"))
					.put("leaveDate", p.get("leaveDate")).put("arriveTime", p.get("arriveTime"))
					.put("hotelId", h.get("productID")).put("hotelName", h.get("title")).put("hotelAddr", h.get("haddress"))
					.put("roomName", policy.get("roomName")).put("rooms", String.valueOf(rooms))
					.put("guestName", p.get("guestName")).put("guestMobile", p.get("guestMobile")).put("amount", p.get("totalPirce"));
			return StubServer.ok("预订成功", new JSONObject()).put("orderId", order.get("orderNo")).put("orderDetail", detail);
		});
	}

	/** The hotel's first image, or an image named after it when it has none. */
	static String image(JSONObject hotel) throws JSONException {
		JSONArray images = hotel.optJSONArray("images");
		return images == null || images.length() == 0 ? StubServer.IMAGE_URL + hotel.get("productID") + ".png" : images.getString(0);
	}

	/** The nights from check-in ("yyyy-MM-dd") up to check-out; null when there are none. */
	private static List<Calendar> nights(String from, String to) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			Calendar day = Calendar.getInstance();
			day.setTime(format.parse(from));
			Calendar end = Calendar.getInstance();
			end.setTime(format.parse(to));
			List<Calendar> nights = new ArrayList<>();
			for (; day.before(end) && nights.size() < 30; day.add(Calendar.DAY_OF_MONTH, 1)) {
				nights.add((Calendar) day.clone());
			}
			return nights.isEmpty() ? null : nights;
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	private static String day(Calendar night) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(night.getTime());
	}
}
