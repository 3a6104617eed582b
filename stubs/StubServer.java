/*
 * Stand-in for the app's servers (Constant.URL_IP / URL_IP_OTHER, whose 203.0.113.x addresses are
 * placeholders), on the loopback address only:
 * 1. content: GET of any path not under /api/ sends that file from <contentDir>, e.g. the units'
 *    /privetia_listenhigh/<urlDir><term>/unit<n>.mp3|.mp4 and /a_guangdong_listen/<id>.zip;
 *    "Range: bytes=N-" gets 206 and the rest of the file.
 * 2. the API of net.LoadDataManager: GET /api/<call>?user=..., answered with UTF-8 key=value lines,
 *    code=1 when done, else code=0 and msg. Accounts and points are kept in memory: register adds an
 *    account, login checks its password, modifypwd changes it; points start at 0 and are spent only
 *    when enough. Billing answers unpaid: payinfo and addpoint are refused, so a balance rises only
 *    through addPoints, which only a test calls in-process. Statistics (tongji) are accepted. The
 *    latest version code is latestVersion (third argument, default the app's own 31).
 * Run: java stubs/StubServer.java <port> <contentDir> [latestVersion]
 * Then point the app at it: preference url_ip_use09 (and Constant.URL_IP_OTHER) = http://127.0.0.1:<port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
	public static int latestVersion = 31;
	/** The price tiers, price:multiplier,...; a test may set its own. */
	public static String sales = "6:1.0,12:1.1,30:1.25,50:1.5";
	private static final Map<String, String> passwords = new HashMap<>();
	private static final Map<String, Integer> points = new HashMap<>();

	public static void main(String[] args) throws IOException {
		if (args.length > 2) {
			latestVersion = Integer.parseInt(args[2]);
		}
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("StubServer on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts on 127.0.0.1; port 0 picks a free one (server.getAddress().getPort()). */
	public static HttpServer start(int port, File contentDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				String path = exchange.getRequestURI().getPath();
				if (path.startsWith("/api/")) {
					byte[] body = api(path.substring(5), query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				} else {
					sendFile(exchange, new File(contentDir, path));
				}
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/** The only way points rise: a test's own call. */
	public static synchronized void addPoints(String user, int n) {
		points.merge(user, n, Integer::sum);
	}

	static synchronized String api(String call, Map<String, String> q) {
		String user = q.getOrDefault("user", "");
		Integer have = points.get(user);
		switch (call) {
		case "register":
			if (user.isEmpty() || q.getOrDefault("pwd", "").isEmpty()) {
				return "code=0\nmsg=请输入帐号和密码\n";
			}
			if (passwords.putIfAbsent(user, q.get("pwd")) != null) {
				return "code=0\nmsg=该帐号已注册\n";
			}
			points.put(user, 0);
			return "code=1\nusername=" + user + "\npoints=0\n";
		case "login":
			if (!q.getOrDefault("pwd", "").equals(passwords.get(user))) {
				return "code=0\nmsg=帐号或密码错误\n";
			}
			return "code=1\nusername=" + user + "\npoints=" + have + "\n";
		case "modifypwd":
			if (!q.getOrDefault("old", "").equals(passwords.get(user)) || q.getOrDefault("pwd", "").isEmpty()) {
				return "code=0\nmsg=原密码错误\n";
			}
			passwords.put(user, q.get("pwd"));
			return "code=1\nusername=" + user + "\npoints=" + have + "\n";
		case "query":
		case "checkpay": // unpaid orders add nothing: the balance as it is
			return have == null ? "code=0\nmsg=帐号不存在\n" : "code=1\npoints=" + have + "\n";
		case "spend":
			int n = Integer.parseInt(q.getOrDefault("points", "0"));
			if (have == null || n < 0 || have < n) {
				return "code=0\nmsg=学币不足\npoints=" + (have == null ? 0 : have) + "\n";
			}
			points.put(user, have - n);
			return "code=1\npoints=" + (have - n) + "\n";
		case "tongji":
			return "code=1\n";
		case "price":
			return "code=1\nsales=" + sales + "\n";
		case "payinfo":
		case "addpoint":
			return "code=0\nmsg=支付未开通\n";
		case "version":
			return "code=1\nversionCode=" + latestVersion + "\n";
		default:
			return "code=0\nmsg=未知请求\n";
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static void sendFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile() || exchange.getRequestURI().getPath().contains("..")) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		long length = file.length();
		String range = exchange.getRequestHeaders().getFirst("Range");
		// Only the start of a Range header is read, so "bytes=N-M" still sends everything from N
		// to the end of the file, while a standard HTTP file server sends only bytes N to M. A
		// start past the end is clamped to the file length and answered with 206 and an empty
		// body, where such a server answers 416.
		long start = range == null ? 0 : Math.min(length, Long.parseLong(range.substring(6, range.indexOf('-'))));
		if (range != null) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
		}
		exchange.sendResponseHeaders(range == null ? 200 : 206, length == start ? -1 : length - start);
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(start);
			OutputStream out = exchange.getResponseBody();
			byte[] buf = new byte[65536];
			for (int len; (len = in.read(buf)) != -1; ) {
				out.write(buf, 0, len);
			}
		}
	}
}
