// Stand-in for the weather app's location API server, which can't be had here.
// JDK only (com.sun.net.httpserver); all answers come from the cities CSV file.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class ApiServer {
	public static final String PATH = "/Ajax/mobileData";

	record City(String id, String name, double lat, double lon) {}

	private final List<City> cities = new ArrayList<>();
	private final HttpServer http;
	public final List<String> log = Collections.synchronizedList(new ArrayList<>());
	public final Map<String, String> devices = new ConcurrentHashMap<>();
	public final Set<String> tokens = ConcurrentHashMap.newKeySet();

	public ApiServer(int port, String dataFile) throws IOException {
		for (String line : Files.readAllLines(Path.of(dataFile), StandardCharsets.UTF_8)) {
			String[] f = line.split(",");
			if (f.length != 4 || f[0].trim().equals("id"))
				continue;
			cities.add(new City(f[0].trim(), f[1].trim(), Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim())));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(PATH, this::handle);
	}

	public void start() { http.start(); }

	public void stop() { http.stop(0); }

	public int port() { return http.getAddress().getPort(); }

	public String url() {
		return "http://127.0.0.1:" + port() + PATH;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (!ex.getRequestMethod().equals("GET")) {
				send(ex, 405, "text/plain; charset=utf-8", "GET only\n");
				return;
			}
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String cmd = q.getOrDefault("appMod", "");
			switch (cmd) {
			case "findLocations": {
				String s = need(q, "searchText").toLowerCase(Locale.ROOT);
				sendCities(ex, cities.stream().filter(c -> c.name().toLowerCase(Locale.ROOT).contains(s)).collect(Collectors.toList()));
				break;
			}
			case "decodeLocation": {
				String id = need(q, "locationID");
				sendCities(ex, cities.stream().filter(c -> c.id().equals(id)).collect(Collectors.toList()));
				break;
			}
			case "decodeLatLon": {
				double lat = Double.parseDouble(need(q, "lat")), lon = Double.parseDouble(need(q, "lon"));
				if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Double.isInfinite(lon))
					throw new IllegalArgumentException("bad coordinates");
				sendCities(ex, cities.stream().min(Comparator.comparingDouble(c -> distance(lat, lon, c.lat(), c.lon())))
					.map(List::of).orElse(List.of()));
				break;
			}
			case "C2DMUpdate": {
				String reg = need(q, "regID"), action = need(q, "action"), locs = q.getOrDefault("locations", "");
				if (action.equals("reg"))
					devices.put(reg, locs);
				else if (action.equals("unreg"))
					devices.remove(reg);
				else
					throw new IllegalArgumentException("bad action " + action);
				record(action + " " + reg + " " + locs);
				send(ex, 200, "text/xml; charset=utf-8", "<result>ok</result>");
				break;
			}
			case "registerToken": {
				String token = need(q, "token");
				tokens.add(token);
				record("token " + token);
				send(ex, 200, "text/xml; charset=utf-8", "<result>ok</result>");
				break;
			}
			default:
				throw new IllegalArgumentException("unknown appMod " + cmd);
			}
		} catch (IllegalArgumentException e) {
			send(ex, 400, "text/plain; charset=utf-8", e.getMessage() + "\n");
		}
	}

	private void record(String line) {
		log.add(line);
		System.out.println(line);
	}

	private static String need(Map<String, String> q, String key) {
		String v = q.get(key);
		if (v == null)
			throw new IllegalArgumentException("missing " + key);
		return v;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	/** Great-circle central angle (haversine); longitude wrap is handled by the trigonometry. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	private static void sendCities(HttpExchange ex, List<City> list) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<locations>");
		for (City c : list)
			sb.append("<location><id>").append(esc(c.id())).append("</id><name>").append(esc(c.name()))
				.append("</name><lat>").append(num(c.lat())).append("</lat><lon>").append(num(c.lon())).append("</lon></location>");
		send(ex, 200, "text/xml; charset=utf-8", sb.append("</locations>").toString());
	}

	private static String num(double d) {
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "stubs/server/cities.csv");
		s.start();
		System.out.println("ApiServer on " + s.url());
	}
}
