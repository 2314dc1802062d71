// Stand-in for the game's servers (config and ad files, the rank server, the Alipay sign and
// trade servers), one HTTP server on port 80 of the address stubs/hosts gives their host names.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StandInServer {
	record Entry(String name, int score, long time) {}

	private static HttpServer server;
	private static final Map<String, List<Entry>> entries = new HashMap<>();
	private static final Map<String, Integer> offers = new HashMap<>();
	private static final Set<String> paid = new HashSet<>();
	private static final Set<String> delivered = new HashSet<>();

	public static synchronized void start() {
		if (server != null) return;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("games.example"), 80), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/service/redirect/query", StandInServer::file);
		server.createContext("/online/2048_manage/", StandInServer::rank);
		server.createContext("/service/alipay/", StandInServer::pay);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "StandInServer");
			t.setDaemon(true);
			return t;
		}));
		// HttpServer's dispatcher thread takes its daemon flag from the thread that starts it
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Test hook: /service/alipay/query answers "1" for this trade. */
	public static synchronized void markPaid(String tradeNo) {
		paid.add(tradeNo);
	}

	/** Test hook: whether the game told /service/alipay/notify_from_client about this trade. */
	public static synchronized boolean delivered(String tradeNo) {
		return delivered.contains(tradeNo);
	}

	// GET /service/redirect/query?...&f=NAME: the file stubs/www/NAME (NAME.json when NAME has no dot)
	static void file(HttpExchange ex) throws IOException {
		String f = params(ex.getRequestURI().getRawQuery()).getOrDefault("f", "");
		if (!f.contains(".")) f += ".json";
		File file = new File(new File(System.getProperty("standin.www", "stubs/www")), f);
		if (f.contains("/") || f.contains("\\") || !file.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = f.endsWith(".json") ? "application/json" : f.endsWith(".png") ? "image/png" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	// GET /online/2048_manage/*.php
	static void rank(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		String p = q.getOrDefault("p", "");
		Map<String, Object> out = new HashMap<>();
		synchronized (StandInServer.class) {
			List<Entry> all = entries.computeIfAbsent(p, k -> new ArrayList<>());
			if (path.endsWith("/topList.php")) {
				lists(out, all);
			} else if (path.endsWith("/canSubmit0710.php")) {
				int score = toInt(q.get("score"));
				boolean ok = md5(md5(q.getOrDefault("str", "")) + q.get("score")).equals(q.get("sign"));
				if (ok) offers.merge(p, 1, Integer::sum);
				List<Entry> week = sorted(all, true, false);
				List<Entry> low = sorted(all, true, true);
				if (!ok || score <= 0 || System.getProperty("standin.rank.open", "true").equals("false")) {
					out.put("result", "false");
				} else if (week.size() < 10 || score > week.get(9).score()) {
					out.put("result", "topRank");
				} else if (score < low.get(9).score()) {
					out.put("result", "bottomRank");
				} else {
					out.put("result", "notiRank");
					out.put("curRank", above(week, score));
					out.put("gameTimes", offers.getOrDefault(p, 0));
					lists(out, all);
				}
			} else if (path.endsWith("/updateListNew.php")) {
				String name = q.getOrDefault("name", "");
				boolean ok = md5(md5(q.getOrDefault("str", "")) + name + q.get("score") + p).equals(q.get("sign"));
				if (ok) all.add(new Entry(name, toInt(q.get("score")), System.currentTimeMillis()));
				out.put("result", ok ? "true" : "false");
			} else if (path.endsWith("/curRank.php")) {
				int score = toInt(q.get("score"));
				List<Entry> week = sorted(all, true, false);
				int gap = 0;
				for (Entry e : week) {
					if (e.score() > score) gap = e.score() - score; // the last one above is the lowest above
				}
				out.put("curRank", above(week, score));
				out.put("gameTimes", offers.getOrDefault(p, 0));
				out.put("gap", gap);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(ex, 200, "application/json", new JSONObject(out).toString().getBytes(StandardCharsets.UTF_8));
	}

	static void lists(Map<String, Object> out, List<Entry> all) {
		out.put("items", json(top10(sorted(all, true, false))));
		out.put("itemsDay", json(top10(sorted(all, false, false))));
		out.put("itemsJiong", json(top10(sorted(all, true, true))));
	}

	// this week's (or today's) entries, by score descending (ascending when low)
	static List<Entry> sorted(List<Entry> all, boolean week, boolean low) {
		LocalDate today = LocalDate.now();
		LocalDate from = week ? today.with(DayOfWeek.MONDAY) : today;
		long since = from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		List<Entry> list = new ArrayList<>();
		for (Entry e : all) {
			if (e.time() >= since) list.add(e);
		}
		Comparator<Entry> c = Comparator.comparingInt(Entry::score);
		list.sort(low ? c : c.reversed());
		return list;
	}

	static List<Entry> top10(List<Entry> list) {
		return list.subList(0, Math.min(10, list.size()));
	}

	static int above(List<Entry> list, int score) {
		int n = 0;
		for (Entry e : list) {
			if (e.score() > score) n++;
		}
		return n;
	}

	static List<Map<String, String>> json(List<Entry> list) {
		List<Map<String, String>> a = new ArrayList<>();
		for (Entry e : list) {
			a.add(Map.of("name", e.name(), "score", String.valueOf(e.score())));
		}
		return a;
	}

	// POST /service/alipay/sign, notify_from_client, query (form bodies)
	static void pay(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String sign = form.get("sign");
		String answer;
		synchronized (StandInServer.class) {
			if (path.endsWith("/sign")) {
				String data = form.getOrDefault("data", "");
				if (!halves(data).equals(sign)) {
					send(ex, 403, "text/plain", "bad sign".getBytes(StandardCharsets.UTF_8));
					return;
				}
				answer = Base64.getEncoder().encodeToString(digest("SHA-256", data));
			} else if (path.endsWith("/notify_from_client")) {
				String trade = form.getOrDefault("out_trade_no", "");
				if (!halves("verify" + trade).equals(sign)) {
					send(ex, 403, "text/plain", "fail".getBytes(StandardCharsets.UTF_8));
					return;
				}
				delivered.add(trade);
				answer = "success";
			} else if (path.endsWith("/query")) {
				String trades = form.getOrDefault("out_trade_nos", "");
				if (!halves("verify" + trades).equals(sign)) {
					send(ex, 403, "text/plain", "fail".getBytes(StandardCharsets.UTF_8));
					return;
				}
				List<String> results = new ArrayList<>();
				for (String t : trades.split(",")) {
					results.add(paid.contains(t) ? "1" : "0");
				}
				answer = String.join(",", results);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(ex, 200, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
	}

	// md5hex(md5hex(first half) + second half), halves split at length / 2
	static String halves(String s) {
		return md5(md5(s.substring(0, s.length() / 2)) + s.substring(s.length() / 2));
	}

	static String md5(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest("MD5", s)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	static byte[] digest(String algorithm, String s) {
		try {
			return MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<>();
		if (query == null) return map;
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
