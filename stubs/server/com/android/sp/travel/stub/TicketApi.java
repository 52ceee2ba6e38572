/*
 * Stand-in server endpoints of scenic-spot tickets and travel groups, from stubs/seed/ticket.json:
 * the ticket home and its paged list for a city (the older list, with no city, its house tickets),
 * the ticket search, the partner's ("ly") scenic spot detail, images and order, and the group
 * tours' list, detail and order. Dates are counted from today: a ticket type is sold from
 * today+start to today+end, a tour departs on today+offset.
 * The house tickets ("cfd") are also products of API_v1_productInfo.aspx.
 */
package com.android.sp.travel.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TicketApi {

	/** Tickets on the ticket home; the rest are behind its "more" footer. */
	static final int HOME_SIZE = 3;
	/** Tickets a page of the more-list. */
	static final int PAGE_SIZE = 3;
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	static void register(StubServer server) {
		JSONObject seed = StubServer.seed("ticket");
		JSONArray tickets = seed.optJSONArray("tickets");
		JSONArray groups = seed.optJSONArray("groups");
		try {
			for (int i = 0; i < tickets.length(); i++) {
				if ("cfd".equals(tickets.getJSONObject(i).getString("Tag"))) {
					server.products.add(product(tickets.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("seed ticket", e);
		}

		// The ticket home: the city's first tickets, the banner (its first house ticket, which the
		// banner opens as a product), the keyword and topic grids; IsClick 1 when more are left.
		server.on("API_v1_ticket.aspx", p -> {
			JSONArray mine = inCity(tickets, p);
			JSONObject data = list(mine, 1, HOME_SIZE).put("IsClick", mine.length() > HOME_SIZE ? 1 : 0)
					.put("keyList", seed.getJSONArray("keyList")).put("keyBigList", seed.getJSONArray("keyBigList"));
			JSONArray house = StubServer.filter(mine, "Tag", "cfd");
			JSONObject rec = new JSONObject();
			if (house.length() > 0) {
				JSONObject t = house.getJSONObject(0);
				rec.put("productID", String.valueOf(t.get("ProId"))).put("title", t.get("ProName"))
						.put("imageUrl", t.get("ImgUrl")).put("memberPrice", t.get("MemberPrice"))
						.put("marketPrice", t.get("MarketPrice")).put("buyCount", t.get("BuyCount"))
						.put("type", t.get("type")).put("simpleContent", t.get("simpleContent"));
			}
			// The older list (home/TicketActivity) sends no city: the house tickets, which its rows
			// open as products, and the banner, both as arrays.
			if (!p.containsKey("city")) {
				JSONArray all = new JSONArray();
				for (int i = 0; i < house.length(); i++) {
					JSONObject t = house.getJSONObject(i);
					all.put(new JSONObject().put("productID", String.valueOf(t.get("ProId"))).put("productName", t.get("ProName"))
							.put("cityID", t.get("CityID")).put("cityName", t.get("CityName")).put("imageUrl", t.get("ImgUrl"))
							.put("productAllImgUrl", new JSONArray().put(t.get("ImgUrl"))).put("type", t.get("type"))
							.put("memberPrice", t.get("MemberPrice")).put("marketPrice", t.get("MarketPrice"))
							.put("buyCount", t.get("BuyCount")).put("simpleContent", t.get("simpleContent")));
				}
				return StubServer.ok("", new JSONObject().put("allTicket", all).put("recTicket", new JSONArray().put(rec)));
			}
			return StubServer.ok("", data.put("recTicket", rec));
		});
		server.on("tongcheng/ScenicSpot/API_ticket_more.aspx", p -> StubServer.ok("",
				list(inCity(tickets, p), parse(p.get("PageIndex"), 1), PAGE_SIZE)));
		server.on("API_ticket_search.aspx", p -> {
			JSONArray keys = new JSONArray();
			for (int i = 0; i < seed.getJSONArray("searchKeys").length(); i++) {
				keys.put(new JSONObject().put("keyName", seed.getJSONArray("searchKeys").get(i)));
			}
			return StubServer.ok("", new JSONObject().put("ketList", keys));
		});
		// Search: the tickets whose name, summary, city or keywords hold the keyword.
		server.on("tongcheng/ScenicSpot/SearchList.aspx", p -> {
			String keyword = p.getOrDefault("keyword", "").trim();
			JSONArray found = new JSONArray();
			for (int i = 0; i < tickets.length() && !keyword.isEmpty(); i++) {
				JSONObject t = tickets.getJSONObject(i);
				if ((t.getString("ProName") + t.getString("simpleContent") + t.getString("CityName") + t.getString("keys"))
						.contains(keyword)) {
					found.put(new JSONObject().put("productID", t.get("ProId")).put("productName", t.get("ProName"))
							.put("Tag", t.get("Tag")).put("type", t.get("type")).put("cityName", t.get("CityName"))
							.put("cityID", t.get("CityID")).put("memberPrice", t.get("MemberPrice"))
							.put("marketPrice", t.get("MarketPrice")).put("buyCount", t.get("BuyCount"))
							.put("simpleContent", t.get("simpleContent")).put("ImgUrl", t.get("ImgUrl")));
				}
			}
			return StubServer.ok("", new JSONObject().put("ProList", found));
		});
		// The partner's detail sits at the top level of the reply, with its ticket types dated.
		server.on("tongcheng/ScenicSpot/GetSceneryDetail.aspx", p -> {
			JSONObject t = scenery(tickets, p.get("sceneryId"));
			if (t == null) {
				return StubServer.fail("景区不存在");
			}
			JSONObject detail = t.getJSONObject("detail");
			JSONObject reply = new JSONObject(detail.toString()).put("ProId", String.valueOf(t.get("ProId")))
					.put("ProName", t.get("ProName"));
			reply.remove("images");
			for (int i = 0; i < reply.getJSONArray("TicketTypeList").length(); i++) {
				JSONObject type = reply.getJSONArray("TicketTypeList").getJSONObject(i);
				type.put("ServerTime", LocalDate.now().toString())
						.put("StartDate", LocalDate.now().plusDays(type.getInt("start")).toString())
						.put("EndDate", LocalDate.now().plusDays(type.getInt("end")).toString());
			}
			return reply;
		});
		server.on("tongcheng/ScenicSpot/GetSceneryImageList.aspx", p -> {
			JSONObject t = scenery(tickets, p.get("sceneryId"));
			JSONArray images = new JSONArray();
			for (int i = 0; t != null && i < t.getJSONObject("detail").getJSONArray("images").length(); i++) {
				images.put(new JSONObject().put("imagePath",
						StubServer.IMAGE_URL + t.getJSONObject("detail").getJSONArray("images").getString(i) + ".png"));
			}
			return new JSONObject().put("image", images);
		});
		// A partner order: the ticket type's count limits and price hold; a travel date outside
		// its sale days gets OrderId "0" (no tickets that day); otherwise the order is stored as a
		// ticket order (type "1") of its member, confirmed and unpaid.
		server.on("tongcheng/ScenicSpot/SubmitSceneryOrder.aspx", p -> {
			JSONObject t = scenery(tickets, p.get("sceneryId"));
			JSONObject type = t == null ? null
					: StubServer.find(t.getJSONObject("detail").getJSONArray("TicketTypeList"), "TcketId", p.get("policyId"));
			if (type == null) {
				return StubServer.fail("门票不存在");
			}
			int count = parse(p.get("ticketsQty"), 0);
			if (p.getOrDefault("contact", "").isEmpty() || p.getOrDefault("mobile", "").isEmpty()) {
				return StubServer.fail("请填写联系人和手机");
			}
			if (count < type.getInt("minT") || count > type.getInt("maxT")
					|| parse(p.get("total"), -1) != count * type.getInt("TicketMemberPrice")) {
				return StubServer.fail("张数或金额不符");
			}
			JSONObject data = new JSONObject().put("ProId", String.valueOf(t.get("ProId"))).put("TicketId", p.get("policyId"))
					.put("ContactsMan", p.get("contact")).put("ContactsMobile", p.get("mobile"))
					.put("BuyCount", p.get("ticketsQty")).put("PayPrice", p.get("total")).put("UseDate", p.get("travelDate"));
			LocalDate day = date(p.get("travelDate"));
			if (day == null || day.isBefore(LocalDate.now().plusDays(Math.max(0, type.getInt("start"))))
					|| day.isAfter(LocalDate.now().plusDays(type.getInt("end")))) {
				data.put("OrderId", "0");
			} else {
				data.put("OrderId", server.order(p, "1", t.getString("ProName") + " " + type.getString("TicketName"),
						p.get("total"), p.get("travelDate")).get("orderNo"));
			}
			return StubServer.ok("", null).put("Data", data);
		});

		// Group tours: sortType 1 recommended (the seed's order), 2 price, 3 sales; sort 0 from
		// high to low, 1 from low to high. The banner is the first recommended tour.
		server.on("API_v1_travelgroup.aspx", p -> {
			List<JSONObject> all = new ArrayList<>();
			for (int i = 0; i < groups.length(); i++) {
				JSONObject g = new JSONObject(groups.getJSONObject(i).toString());
				g.remove("detail");
				all.add(g);
			}
			JSONObject rec = all.get(0);
			String sortType = p.getOrDefault("sortType", "1");
			if (!"1".equals(sortType)) {
				Comparator<JSONObject> by = Comparator.comparingDouble(
						g -> "2".equals(sortType) ? g.optDouble("memberPrice") : g.optDouble("buyCount"));
				all.sort("0".equals(p.get("sort")) ? by.reversed() : by);
			}
			return StubServer.ok("", new JSONObject().put("recTicket", rec).put("allTicket", new JSONArray(all)));
		});
		server.on("API_v1_groupinfo.aspx", p -> {
			JSONObject g = StubServer.find(groups, "productID", p.get("productID"));
			return g == null ? StubServer.fail("产品不存在") : StubServer.ok("", groupInfo(g));
		});
		// A group order: the departure date must be one of the tour's, the fare (price) must be
		// its adult and child prices by the counts, and the insurance fee its premium by the head
		// count. The payTotal is fare and insurance; the order is stored as a group order ("25").
		server.on("API_v1_orderGroupSubmit.aspx", p -> {
			JSONObject g = StubServer.find(groups, "productID", p.get("productID"));
			if (g == null) {
				return StubServer.fail("产品不存在");
			}
			JSONObject info = groupInfo(g);
			JSONObject day = StubServer.find(info.getJSONArray("group"), "day", p.get("inHotelTime"));
			if (day == null) {
				return StubServer.fail("该日期不出团");
			}
			if (p.getOrDefault("contact", "").isEmpty() || !p.getOrDefault("mobile", "").matches("1\\d{10}")) {
				return StubServer.fail("请填写联系人和手机");
			}
			int adults = parse(p.get("adultCount"), 0);
			int kids = parse(p.get("kidCount"), 0);
			int fare = adults * day.getInt("price") + kids * day.getInt("childPrice");
			JSONObject insurance = StubServer.find(info.getJSONArray("insuranceList"), "insuranceID", p.get("insuranceID"));
			int fee = insurance == null ? 0 : insurance.getInt("insurancePrice") * parse(p.get("insuranceQty"), 0);
			if (adults < 1 || parse(p.get("price"), -1) != fare || parse(p.get("insuranceFee"), 0) != fee
					|| (insurance != null && parse(p.get("insuranceQty"), 0) != adults + kids)) {
				return StubServer.fail("价格有误，请重新下单");
			}
			JSONObject order = server.order(p, "25", g.getString("productName"), String.valueOf(fare + fee), p.get("inHotelTime"));
			boolean confirm = "40".equals(order.get("orderState"));
			return StubServer.ok(confirm ? "订单已提交，请等待确认" : "订单提交成功", new JSONObject()
					.put("orderNO", order.get("orderNo")).put("orderState", order.get("orderState"))
					.put("proName", g.get("productName")).put("inHotelTime", p.get("inHotelTime"))
					.put("proCout", String.valueOf(adults + kids)).put("payTotal", String.valueOf(fare + fee))
					.put("contact", p.get("contact")).put("mobile", p.get("mobile"))
					.put("insuranceName", insurance == null ? "" : insurance.get("insuranceName"))
					.put("insurancePrice", insurance == null ? "0" : insurance.get("insurancePrice"))
					.put("insuranceQty", p.get("insuranceQty")).put("insuranceTotal", String.valueOf(fee)));
		});
	}

	/** The tickets of the request's city (cityId, else its name); all of them with neither. */
	private static JSONArray inCity(JSONArray tickets, Map<String, String> p) {
		String id = p.getOrDefault("cityId", "");
		return id.isEmpty() ? StubServer.filter(tickets, "CityName", p.getOrDefault("city", "").replace("市", ""))
				: StubServer.filter(tickets, "CityID", id);
	}

	/** One page of tickets in the list shape (no detail), with the counts. */
	private static JSONObject list(JSONArray tickets, int page, int size) throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray pageItems = StubServer.page(tickets, page, size);
		for (int i = 0; i < pageItems.length(); i++) {
			JSONObject t = new JSONObject(pageItems.get(i).toString());
			t.remove("detail");
			t.remove("keys");
			items.put(t);
		}
		return new JSONObject().put("ProList", items).put("PageIndex", page).put("TotalCount", tickets.length())
				.put("PageTotal", (tickets.length() + size - 1) / size);
	}

	/** The partner's scenic spot with this id, or null (house tickets have no partner detail). */
	private static JSONObject scenery(JSONArray tickets, String id) {
		JSONObject t = StubServer.find(tickets, "ProId", id == null ? "" : id);
		return t == null || !t.has("detail") ? null : t;
	}

	/** A house ticket as a product: one ticket kind, sold each of the next 30 days at its price. */
	private static JSONObject product(JSONObject t) throws JSONException {
		JSONArray days = new JSONArray();
		for (int i = 0; i < 30; i++) {
			LocalDate day = LocalDate.now().plusDays(i);
			days.put(new JSONObject().put("day", day.toString()).put("week", WEEK[day.getDayOfWeek().getValue() - 1])
					.put("price", t.get("MemberPrice")).put("status", "HWZT01"));
		}
		return new JSONObject().put("proID", String.valueOf(t.get("ProId"))).put("proTypeID", "1")
				.put("productType", "门票").put("productName", t.get("ProName")).put("productDes", t.get("simpleContent"))
				.put("productinfo", t.get("simpleContent")).put("reserveinfo", "凭短信入园").put("info", "")
				.put("address", t.get("CityName")).put("memberPrice", t.get("MemberPrice"))
				.put("marketPrice", t.get("MarketPrice")).put("allImgUrl", new JSONArray().put(t.get("ImgUrl")))
				.put("house", new JSONArray().put(new JSONObject().put("houseName", "门票")
						.put("houseID", t.get("ProId") + "1").put("allPrice", days)));
	}

	/** A tour's detail: its list fields, its detail, and its departure dates counted from today. */
	private static JSONObject groupInfo(JSONObject g) throws JSONException {
		JSONObject info = new JSONObject(g.getJSONObject("detail").toString());
		for (String key : new String[] { "productID", "productName", "imageUrl", "memberPrice", "marketPrice", "buyCount" }) {
			info.put(key, g.get(key));
		}
		info.put("proID", g.get("productID"));
		for (int i = 0; i < info.getJSONArray("group").length(); i++) {
			JSONObject day = info.getJSONArray("group").getJSONObject(i);
			LocalDate date = LocalDate.now().plusDays(day.getInt("offset"));
			day.put("day", date.toString()).put("week", WEEK[date.getDayOfWeek().getValue() - 1]);
		}
		return info;
	}

	private static LocalDate date(String text) {
		try {
			return LocalDate.parse(text == null ? "" : text.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int parse(String text, int otherwise) {
		try {
			return Integer.parseInt(text == null ? "" : text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
