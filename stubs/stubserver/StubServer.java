/*
 * Stand-in for the app's own servers (the names in stubs/hosts: service.example, api.example,
 * passport.example, ...), which do not exist here. One small HTTP server on this machine answers
 * the paths that the app calls, from what it stores and what it is sent. Its data live in memory,
 * seeded from the files in stubs/seed/: each holds tables, one JSON array a table, and a table that
 * stands in several files holds the rows of all. The areas of the app each add their paths in a
 * class of their own (see the constructor).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	/** Answers one request: a String (sent as UTF-8 text) or a byte[]. */
	public interface Route {
		Object handle(Request req) throws Exception;
	}

	/** One request: where it went and the fields it carried, from the query and a form body. */
	public static class Request {
		public String method;
		public String host;
		public String path;
		public Map<String, String> params = new HashMap<String, String>();
		public byte[] body;
		public String contentType = "";

		public String get(String name) {
			return params.get(name);
		}
	}

	/** The ports that the app's URLs name. */
	private static final int[] PORTS = { 80, 8080 };
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
	/** How far the server's clock runs from this machine's, in milliseconds. */
	public long clockOffset;

	public StubServer() throws Exception {
		File[] files = new File("stubs/seed").listFiles();
		Arrays.sort(files);
		for (File file : files) {
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			for (Iterator<?> it = seed.keys(); it.hasNext();) {
				String name = (String) it.next();
				JSONArray rows = seed.getJSONArray(name);
				for (int i = 0; i < rows.length(); i++) {
					table(name).put(rows.get(i));
				}
			}
		}
		route("/GetSrvTime.aspx", new Route() {
			public Object handle(Request req) {
				return new JSONObject(map("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now()))).toString();
			}
		});
		// The pictures that the data name: files in stubs/img.
		route("/img/", new Route() {
			public Object handle(Request req) throws Exception {
				File file = new File("stubs/img", new File(req.path).getName());
				return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			}
		});
		HomeApi.register(this);
		LiveApi.register(this);
		FriendApi.register(this);
		AccountApi.register(this);
		CentreApi.register(this);
		MallApi.register(this);
		OtherApi.register(this);
	}

	/** Starts a server on the address that the app's names resolve to. */
	public static StubServer start() throws Exception {
		StubServer stub = new StubServer();
		InetAddress address = InetAddress.getByName("service.example");
		for (int port : PORTS) {
			HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 50);
			server.createContext("/", stub);
			server.start();
			stub.servers.add(server);
		}
		return stub;
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
	}

	/** Serves a path on every host, or on one host when it is given as "host/path". */
	public void route(String path, Route route) {
		routes.put(path.toLowerCase(), route);
	}

	public Date now() {
		return new Date(System.currentTimeMillis() + clockOffset);
	}

	/** A table of the seed data; changes stay in memory. */
	public synchronized JSONArray table(String name) {
		JSONArray table = tables.get(name);
		if (table == null) {
			tables.put(name, table = new JSONArray());
		}
		return table;
	}

	/** The rows of a table whose field has the given value. */
	public synchronized List<JSONObject> find(String name, String field, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray table = table(name);
		for (int i = 0; i < table.length(); i++) {
			JSONObject row = table.optJSONObject(i);
			if (row != null && String.valueOf(value).equals(row.optString(field, null))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first row whose field has the value, or null. */
	public JSONObject first(String name, String field, String value) {
		List<JSONObject> rows = find(name, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The rows of one page, counting pages from 1. */
	public static List<JSONObject> page(List<JSONObject> rows, String page, String count) {
		int size = Integer.parseInt(count), from = Math.min(rows.size(), (Integer.parseInt(page) - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** Builds a map from name, value pairs. */
	public static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) {
		try {
			Request req = new Request();
			req.method = exchange.getRequestMethod();
			req.host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			req.path = exchange.getRequestURI().getRawPath();
			req.body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			req.contentType = type == null ? "" : type;
			parse(exchange.getRequestURI().getRawQuery(), req.params);
			if (req.contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(req.body, "ISO-8859-1"), req.params);
			}
			Route route = routes.get((req.host + req.path).toLowerCase());
			if (route == null) {
				route = routes.get(req.path.toLowerCase());
			}
			if (route == null && req.path.startsWith("/img/")) {
				route = routes.get("/img/");
			}
			Object reply = route == null ? null : route.handle(req);
			if (reply == null) {
				System.err.println("stub server: nothing at " + req.method + " " + req.host + req.path);
			}
			byte[] bytes = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
					: String.valueOf(reply).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static void parse(String query, Map<String, String> params) throws Exception {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
