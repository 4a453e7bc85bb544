/*
 * Stand-in for the app's back end (recipes, food wiki, nutrition, community, food shows, user accounts,
 * shopping mall, reminders, messages, the third-party recipe service). A small in-process HTTP server
 * that the JVM proxy properties point at, so every host's request reaches it with its path unchanged.
 * The endpoints are in the *Routes classes beside it; catalogue content comes from the
 * seed files (stubs/.../stub/seed-*.json), what the app posts is kept in memory and listed back.
 */
package com.briletix.fridge.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/** One endpoint: answers a request with the body to send (JSON as a rule). */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** What the app sent: method, path, query and form parameters, raw body. */
	public static class Request {
		public String method;
		public String host;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public byte[] body = new byte[0];

		public String param(String name) {
			return params.get(name);
		}

		public String param(String name, String fallback) {
			String v = params.get(name);
			return v == null || v.length() == 0 ? fallback : v;
		}
	}

	private static StubServer instance;

	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	private HttpServer http;
	private int port;

	/** Starts the server once, on a free local port, and points the JVM's HTTP proxy at it. */
	public static synchronized StubServer start() {
		if (instance == null) {
			StubServer s = new StubServer();
			try {
				s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			s.port = s.http.getAddress().getPort();
			s.http.createContext("/", s::serve);
			s.http.setExecutor(Executors.newFixedThreadPool(4));
			AccountRoutes.register(s);
			DeviceRoutes.register(s);
			HomeRoutes.register(s);
			FoodRoutes.register(s);
			ShowRoutes.register(s);
			s.http.start();
			instance = s;
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.port));
		return instance;
	}

	public static StubServer get() {
		return start();
	}

	public int getPort() {
		return port;
	}

	/** A seed data file beside the route classes (stubs/com/briletix/fridge/stub/NAME). */
	public static JsonObject seed(String name) {
		return new JsonParser().parse(new InputStreamReader(StubServer.class.getResourceAsStream(name),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** A reply that holds one number, e.g. {"code":0}. */
	public static JsonObject code(String key, int value) {
		JsonObject o = new JsonObject();
		o.addProperty(key, value);
		return o;
	}

	/** The list kept for one id in a store that the routes share (made empty the first time). */
	public static List<JsonObject> listOf(Map<String, List<JsonObject>> store, String id) {
		synchronized (store) {
			List<JsonObject> list = store.get(id);
			if (list == null) {
				list = new ArrayList<JsonObject>();
				store.put(id, list);
			}
			return list;
		}
	}

	/** Adds an endpoint for a path (without host and query), e.g. "/fridge/user/login". */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	private Route find(String path) {
		Route r = routes.get(path);
		if (r != null) {
			return r;
		}
		// the same endpoint reached under another context root: match the longest registered tail
		Route best = null;
		int bestLen = 0;
		for (Map.Entry<String, Route> e : routes.entrySet()) {
			if (path.endsWith(e.getKey()) && e.getKey().length() > bestLen) {
				best = e.getValue();
				bestLen = e.getKey().length();
			}
		}
		return best;
	}

	private void serve(HttpExchange ex) throws IOException {
		Request req = new Request();
		req.method = ex.getRequestMethod();
		req.path = ex.getRequestURI().getPath();
		req.host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
				: ex.getRequestHeaders().getFirst("Host");
		parseQuery(ex.getRequestURI().getRawQuery(), req.params);
		req.body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(type, req);
		} else if (req.body.length > 0 && (type == null || type.contains("form-urlencoded"))) {
			parseQuery(new String(req.body, StandardCharsets.UTF_8), req.params);
		}
		int status = 200;
		byte[] out;
		String outType = "application/json; charset=utf-8";
		Route route = find(req.path);
		if (route == null) {
			status = 404;
			out = ("{\"code\":404,\"msg\":\"no route " + req.path + "\"}").getBytes(StandardCharsets.UTF_8);
		} else {
			try {
				Object answer = route.handle(req);
				if (answer instanceof byte[]) {
					out = (byte[]) answer;
					outType = "application/octet-stream";
				} else {
					out = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
				}
			} catch (Exception e) {
				status = 500;
				out = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", outType);
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void parseQuery(String query, Map<String, String> into) throws IOException {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static void parseMultipart(String type, Request req) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String all = new String(req.body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			// the file parts are read from the body by the routes that take them
			if (!head.contains("filename=")) {
				req.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
