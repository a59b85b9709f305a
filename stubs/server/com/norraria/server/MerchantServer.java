package com.norraria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the merchant API: answers the app's commands from the data file, keeps its state in
 * memory and serves the files beside the data file at /files/<name>.
 */
public class MerchantServer {

	private static final Map<String, String> LABELS = new HashMap<>();
	static {
		LABELS.put("processing", "新订单");
		LABELS.put("processing_receive", "已确认");
		LABELS.put("apply_refund", "申请退款");
		LABELS.put("complete", "已完成");
		LABELS.put("refund_failure", "已拒绝退款");
		LABELS.put("refund", "已退款");
		LABELS.put("waiting_refund", "等待退款");
		LABELS.put("busy_refund", "退款处理中");
		LABELS.put("canceled", "已取消");
	}
	/** The statuses of each list state, by state number. */
	private static final String[][] STATES = {{}, {"processing"}, {"processing_receive", "apply_refund"},
			{"complete"}, {"refund_failure"}, {"refund", "waiting_refund", "busy_refund"}};

	/** Every command received, in order. */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	/** The app version record (version, description, url as a file name, type); tests may change it. */
	public final JSONObject version;

	private final HttpServer http;
	private final String base;
	private final File files;
	private final JSONArray merchants;
	private final Map<String, JSONObject> stores = new HashMap<>();
	private final Map<Integer, JSONObject> orders = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final Random random = new Random();

	private MerchantServer(HttpServer http, File dataFile) throws IOException, JSONException {
		this.http = http;
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		files = new File(dataFile.getParentFile(), "files");
		JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		merchants = data.getJSONArray("merchants");
		JSONArray list = data.getJSONArray("stores");
		for (int i = 0; i < list.length(); i++) {
			stores.put(list.getJSONObject(i).getString("store_id"), list.getJSONObject(i));
		}
		list = data.getJSONArray("orders");
		for (int i = 0; i < list.length(); i++) {
			JSONObject order = list.getJSONObject(i);
			order.put("status_label", LABELS.get(order.getString("status")));
			orders.put(order.getInt("id"), order);
		}
		version = data.getJSONObject("version");
	}

	public static MerchantServer start(int port, File dataFile) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		MerchantServer server;
		try {
			server = new MerchantServer(http, dataFile);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		http.createContext("/api", server::api);
		http.createContext("/files/", server::file);
		http.start();
		return server;
	}

	public String apiUrl() {
		return base + "/api";
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized String orderStatus(int orderId) {
		return orders.get(orderId).optString("status");
	}

	/** The push token last posted for the merchant, or null. */
	public synchronized String token(int merchantId) {
		return tokens.get(String.valueOf(merchantId));
	}

	/** The verification code last made for the phone, or null. */
	public synchronized String code(String phone) {
		return codes.get(phone);
	}

	private void api(HttpExchange exchange) throws IOException {
		String answer;
		try {
			JSONObject request = new JSONObject(new JSONObject(read(exchange.getRequestBody())).getString("data"));
			String cmd = request.getString("cmd");
			commands.add(cmd);
			JSONObject params = request.optJSONObject("params");
			Object data = answer(cmd, params == null ? new JSONObject() : params);
			answer = new JSONObject().put("ret", 0).put("msg", "成功").put("time", System.currentTimeMillis())
					.put("data", data).toString();
		} catch (IllegalStateException | JSONException e) {
			answer = "{\"ret\":1,\"msg\":" + JSONObject.quote(e instanceof JSONException ? "请求格式错误" : e.getMessage())
					+ ",\"time\":" + System.currentTimeMillis() + ",\"data\":{}}";
		}
		send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/** The data of a command's answer; IllegalStateException carries an error message. */
	private synchronized Object answer(String cmd, JSONObject p) throws JSONException {
		switch (cmd) {
			case "merchant.login":
				for (int i = 0; i < merchants.length(); i++) {
					JSONObject m = merchants.getJSONObject(i);
					if (m.getString("phone").equals(p.optString("phone"))
							&& m.getString("password").equalsIgnoreCase(p.optString("password"))) {
						return new JSONObject().put("id", m.getInt("id")).put("name", m.getString("name"))
								.put("store_id", m.getString("store_id")).put("image", url(m.getString("image")));
					}
				}
				throw new IllegalStateException("手机号或密码错误");
			case "merchant.postDeviceToken":
				tokens.put(p.optString("merchant_id"), p.optString("token"));
				return new JSONObject();
			case "merchant.orderList":
				return orderList(p.optString("store_id"), p.optInt("state"), Math.max(1, p.optInt("page", 1)), p.optLong("time"));
			case "merchant.orderDetail":
				return order(p);
			case "merchant.confirm":
				return change(p, "processing", "processing_receive", "confirm_time");
			case "merchant.decline":
				return change(p, "processing", "canceled", null);
			case "merchant.agreeRefund":
				return change(p, "apply_refund", "refund", null);
			case "merchant.declineRefund":
				return change(p, "apply_refund", "refund_failure", "refund_failure_time");
			case "merchant.getStoreInfo":
				JSONObject store = stores.get(p.optString("store_id"));
				if (store == null) {
					throw new IllegalStateException("店铺不存在");
				}
				return new JSONObject(store.toString()).put("shop_image", url(store.getString("shop_image")))
						.put("qrcode_image", url(store.getString("qrcode_image")))
						.put("qrcode_url", base + "/" + store.getString("qrcode_url"));
			case "customers.sms":
				merchant("phone", p.optString("phone"));
				codes.put(p.optString("phone"), String.format("%06d", random.nextInt(1000000)));
				return new JSONObject();
			case "customers.forget":
				if (!p.optString("code").equals(codes.get(p.optString("phone")))) {
					throw new IllegalStateException("验证码错误");
				}
				codes.remove(p.optString("phone"));
				merchant("phone", p.optString("phone")).put("password", p.optString("new_password"));
				return new JSONObject();
			case "customers.reset":
				JSONObject merchant = merchant("id", p.optString("customer_id"));
				if (!merchant.getString("password").equalsIgnoreCase(p.optString("old_password"))) {
					throw new IllegalStateException("原密码错误");
				}
				merchant.put("password", p.optString("new_password"));
				return new JSONObject();
			case "customers.detail":
				merchant = merchant("id", p.optString("customer_id"));
				return new JSONObject().put("username", merchant.getString("name")).put("picture", url(merchant.getString("image")));
			case "customers.update":
				merchant("id", p.optString("customer_id")).put("image", p.optString("picture"));
				return new JSONObject();
			case "user.logout":
				merchant("id", p.optString("customer_id"));
				return new JSONObject();
			case "core.uploader":
				uploads.put(p.optString("file_name"), Base64.getMimeDecoder().decode(p.optString("source")));
				return new JSONObject().put("relative_path", "files/" + p.optString("file_name"));
			case "contacts.getAppVersion":
				return new JSONObject(version.toString()).put("url", url(version.getString("url")));
			default:
				throw new IllegalStateException("不支持的命令：" + cmd);
		}
	}

	/** The merchant whose field has the value. */
	private JSONObject merchant(String field, String value) throws JSONException {
		for (int i = 0; i < merchants.length(); i++) {
			if (String.valueOf(merchants.getJSONObject(i).get(field)).equals(value)) {
				return merchants.getJSONObject(i);
			}
		}
		throw new IllegalStateException(field.equals("phone") ? "该手机号未注册" : "用户不存在");
	}

	private JSONObject orderList(String storeId, int state, int page, long time) throws JSONException {
		List<String> statuses = Arrays.asList(state >= 0 && state < STATES.length ? STATES[state] : STATES[0]);
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject order : orders.values()) {
			if (order.getString("store_id").equals(storeId) && statuses.contains(order.getString("status"))
					&& (time <= 0 || millis(order.getString("created_at")) <= time)) {
				list.add(order);
			}
		}
		list.sort((a, b) -> b.optString("created_at").compareTo(a.optString("created_at")));
		JSONArray items = new JSONArray();
		for (JSONObject order : list.subList(Math.min(list.size(), page * 10 - 10), Math.min(list.size(), page * 10))) {
			items.put(order);
		}
		return new JSONObject().put("pagination", new JSONObject().put("current_page", page)
				.put("last_page", Math.max(1, (list.size() + 9) / 10))).put("items", items);
	}

	private JSONObject order(JSONObject p) {
		JSONObject order = orders.get(p.optInt("order_id"));
		if (order == null || !order.optString("store_id").equals(p.optString("store_id"))) {
			throw new IllegalStateException("订单不存在");
		}
		return order;
	}

	private JSONObject change(JSONObject p, String from, String to, String stamp) throws JSONException {
		JSONObject order = order(p);
		if (!order.getString("status").equals(from)) {
			throw new IllegalStateException("订单状态已改变");
		}
		order.put("status", to).put("status_label", LABELS.get(to));
		if (stamp != null) {
			order.put(stamp, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		return order;
	}

	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	private String url(String fileName) {
		return base + "/files/" + fileName;
	}

	private void file(HttpExchange exchange) throws IOException {
		File file = new File(files, new File(exchange.getRequestURI().getPath()).getName());
		if (uploads.containsKey(file.getName())) {
			send(exchange, 200, "image/jpeg", uploads.get(file.getName()));
			return;
		}
		if (!file.isFile()) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "application/vnd.android.package-archive",
				Files.readAllBytes(file.toPath()));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
