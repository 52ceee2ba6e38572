/*
 * Stand-in server endpoints of holidays and special sales: the holiday home (the top-pushed
 * product as its ad, and the categories), the product lists by category or city with their sorts,
 * the sale list and detail, and the sale order. Holiday details and orders go through CoreApi's
 * API_v1_productInfo and API_v1_orderSubmit, with this area's products in server.products.
 */
package com.android.sp.travel.stub;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VacationApi {

	static void register(StubServer server) {
		JSONObject seed = StubServer.seed("vacation");
		JSONArray products = seed.optJSONArray("products");
		JSONArray sales = seed.optJSONArray("sales");
		for (int i = 0; i < products.length(); i++) {
			server.products.add(products.optJSONObject(i));
		}
		server.on("Category.aspx", p -> {
			JSONObject top = sorted(products, "1", "1").getJSONObject(0);
			return StubServer.ok("", new JSONObject().put("categoryList", seed.getJSONArray("categories"))
					.put("ad", new JSONObject().put("id", top.get("proID")).put("type", 21)
							.put("title", top.get("productName")).put("imageUrl", image(top))
							.put("simpleContent", top.get("simpleContent")).put("price", top.get("memberPrice"))));
		});
		server.on("API_v1_holidayProList.aspx", p -> list(
				sorted(StubServer.filter(products, "categoryID", p.get("categoryID")), p.get("sortType"), p.get("sort"))));
		// A city by its id, else the products of the cities whose name holds the text typed.
		server.on("HolidayByCity.aspx", p -> {
			JSONArray found = StubServer.filter(products, "cityID", p.get("cityID"));
			String name = p.getOrDefault("cityName", "");
			JSONArray named = new JSONArray();
			for (int i = 0; i < found.length(); i++) {
				if (found.getJSONObject(i).getString("cityName").contains(name)) {
					named.put(found.get(i));
				}
			}
			return list(sorted(named, "1", "1"));
		});
		server.on("sale/SpecialSellHome.aspx", p -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < sales.length(); i++) {
				list.put(sale(sales.getJSONObject(i)));
			}
			return StubServer.ok("", new JSONObject().put("SpecialSellList", list));
		});
		server.on("sale/SpecialSellInfo.aspx", p -> {
			JSONObject sale = StubServer.find(sales, "SpecialSellID", p.get("specialSellID"));
			return sale == null ? StubServer.fail("特卖不存在") : StubServer.ok("", new JSONObject().put("SpecialSellInfo", sale(sale)));
		});
		// A sale order: an open sale, a use date of the sale, at most min(qty, limitQty) seats at the
		// sale's price; the seats are taken from qty.
		server.on("sale/SpeSelOrderSubmit.aspx", p -> {
			JSONObject sale = StubServer.find(sales, "SpecialSellID", p.get("specialSellID"));
			if (sale == null || sale.getInt("remainingDays") < 0) {
				return StubServer.fail("特卖已结束");
			}
			if (p.getOrDefault("contact", "").isEmpty() || p.getOrDefault("mobile", "").isEmpty()) {
				return StubServer.fail("请填写联系人和手机");
			}
			if (!sale(sale).getJSONArray("arrayUseDate").toString().contains("\"" + p.get("useDate") + "\"")) {
				return StubServer.fail("使用日期不可选");
			}
			int count = Integer.parseInt(p.getOrDefault("buyCount", "0"));
			if (count < 1 || count > Math.min(sale.getInt("qty"), sale.getInt("limitQty"))) {
				return StubServer.fail("购买数量超出限制");
			}
			if (new BigDecimal(sale.getString("memberPrice")).multiply(new BigDecimal(count))
					.compareTo(new BigDecimal(p.getOrDefault("price", "0"))) != 0) {
				return StubServer.fail("价格有误");
			}
			sale.put("qty", sale.getInt("qty") - count);
			JSONObject order = server.order(p, sale.optString("type"), sale.getString("title"), p.get("price"), p.get("useDate"));
			return StubServer.ok("订单提交成功", new JSONObject().put("orderNO", order.get("orderNo"))
					.put("proCout", count).put("orderState", order.get("orderState")).put("proName", sale.get("title"))
					.put("contact", p.get("contact")).put("mobile", p.get("mobile")).put("payTotal", p.get("price")));
		});
	}

	/** The list reply: the first product as the cover flow ({} when none), and the rows. */
	private static JSONObject list(JSONArray items) throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			rows.put(new JSONObject().put("productID", item.get("proID")).put("productName", item.get("productName"))
					.put("memberPrice", item.get("memberPrice")).put("marketPrice", item.get("marketPrice"))
					.put("imageUrl", image(item)).put("simpleContent", item.get("simpleContent")).put("buyCount", item.get("buyCount")));
		}
		JSONObject cover = new JSONObject();
		if (rows.length() > 0) {
			JSONObject first = items.getJSONObject(0);
			cover = new JSONObject(rows.getJSONObject(0).toString()).put("type", first.get("proTypeID")).put("title", first.get("productName"));
		}
		return StubServer.ok("", new JSONObject().put("coverFlow", cover).put("productList", rows));
	}

	/**
	 * The products in order: sortType 2 by member price, 3 by buy count, sort 1 rising and 0 falling;
	 * else (1, recommended) by push rank.
	 */
	private static JSONArray sorted(JSONArray items, String sortType, String sort) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			list.add(items.getJSONObject(i));
		}
		String key = "2".equals(sortType) ? "memberPrice" : "3".equals(sortType) ? "buyCount" : "push";
		Comparator<JSONObject> order = Comparator.comparing(item -> new BigDecimal(item.optString(key)));
		list.sort("push".equals(key) || "1".equals(sort) ? order : order.reversed());
		return new JSONArray(list);
	}

	private static String image(JSONObject product) {
		JSONArray images = product.optJSONArray("allImgUrl");
		return images == null || images.length() == 0 ? "" : images.optString(0);
	}

	/** The sale as the app reads it: its use dates are the days useInDays from today. */
	private static JSONObject sale(JSONObject sale) throws JSONException {
		JSONObject out = new JSONObject(sale.toString());
		JSONArray days = (JSONArray) out.remove("useInDays");
		JSONArray dates = new JSONArray();
		for (int i = 0; i < days.length(); i++) {
			dates.put(LocalDate.now().plusDays(days.getInt(i)).toString());
		}
		return out.put("arrayUseDate", dates);
	}
}
