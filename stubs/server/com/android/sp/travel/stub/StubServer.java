/*
 * Stand-in for the app's server, api.travelapp.example: it listens on port 80 of the address that
 * the hosts file (stubs/hosts, given to the JVM as jdk.net.hosts.file) gives that host, and
 * answers the app's calls under /v1.5.03.01/ from the seed data in stubs/seed/ and what the calls
 * store (users, orders, feedback), and serves stubs/placeholder.png for every image under /img/.
 * Each area of the app registers its own endpoints in a class of this package.
 */
package com.android.sp.travel.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	public static final String HOST = "api.travelapp.example";
	public static final String BASE = "/v1.5.03.01/";
	public static final String IMAGE_URL = "http://" + HOST + "/img/";

	/** One endpoint: the request's fields in, the reply out. */
	public interface Endpoint {
		JSONObject answer(Map<String, String> params) throws JSONException;
	}

	private final Map<String, Endpoint> endpoints = new HashMap<>();
	/** The products that API_v1_productInfo.aspx looks up by id: each area adds its own. */
	public final List<JSONObject> products = new ArrayList<>();
	private int orderSequence = 0;
	/** What the calls stored, by kind ("users", "orders", "feedback" ...), for the tests to read. */
	public final Map<String, List<JSONObject>> stored = new HashMap<>();
	private HttpServer server;

	public StubServer() {
		CoreApi.register(this);
		UcApi.register(this);
		HotelApi.register(this);
		TicketApi.register(this);
		VacationApi.register(this);
		HomeApi.register(this);
		OtherApi.register(this);
		AirApi.register(this);
	}

	/** Registers the endpoint under its path below BASE, such as "API_welcome.aspx". */
	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	public List<JSONObject> stored(String kind) {
		return stored.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	/**
	 * Stores an order of the member that the request names (userID or memberID) with a new order
	 * number, and returns it. It is confirmed and unpaid (orderState 30, orderPayState 70), or
	 * waits for confirmation (orderState 40) when the request's confirmState is HWZT02.
	 */
	public JSONObject order(Map<String, String> p, String typeID, String productName, String price,
			String checkinDate) throws JSONException {
		JSONObject order = new JSONObject(p);
		order.put("orderNo", String.format("CFD%08d", ++orderSequence))
				.put("memberID", p.getOrDefault("userID", p.getOrDefault("memberID", "")))
				.put("typeID", typeID).put("productName", productName).put("price", price)
				.put("checkinDate", checkinDate).put("from", "CFD")
				.put("orderState", "HWZT02".equals(p.get("confirmState")) ? "40" : "30")
				.put("orderPayState", "70");
		stored("orders").add(order);
		return order;
	}

	public StubServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/placeholder.png")));
				return;
			}
			Endpoint endpoint = path.startsWith(BASE) ? endpoints.get(path.substring(BASE.length())) : null;
			if (endpoint == null) {
				send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				// An upload: the endpoint splits the raw body itself (ISO-8859-1 keeps every byte).
				params.put("Content-Type", type);
				params.put("body", new String(body, StandardCharsets.ISO_8859_1));
			} else {
				params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
			}
			JSONObject reply;
			synchronized (this) {
				reply = endpoint.answer(params);
			}
			send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<>();
		if (form == null || form.isEmpty()) {
			return params;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	/** The seed data of one area: stubs/seed/&lt;area&gt;.json. */
	public static JSONObject seed(String area) {
		try {
			return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed/" + area + ".json")), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("seed " + area, e);
		}
	}

	/** A reply that succeeded: result 0, with the data. */
	public static JSONObject ok(String message, Object data) throws JSONException {
		return new JSONObject().put("result", 0).put("retCode", 0).put("message", message)
				.put("sTimeStamp", String.valueOf(System.currentTimeMillis())).put("data", data);
	}

	/** A reply that failed: result 1, the message, and empty data. */
	public static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("result", 1).put("retCode", 1).put("message", message)
				.put("sTimeStamp", String.valueOf(System.currentTimeMillis())).put("data", new JSONObject());
	}

	/** The items of the list that hold value under key ("" or null matches all), as a new array. */
	public static JSONArray filter(JSONArray items, String key, String value) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (value == null || value.isEmpty() || value.equals(item.optString(key))) {
				out.put(item);
			}
		}
		return out;
	}

	/** Page page (from 1) of size items of the list. */
	public static JSONArray page(JSONArray items, int page, int size) {
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(items.length(), page * size); i++) {
			out.put(items.opt(i));
		}
		return out;
	}

	/** The item of the list whose key holds id, or null. */
	public static JSONObject find(JSONArray items, String key, String id) {
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item != null && item.optString(key).equals(id)) {
				return item;
			}
		}
		return null;
	}
}
