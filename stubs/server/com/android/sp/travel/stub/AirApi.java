/*
 * Stand-in server endpoints of air tickets: the server's time, the flights between two cities on a
 * day (seed/air.json: each flight flies on the days, counted from today, that its "days" list),
 * the booking of a one-way or return trip (stored as an order of type "air", unpaid, for the
 * member whose mobile is the contact mobile), and the member's flight orders and their detail.
 */
package com.android.sp.travel.stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AirApi {

	/** The cabin classes that the search's Position (an index of the app's cabin list) names. */
	private static final String[] CLASSES = { "", "经济舱", "公务舱", "头等舱" };

	static void register(StubServer server) {
		JSONObject seed = StubServer.seed("air");
		server.on("flight/GetServerTime_v1_7_01.aspx", p -> StubServer.ok("", new JSONObject().put("serverTime",
				LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))));
		server.on("flight/SearchTicket_v1_7_01.aspx", p -> {
			String date = p.getOrDefault("outDate", "");
			int position = p.getOrDefault("Position", "").matches("[1-3]") ? Integer.parseInt(p.get("Position")) : 0;
			JSONArray tickets = new JSONArray();
			JSONArray flights = seed.getJSONArray("flights");
			for (int i = 0; i < flights.length(); i++) {
				JSONObject flight = flights.getJSONObject(i);
				if (city(seed, flight.getString("from")).equals(p.get("fromCityCode"))
						&& city(seed, flight.getString("to")).equals(p.get("toCityCode")) && flies(flight, date)) {
					JSONObject ticket = ticket(seed, flight, date, CLASSES[position]);
					if (ticket.getJSONArray("positions").length() > 0) {
						tickets.put(ticket);
					}
				}
			}
			return StubServer.ok("", new JSONObject().put("tickets", tickets));
		});
		// The booking: the flights (and cabins) must fly on the dates sent; the total is the one sent.
		server.on("flight/BookTicket_v1_7_01.aspx", request -> {
			Map<String, String> p = new HashMap<>();
			request.forEach((key, value) -> p.put(key.trim(), value)); // the app sends some keys with a trailing space
			JSONObject out = flight(seed, p.get("flightNumber"), p.get("outDate"), p.get("Position"));
			boolean back = p.containsKey("backFlightNumber");
			JSONObject in = back ? flight(seed, p.get("backFlightNumber"), p.get("backDate"), p.get("backPosition")) : null;
			if (out == null || back && in == null) {
				return StubServer.fail("航班或舱位不存在");
			}
			JSONArray people = new JSONObject(p.getOrDefault("planePerson", "{}")).optJSONArray("info");
			if (people == null || people.length() == 0 || !p.getOrDefault("ContactMobile", "").matches("1\\d{10}")) {
				return StubServer.fail("请填写乘机人和联系人手机");
			}
			String name = cityName(seed, out.getString("from")) + "-" + cityName(seed, out.getString("to"))
					+ (back ? " 往返 " : " ") + out.getString("flightNumber") + (back ? "/" + in.getString("flightNumber") : "");
			JSONObject user = StubServer.find(new JSONArray(server.stored("users")), "mobile", p.get("ContactMobile"));
			JSONObject order = server.order(p, "air", name, p.getOrDefault("allPrice", "0"), p.get("outDate"));
			order.put("memberID", user == null ? "" : user.getString("memberID")).put("orderName", name)
					.put("totalSum", order.get("price")).put("products", people);
			leg(order, "", out);
			if (back) {
				leg(order, "back", in);
			}
			return StubServer.ok("预订成功", new JSONObject().put("orderNO", order.get("orderNo")).put("proName", name)
					.put("proInfo", p.get("outDate") + (back ? " / " + p.get("backDate") : "")).put("payTotal", order.get("price")));
		});
		// The member's flight orders by state: 1 unpaid, 2 paid, else all.
		server.on("flight/GetTicketOrderList_v1_7_01.aspx", p -> {
			String member = p.getOrDefault("memberID", "");
			JSONArray mine = member.isEmpty() ? new JSONArray() : StubServer.filter(StubServer.filter(
					new JSONArray(server.stored("orders")), "memberID", member), "typeID", "air");
			String state = p.getOrDefault("state", "");
			JSONArray orders = "1".equals(state) ? StubServer.filter(mine, "orderPayState", "70")
					: "2".equals(state) ? StubServer.filter(mine, "orderPayState", "80") : mine;
			return StubServer.ok("", new JSONObject().put("orders", orders));
		});
		server.on("flight/GetTicketOrderDetail_v1_7_01.aspx", p -> {
			JSONObject order = StubServer.find(StubServer.filter(new JSONArray(server.stored("orders")), "typeID", "air"),
					"orderNo", p.getOrDefault("OrderId", ""));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			return StubServer.ok("", new JSONObject(order.toString()).put("orderStatus", 1)
					.put("payStatus", "80".equals(order.optString("orderPayState")) ? 1 : 0));
		});
	}

	private static JSONObject airport(JSONObject seed, String code) throws JSONException {
		return StubServer.find(seed.getJSONArray("airports"), "code", code);
	}

	private static String city(JSONObject seed, String airport) throws JSONException {
		return airport(seed, airport).getString("cityCode");
	}

	private static String cityName(JSONObject seed, String airport) throws JSONException {
		return airport(seed, airport).getString("city");
	}

	/** Whether the flight flies on the day ("yyyy-MM-dd"). */
	private static boolean flies(JSONObject flight, String date) {
		try {
			long day = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
			JSONArray days = flight.getJSONArray("days");
			for (int i = 0; i < days.length(); i++) {
				if (days.getLong(i) == day) {
					return true;
				}
			}
		} catch (RuntimeException | JSONException e) {
			// not a date
		}
		return false;
	}

	/** The flight of the number flying on the date, if it has the cabin; else null. */
	private static JSONObject flight(JSONObject seed, String number, String date, String cabin) throws JSONException {
		JSONObject flight = StubServer.find(seed.getJSONArray("flights"), "flightNumber", number == null ? "" : number);
		return flight != null && flies(flight, date)
				&& StubServer.find(flight.getJSONArray("cabins"), "position", cabin == null ? "" : cabin) != null ? flight : null;
	}

	/** The flight as the search answers it, with its cabins of the class (all for ""); price is the lowest. */
	private static JSONObject ticket(JSONObject seed, JSONObject flight, String date, String cabinClass) throws JSONException {
		JSONArray positions = new JSONArray();
		JSONObject cheapest = null;
		JSONArray cabins = StubServer.filter(flight.getJSONArray("cabins"), "cabinName", cabinClass);
		for (int i = 0; i < cabins.length(); i++) {
			JSONObject cabin = cabins.getJSONObject(i);
			int price = cabin.getInt("ticketPrice");
			positions.put(new JSONObject().put("position", cabin.get("position")).put("ticketPrice", price)
					.put("kidPrice", String.valueOf(price / 2)).put("kidBuildFee", "0")
					.put("kidFuelTax", String.valueOf(flight.getInt("fuelTax") / 2)).put("platOth", "1")
					.put("policyId", flight.getString("flightNumber") + cabin.get("position")).put("discount", cabin.get("discount")));
			if (cheapest == null || price < cheapest.getInt("ticketPrice")) {
				cheapest = cabin;
			}
		}
		String from = flight.getString("from"), to = flight.getString("to");
		long minutes = ChronoUnit.MINUTES.between(java.time.LocalTime.parse(flight.getString("deptTime")),
				java.time.LocalTime.parse(flight.getString("arrTime")));
		return new JSONObject().put("outDate", date).put("airWayCode", flight.get("airline"))
				.put("airLineName", StubServer.find(seed.getJSONArray("airlines"), "code", flight.getString("airline")).get("name"))
				.put("flightNumber", flight.get("flightNumber")).put("fromCity", cityName(seed, from))
				.put("toCity", cityName(seed, to)).put("fromCityCode", from).put("toCityCode", to)
				.put("deptTime", flight.get("deptTime")).put("arrTime", flight.get("arrTime"))
				.put("flightTime", minutes / 60 + ":" + String.format("%02d", minutes % 60)).put("airMode", flight.get("airMode"))
				.put("cabinName", cheapest == null ? "" : cheapest.get("cabinName"))
				.put("price", cheapest == null ? "" : String.valueOf(cheapest.getInt("ticketPrice")))
				.put("buildFee", flight.getInt("buildFee")).put("fuelTax", flight.getInt("fuelTax"))
				.put("deptTerm", flight.get("deptTerm")).put("arrTerm", flight.get("arrTerm"))
				.put("insurancePrice", seed.get("insurancePrice")).put("insuranceNotice", seed.get("insuranceNotice"))
				.put("kidNotice", seed.get("kidNotice")).put("positions", positions);
	}

	/** Puts one leg of the order as the order detail reads it, its keys after the prefix ("" or "back"). */
	private static void leg(JSONObject order, String prefix, JSONObject flight) throws JSONException {
		String[][] keys = { { "fromAirportCode", "from" }, { "toAirportCode", "to" }, { "fromTerminal", "deptTerm" },
				{ "toTerminal", "arrTerm" }, { "airlineCode", "airline" }, { "flightNo", "flightNumber" },
				{ "departTime", "deptTime" }, { "arriveTime", "arrTime" } };
		for (String[] key : keys) {
			String name = prefix.isEmpty() ? key[0] : prefix + Character.toUpperCase(key[0].charAt(0)) + key[0].substring(1);
			order.put(name, flight.get(key[1]));
		}
	}
}
