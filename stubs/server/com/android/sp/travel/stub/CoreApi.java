/*
 * Stand-in server endpoints that several areas share: the start's activation call, the city
 * list, the version check, a product's detail, the order of a product with room or date types,
 * and the UnionPay purchase of an order.
 */
package com.android.sp.travel.stub;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CoreApi {

	static void register(StubServer server) {
		JSONObject seed = StubServer.seed("core");
		// Activation: the device is recorded, and the reply names the welcome image.
		server.on("API_welcome.aspx", p -> {
			server.stored("activations").add(new JSONObject(p));
			return StubServer.ok("", new JSONObject().put("welcomeImg", seed.getString("welcomeImg")));
		});
		server.on("API_v1_city.aspx", p -> StubServer.ok("", new JSONObject().put("cityList", seed.getJSONArray("cities"))));
		// The current version is the app's own, so no update is offered.
		server.on("API_v1_checkVersion.aspx", p -> StubServer.ok("", seed.getJSONObject("version")));
		server.on("API_v1_productInfo.aspx", p -> {
			JSONObject product = StubServer.find(new JSONArray(server.products), "proID", p.get("productID"));
			return product == null ? StubServer.fail("产品不存在") : StubServer.ok("", nights(product, p.get("startDate"), p.get("endDate")));
		});
		// An order of a product: the price sent is the total; house[] and count stay with the order.
		server.on("API_v1_orderSubmit.aspx", p -> {
			JSONObject product = StubServer.find(new JSONArray(server.products), "proID", p.get("productID"));
			if (product == null) {
				return StubServer.fail("产品不存在");
			}
			if (p.getOrDefault("contact", "").isEmpty() || p.getOrDefault("mobile", "").isEmpty()) {
				return StubServer.fail("请填写联系人和手机");
			}
			JSONObject order = server.order(p, product.optString("proTypeID"), product.optString("productName"),
					p.get("price"), p.get("inHotelTime"));
			return StubServer.ok("订单提交成功", new JSONObject().put("orderNO", order.get("orderNo"))
					.put("proCout", p.get("houseCount")).put("orderState", order.get("orderState"))
					.put("proName", order.get("productName")).put("contact", p.get("contact"))
					.put("mobile", p.get("mobile")).put("payTotal", p.get("price"))
					.put("inHotelTime", p.get("inHotelTime")));
		});
		// Purchase: a UnionPay transaction number for an unpaid order; the order stays unpaid until
		// the pay screen says otherwise, and the stand-in's pay screen answers "cancel".
		server.on("payment/API_v1_purchase.aspx", p -> {
			JSONObject order = StubServer.find(new JSONArray(server.stored("orders")), "orderNo", p.get("orderNo"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			if ("80".equals(order.optString("orderPayState"))) {
				return StubServer.fail("订单已付款");
			}
			return StubServer.ok("", new JSONObject().put("orderNO", order.get("orderNo"))
					.put("tn", "TN" + order.getString("orderNo")).put("respCode", "00").put("transType", "01")
					.put("orderTime", String.valueOf(System.currentTimeMillis())).put("version", "1.0.0"));
		});
		// Alipay: the parameters that the app signs (with a key made here) and hands to the Alipay
		// stand-in, which answers unpaid; WeChat: a pre-order for the WeChat stand-in, which sends
		// nothing. Neither changes the order.
		server.on("payment/alipay/Alipay.aspx", p -> {
			JSONObject order = unpaid(server, p.get("orderNo"));
			if (order == null) {
				return StubServer.fail("订单不存在或已付款");
			}
			return StubServer.ok("", new JSONObject().put("partner", "2088000000000000").put("sellerId", "pay@travelapp.example")
					.put("privateKey", privateKey()).put("subject", order.optString("productName"))
					.put("body", order.optString("productName")).put("totalFee", order.optString("price"))
					.put("notifyUrl", "http://" + StubServer.HOST + StubServer.BASE + "payment/alipay/notify.aspx"));
		});
		server.on("payment/weixin/v1_1_6_01_GetPreOrder.aspx", p -> {
			JSONObject order = unpaid(server, p.get("orderNo"));
			if (order == null) {
				return StubServer.fail("订单不存在或已付款");
			}
			return StubServer.ok("", new JSONObject().put("appId", "wx0000000000000000").put("partnerId", "1900000000")
					.put("prepayId", "WX" + order.getString("orderNo")).put("nonceStr", Long.toHexString(System.nanoTime()))
					.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay")
					.put("sign", "0"));
		});
	}

	private static JSONObject unpaid(StubServer server, String orderNo) {
		JSONObject order = StubServer.find(new JSONArray(server.stored("orders")), "orderNo", orderNo == null ? "" : orderNo);
		return order == null || "80".equals(order.optString("orderPayState")) ? null : order;
	}

	private static String key;

	/** An RSA private key (PKCS#8, Base64) for the Alipay parameters, made once. */
	private static synchronized String privateKey() {
		if (key == null) {
			try {
				java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				key = java.util.Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
			} catch (java.security.NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
		return key;
	}

	/**
	 * The product for the dates asked: a house with a nightly "price" (and no allPrice of its own)
	 * gets allPrice, a night from startDate up to endDate, each at that price and its status.
	 */
	private static JSONObject nights(JSONObject product, String startDate, String endDate) throws JSONException {
		JSONObject out = new JSONObject(product.toString());
		JSONArray houses = out.optJSONArray("house");
		for (int i = 0; houses != null && i < houses.length(); i++) {
			JSONObject house = houses.getJSONObject(i);
			if (house.has("price") && !house.has("allPrice")) {
				JSONArray prices = new JSONArray();
				for (LocalDate day = LocalDate.parse(startDate); day.isBefore(LocalDate.parse(endDate)); day = day.plusDays(1)) {
					prices.put(new JSONObject().put("day", day.toString()).put("price", house.get("price"))
							.put("week", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.CHINA))
							.put("status", house.optString("status")));
				}
				house.put("allPrice", prices);
			}
		}
		return out;
	}
}
