/*
 * A stand-in for the app's sync server (R.string.server_gateway), because the real server isn't
 * here. It listens on 127.0.0.1 only (port 8765 unless given), and for a form POST with
 * type=registeruser whose request JSON holds productid and orderid it records the registration and
 * answers {"status":"ok"}; anything else answers {"status":"400"}.
 * Run: java -cp target/classes syncserver.SyncServer [port]; a test can call start(port) and stop().
 */
package syncserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyncServer {

	private static final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("Sync server listening on http://127.0.0.1:" + port + "/");
	}

	/** Starts the server (stopping one already running) with no registration recorded. */
	public static synchronized void start(int port) throws IOException {
		stop();
		registrations.clear();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", exchange -> {
			String status = "400";
			try {
				Map<String, String> form = new HashMap<>();
				for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
				Map<String, String> registration = readRegistration(form.get("request"));
				if ("POST".equals(exchange.getRequestMethod()) && "registeruser".equals(form.get("type")) && registration != null) {
					registrations.add(registration);
					System.out.println("Registered " + registration);
					status = "ok";
				}
			} catch (IllegalArgumentException e) {
				// a form it can't read
			}
			byte[] answer = ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** What was registered since start: username (when sent), payload, productid, orderid. */
	public static List<Map<String, String>> getRegistrations() {
		return registrations;
	}

	private static Map<String, String> readRegistration(String json) {
		if (json == null || !json.trim().startsWith("{")) return null;
		Map<String, String> registration = new LinkedHashMap<>();
		for (String key : new String[] {"username", "payload", "productid", "orderid"}) {
			Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
			if (m.find()) registration.put(key, m.group(1).replaceAll("\\\\(.)", "$1"));
		}
		return registration.containsKey("productid") && registration.containsKey("orderid") ? registration : null;
	}
}
