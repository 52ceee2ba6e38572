/*
 * Stand-in server endpoints of the home page, from stubs/seed/home.json: the home page of a city
 * (banners, tiles, the flash sales running or next, the city's products), the search's hot words
 * and results (also the hotels, holidays and tours of their seeds), topics (special/API_topic.aspx)
 * and advertised products (special/API_subject.aspx) by column id, the flash sales and their
 * orders, hotel deals for a stay, and the older home pages (GetHome, the surrounding trips by
 * city, a city's tickets). Sale times are counted from now, in hours. The products are also
 * products of API_v1_productInfo.aspx.
 */
package com.android.sp.travel.stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeApi {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(StubServer server) {
		JSONObject seed = StubServer.seed("home");
		JSONArray products = seed.optJSONArray("products");
		JSONArray sales = seed.optJSONArray("flashSales");
		for (int i = 0; i < products.length(); i++) {
			server.products.add(products.optJSONObject(i));
		}
		JSONArray cities = StubServer.seed("core").optJSONArray("cities");
		JSONArray hotels = StubServer.seed("hotel").optJSONArray("hotels");
		JSONArray holidays = StubServer.seed("vacation").optJSONArray("products");
		JSONArray tours = StubServer.seed("ticket").optJSONArray("groups");

		// The home page of the city the app names: by cityId, else by its name.
		server.on("API_v1_index.aspx", p -> {
			String cityId = p.getOrDefault("cityId", "");
			if (cityId.isEmpty()) {
				for (int i = 0; i < cities.length() && cityId.isEmpty(); i++) {
					if (cities.getJSONObject(i).getString("cityName").equals(p.get("city"))) {
						cityId = cities.getJSONObject(i).getString("cityID");
					}
				}
			}
			JSONArray banners = new JSONArray();
			for (int i = 0; i < seed.getJSONArray("banners").length(); i++) {
				JSONObject banner = seed.getJSONArray("banners").getJSONObject(i);
				if (banner.getString("cityID").isEmpty() || banner.getString("cityID").equals(cityId)) {
					banners.put(banner);
				}
			}
			JSONArray list = new JSONArray();
			JSONArray mine = StubServer.filter(products, "cityID", cityId.isEmpty() ? "-" : cityId);
			for (int i = 0; i < mine.length(); i++) {
				list.put(item(mine.getJSONObject(i)).put("tag", "cfd"));
			}
			// The sales not yet over.
			JSONArray open = new JSONArray();
			for (int i = 0; i < sales.length(); i++) {
				if (sales.getJSONObject(i).getInt("endHours") > 0) {
					open.put(sale(sales.getJSONObject(i)));
				}
			}
			return StubServer.ok("", new JSONObject().put("coverFlow", banners).put("bottomList", seed.getJSONArray("tiles"))
					.put("columnName", "").put("FlashSaleInfo", open).put("productList", list));
		});
		server.on("API_search.aspx", p -> {
			JSONArray words = new JSONArray();
			for (int i = 0; i < seed.getJSONArray("keywords").length(); i++) {
				words.put(new JSONObject().put("keyName", seed.getJSONArray("keywords").getString(i)));
			}
			return StubServer.ok("", new JSONObject().put("ketList", words));
		});
		// The products, own hotels (type 2 opens an own hotel's detail), holidays and tours whose
		// name, summary, address or city holds the key, each with its type.
		server.on("API_searchList.aspx", p -> {
			String key = p.getOrDefault("key", "");
			JSONArray found = new JSONArray();
			for (int i = 0; i < products.length() && !key.isEmpty(); i++) {
				JSONObject product = products.getJSONObject(i);
				if ((product.getString("productName") + product.getString("productDes") + product.getString("cityName")).contains(key)) {
					found.put(item(product));
				}
			}
			for (int i = 0; i < hotels.length() && !key.isEmpty(); i++) {
				JSONObject h = hotels.getJSONObject(i);
				if (h.getString("tag").isEmpty() && (h.getString("title") + h.getString("haddress") + h.getString("city")).contains(key)) {
					found.put(new JSONObject().put("productID", h.get("productID")).put("type", "2").put("title", h.get("title"))
							.put("imageUrl", HotelApi.image(h)).put("memberPrice", h.get("memberPrice"))
							.put("marketPrice", h.get("marketPrice")).put("buyCount", h.get("count")));
				}
			}
			for (int i = 0; i < holidays.length() && !key.isEmpty(); i++) {
				JSONObject holiday = holidays.getJSONObject(i);
				if ((holiday.getString("productName") + holiday.getString("productDes") + holiday.getString("cityName")).contains(key)) {
					found.put(item(holiday).put("type", "21"));
				}
			}
			for (int i = 0; i < tours.length() && !key.isEmpty(); i++) {
				JSONObject tour = tours.getJSONObject(i);
				if ((tour.getString("productName") + tour.getString("simpleContent")).contains(key)) {
					found.put(new JSONObject().put("productID", tour.get("productID")).put("type", "25").put("title", tour.get("productName"))
							.put("imageUrl", tour.get("imageUrl")).put("memberPrice", tour.get("memberPrice"))
							.put("marketPrice", tour.get("marketPrice")).put("buyCount", tour.get("buyCount")));
				}
			}
			return StubServer.ok("", new JSONObject().put("allList", found));
		});
		server.on("special/API_topic.aspx", p -> {
			JSONObject topic = StubServer.find(seed.getJSONArray("topics"), "colID", p.getOrDefault("ColID", ""));
			if (topic == null) {
				return StubServer.fail("专题不存在");
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < topic.getJSONArray("products").length(); i++) {
				JSONObject product = StubServer.find(products, "proID", topic.getJSONArray("products").getString(i));
				list.put(item(product).put("proName", product.get("productName")));
			}
			return StubServer.ok("", new JSONObject().put("subName", topic.get("subName")).put("subDes", topic.get("subDes"))
					.put("subImage", topic.get("subImage")).put("productList", list));
		});
		// An advertised product: the first product of the column.
		server.on("special/API_subject.aspx", p -> {
			JSONObject topic = StubServer.find(seed.getJSONArray("topics"), "colID", p.getOrDefault("ColID", ""));
			if (topic == null || topic.getJSONArray("products").length() == 0) {
				return StubServer.fail("专题不存在");
			}
			JSONObject product = StubServer.find(products, "proID", topic.getJSONArray("products").getString(0));
			return StubServer.ok("", item(product).put("subName", topic.get("subName")).put("proName", product.get("productName")));
		});
		server.on("sale/FlashSaleInfo.aspx", p -> {
			JSONObject sale = StubServer.find(sales, "flashSaleID", p.getOrDefault("flashSaleID", ""));
			return sale == null ? StubServer.fail("抢购不存在") : StubServer.ok("", new JSONObject().put("FlashSaleInfo", sale(sale)));
		});
		// A flash-sale order: only while the sale runs and has stock; the order is unpaid.
		server.on("sale/SaleOrderSubmit.aspx", p -> {
			JSONObject sale = StubServer.find(sales, "flashSaleID", p.getOrDefault("flashSaleID", ""));
			int count = Integer.parseInt(p.getOrDefault("buyCount", "1"));
			if (sale == null || sale.getInt("startHours") > 0 || sale.getInt("endHours") < 0) {
				return StubServer.fail("抢购未开始或已结束");
			}
			if (sale.getInt("qty") < count) {
				return StubServer.fail("已抢光");
			}
			if (p.getOrDefault("contact", "").isEmpty() || p.getOrDefault("mobile", "").isEmpty()) {
				return StubServer.fail("请填写联系人和手机");
			}
			sale.put("qty", sale.getInt("qty") - count);
			String total = String.valueOf(Integer.parseInt(sale.getString("price")) * count);
			JSONObject order = server.order(p, String.valueOf(sale.get("catalogID")), sale.getString("proName"), total, p.get("useDate"));
			return StubServer.ok("订单提交成功", new JSONObject().put("orderNO", order.get("orderNo")).put("proCout", String.valueOf(count))
					.put("orderState", order.get("orderState")).put("proName", order.get("productName"))
					.put("contact", p.get("contact")).put("mobile", p.get("mobile")).put("payTotal", total)
					.put("inHotelTime", p.get("useDate")));
		});
		// Hotel deals whose offer lasts to the end of the stay (days counted from today).
		server.on("special/HotelSales.aspx", p -> {
			LocalDate end = LocalDate.parse(p.get("endDay"));
			JSONArray deals = new JSONArray();
			for (int i = 0; i < seed.getJSONArray("hotelSales").length(); i++) {
				JSONObject deal = seed.getJSONArray("hotelSales").getJSONObject(i);
				if (!end.isAfter(LocalDate.now().plusDays(deal.getInt("days")))) {
					deals.put(deal);
				}
			}
			return StubServer.ok("", new JSONObject().put("allHotel", deals));
		});

		// The older home pages: every product; one entry a city with its first product as ad; the
		// products of a city, as a list and as tickets.
		server.on("GetHome.aspx", p -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < products.length(); i++) {
				list.put(item(products.getJSONObject(i)));
			}
			return StubServer.ok("", new JSONObject().put("coverFlow", list));
		});
		server.on("API_v1_around.aspx", p -> {
			JSONArray byCity = new JSONArray();
			for (int i = 0; i < products.length(); i++) {
				JSONObject product = products.getJSONObject(i);
				if (StubServer.find(byCity, "cityID", product.getString("cityID")) == null) {
					byCity.put(item(product).put("proName", product.get("productName")).put("cityID", product.get("cityID"))
							.put("cityName", product.get("cityName")));
				}
			}
			return StubServer.ok("", new JSONObject().put("zhouBianList", byCity)
					.put("ad", new JSONArray().put(item(products.getJSONObject(0)))));
		});
		server.on("API_v1_aroundList.aspx", p -> {
			JSONArray list = new JSONArray();
			JSONArray mine = StubServer.filter(products, "cityID", p.getOrDefault("cityID", "-"));
			for (int i = 0; i < mine.length(); i++) {
				list.put(item(mine.getJSONObject(i)).put("productName", mine.getJSONObject(i).get("productName"))
						.put("typeID", "1").put("productAllImgUrl", mine.getJSONObject(i).getJSONArray("allImgUrl").getString(0)));
			}
			return StubServer.ok("", new JSONObject().put("productList", list));
		});
		server.on("API_TicketList.aspx", p -> {
			JSONArray all = new JSONArray();
			JSONArray mine = StubServer.filter(products, "cityID", p.getOrDefault("cityID", "-"));
			for (int i = 0; i < mine.length(); i++) {
				JSONObject product = mine.getJSONObject(i);
				all.put(item(product).put("productName", product.get("productName")).put("cityID", product.get("cityID"))
						.put("cityName", product.get("cityName")).put("productAllImgUrl", product.get("allImgUrl")));
			}
			return StubServer.ok("", new JSONObject().put("allTicket", all)
					.put("recTicket", mine.length() == 0 ? new JSONArray() : new JSONArray().put(item(mine.getJSONObject(0)))));
		});
	}

	/** A product as the lists show it. */
	private static JSONObject item(JSONObject product) throws JSONException {
		return new JSONObject().put("productID", product.get("proID")).put("type", "1").put("title", product.get("productName"))
				.put("imageUrl", product.getJSONArray("allImgUrl").optString(0)).put("memberPrice", product.get("memberPrice"))
				.put("marketPrice", product.get("marketPrice")).put("buyCount", product.get("buyCount"))
				.put("simpleContent", product.get("productDes"));
	}

	/** A flash sale with its times from now. */
	private static JSONObject sale(JSONObject sale) throws JSONException {
		LocalDateTime now = LocalDateTime.now();
		return new JSONObject(sale.toString()).put("serverTime", now.format(TIME))
				.put("startDate", now.plusHours(sale.getInt("startHours")).format(TIME))
				.put("endDate", now.plusHours(sale.getInt("endHours")).format(TIME))
				.put("useDate", LocalDate.now().plusDays(sale.getInt("useDays")).toString());
	}
}
