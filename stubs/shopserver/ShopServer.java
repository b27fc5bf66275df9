// Part of the shop server stand-in (not the real server): a small HTTP server on 127.0.0.1 that answers the
// app's requests. The first path segment names the endpoint (the HttpUrl field name); each area class
// (AccountApi, ...) registers its endpoints in its constructor with add(name, endpoint).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ShopServer {

	private static final Gson JSON = new GsonBuilder().disableHtmlEscaping().create();

	public final Store store;
	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final AtomicInteger busy = new AtomicInteger();

	private ShopServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		store = new Store(getBaseUrl());
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
	}

	/** Starts the server with every area's endpoints; port 0 takes a free port. */
	public static ShopServer start(int port) throws IOException {
		ShopServer server = new ShopServer(port);
		new AccountApi(server);
		new CartApi(server);
		new ShopApi(server);
		new OrderApi(server);
		new StoreApi(server);
		new HomeApi(server);
		new SellerApi(server);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("shopserver listening on " + server.getBaseUrl());
	}

	public void add(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	public Endpoint endpoint(String name) {
		return endpoints.get(name);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** A JSON object from key, value, key, value... in that order. */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** How many requests are being answered now. */
	public int busy() {
		return busy.get();
	}

	private void serve(HttpExchange ex) throws IOException {
		busy.incrementAndGet();
		try {
			Request req = new Request(ex);
			if ("pic".equals(req.endpoint) && req.segments.size() == 1) {
				// the app may append an image-service size suffix ("name@0e_200w_..."); the picture is served as stored
				String name = req.segments.get(0).replaceFirst("@.*$", "");
				byte[] pic = store.pic(name);
				send(ex, pic == null ? 404 : 200, name.endsWith(".png") ? "image/png" : "image/jpeg",
						pic == null ? new byte[0] : pic);
				return;
			}
			Endpoint endpoint = endpoints.get(req.endpoint);
			if (endpoint == null) {
				sendJson(ex, 404, map("status", false, "reason", "没有这个接口：" + req.endpoint));
				return;
			}
			Object reply;
			synchronized (store) {
				reply = endpoint.handle(req);
			}
			sendJson(ex, 200, reply);
		} catch (Exception e) {
			e.printStackTrace();
			sendJson(ex, 500, map("status", false, "reason", "服务器错误"));
		} finally {
			ex.close();
			busy.decrementAndGet();
		}
	}

	private static void sendJson(HttpExchange ex, int code, Object reply) throws IOException {
		send(ex, code, "application/json; charset=utf-8", JSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
