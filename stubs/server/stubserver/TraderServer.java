package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the app's content and account server, which can't be had: one JDK HttpServer
 * that answers every address the app calls, by path and query, whatever the host name. Its
 * content is the data file data/content.txt beside it (lines "name TAB value"), and the pictures
 * and the update file in the same folder. What is registered or applied for is kept while it runs.
 *
 * Start from the project root: java stubs/server/stubserver/TraderServer.java PORT
 * The app reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
public class TraderServer {
	private static final int PAGE_SIZE = 10;
	private final HttpServer server;
	private final Path dir;
	/** the data file's lines: name -> values, in file order */
	public final Map<String, List<String>> data = new HashMap<>();
	/** registered users: each is {name, phone, qq, pwd, locked} */
	private final List<String[]> users = new ArrayList<>();
	/** phones that applied, by address (account_apply, order_analyst) */
	private final Map<String, Set<String>> applied = new HashMap<>();

	public TraderServer(int port, Path dir) throws IOException {
		this.dir = dir;
		for (String line : Files.readAllLines(dir.resolve("content.txt"), StandardCharsets.UTF_8)) {
			String[] kv = line.split("\t", 2);
			if (kv.length == 2 && !line.startsWith("#")) {
				data.computeIfAbsent(kv[0], k -> new ArrayList<>()).add(kv[1]);
			}
		}
		for (String user : data.getOrDefault("user", List.of())) {
			users.add(user.split("\t"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		TraderServer server = new TraderServer(Integer.parseInt(args[0]), Paths.get("stubs/server/data"));
		System.out.println("TraderServer on 127.0.0.1:" + server.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
		q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String a = q.getOrDefault("a", "");
		String json = null;
		String html = null;
		if (path.endsWith("/data.php") || path.endsWith("/data_pta.php")) {
			json = "[" + String.join(",", rows(path.substring(path.lastIndexOf('/') + 1))) + "]";
		} else if (!path.endsWith("/index.php")) {
			Path file = dir.resolve(path.substring(path.lastIndexOf('/') + 1));
			send(ex, Files.isRegularFile(file) ? 200 : 404, "application/octet-stream",
					Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0]);
			return;
		} else if (a.equals("login")) {
			json = msg(login(q.get("username"), q.get("pwd")));
		} else if (a.equals("runRegis")) {
			json = msg(register(q.get("username"), q.get("phone"), q.get("qq"), q.get("pwd")));
		} else if (a.equals("account_apply") || a.equals("order_analyst")) {
			json = msg(apply(a, q.get("name"), q.get("phone"), q.get("qq")));
		} else if (a.equals("zxzxc") || a.equals("zxzxb")) {
			json = "{\"qq\":\"" + value("qq:" + a) + "\"}";
		} else if (a.equals("index_version")) {
			json = "{\"version\":\"" + value("version") + "\",\"url\":\"" + value("apk") + "\"}";
		} else if (a.equals("news")) {
			json = "{\"classify\":[" + String.join(",", rows("classify")) + "],\"power\":["
					+ String.join(",", rows("power")) + "]}";
		} else if (a.equals("particularsa")) {
			html = page(value("title:about"), value("about"));
		} else if (a.endsWith("contenta")) {
			String row = findRow("id", q.get("id"));
			html = row == null ? null : page(field(row, "title"), field(row, "time") + " " + field(row, "body"));
		} else if (a.equals("demoaa")) {
			String row = findRow("classid", q.get("id"));
			html = row == null ? null : page(q.get("name") + "指数", field(row, "6") + " " + field(row, "9"));
		} else if (a.equals("cjrl")) {
			json = list(rows("cjrl:" + dayOffset(q.get("so_time"))), 1);
		} else if (data.containsKey(listName(a, q))) {
			json = list(rows(listName(a, q)), Integer.parseInt(q.getOrDefault("p", "1")));
		}
		if (json != null) {
			send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
					(html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** a list's name in the data file: the action, and its category when the address has one */
	private static String listName(String a, Map<String, String> q) {
		return q.containsKey("id") ? a + ":" + q.get("id") : q.containsKey("cid") ? a + ":" + q.get("cid") : a;
	}

	/** 0 logged in, 1 unknown user or wrong password, 2 locked */
	private int login(String username, String pwd) {
		for (String[] u : users) {
			if ((u[0].equals(username) || u[1].equals(username)) && u[3].equals(pwd)) {
				return u[4].equals("1") ? 2 : 0;
			}
		}
		return 1;
	}

	/** 0 stored, 1 a field missing, 2 name taken, 3 phone taken */
	private int register(String name, String phone, String qq, String pwd) {
		if (empty(name) || empty(phone) || empty(qq) || empty(pwd)) {
			return 1;
		}
		for (String[] u : users) {
			if (u[0].equals(name)) {
				return 2;
			}
			if (u[1].equals(phone)) {
				return 3;
			}
		}
		users.add(new String[] { name, phone, qq, pwd, "0" });
		return 0;
	}

	/** 0 stored, 1 a field missing, 2 that phone has applied already */
	private int apply(String address, String name, String phone, String qq) {
		if (empty(name) || empty(phone) || empty(qq)) {
			return 1;
		}
		return applied.computeIfAbsent(address, k -> new HashSet<>()).add(phone) ? 0 : 2;
	}

	/** page p of the rows, 10 a page; "msg":1 when that page has nothing */
	private static String list(List<String> rows, int p) {
		int total = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		if (p < 1 || p > total) {
			return "{\"msg\":{\"msg\":1,\"page\":" + p + ",\"total\":" + total + "},\"list\":[]}";
		}
		List<String> page = rows.subList((p - 1) * PAGE_SIZE, Math.min(p * PAGE_SIZE, rows.size()));
		return "{\"msg\":{\"msg\":0,\"page\":" + p + ",\"total\":" + total + "},\"list\":[" + String.join(",", page) + "]}";
	}

	/** days from today to a yyyy-MM-dd date; the calendar's rows are filed by that offset */
	private static String dayOffset(String date) {
		try {
			return String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date)));
		} catch (RuntimeException e) {
			return "none";
		}
	}

	private String findRow(String key, String value) {
		for (List<String> rows : data.values()) {
			for (String row : rows) {
				if (row.startsWith("{") && field(row, key).equals(value)) {
					return row;
				}
			}
		}
		return null;
	}

	/** a string field of a row as the data file writes it */
	private static String field(String row, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\":\"([^\"]*)\"").matcher(row);
		return m.find() ? m.group(1) : "";
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + body + "</p></body></html>";
	}

	private static String msg(int code) {
		return "{\"msg\":" + code + "}";
	}

	private List<String> rows(String name) {
		return data.getOrDefault(name, List.of());
	}

	private String value(String name) {
		return rows(name).isEmpty() ? "" : rows(name).get(0);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
