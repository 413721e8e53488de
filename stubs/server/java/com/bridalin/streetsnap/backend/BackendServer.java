// Stand-in backend for the tests and the start, written from the app's callers; not the real server.
// Answers index200.php?c=..&a=.. over https (port 443) from stubs/server/data/data.json and BackendState,
// and serves its files on port 80. stubs/server/data/backend.p12 holds its own key and self-signed
// certificate (for every host in stubs/hosts); the test JVM trusts it through javax.net.ssl.trustStore.
package com.bridalin.streetsnap.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in HTTP backend. {@link #start()} binds ports 80 and 443, at the address that the
 * hosts file (stubs/hosts: 127.0.0.1) gives every host the app names. Replies are always HTTP 200 with
 * {"code":200,"message":..,"data":..}; a refusal carries another code and a message. The interfaces
 * answer over https only: a plain http call gets HTTP 403.
 */
public class BackendServer {

	/** Base URL of the files this server serves (stubs/server/data/NAME and uploads). */
	public static final String FILES = "http://app.streetsnap.example/files/";
	static final File DATA_DIR = new File("stubs/server/data");
	static final Charset UTF8 = Charset.forName("UTF-8");

	/** System property under which the server holding the port is kept, whichever sandbox started it. */
	private static final String ACTIVE = "streetsnap.backend.server";
	private static HttpServer[] servers;
	private static final char[] KEY_PASSWORD = "streetsnap".toCharArray();
	private static BackendState state;
	private static JsonObject data;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Random RANDOM = new Random();

	/**
	 * Starts the server; later calls return at once. Each Robolectric sandbox (one per graphics
	 * mode) loads its own copy of this class: the copy that starts takes the port over from the
	 * other and keeps its own state.
	 */
	public static synchronized void start() {
		Object active = System.getProperties().get(ACTIVE);
		if (servers != null && servers == active) {
			return;
		}
		if (active instanceof HttpServer[]) {
			for (HttpServer each : (HttpServer[]) active) {
				each.stop(0);
			}
		}
		try {
			if (state == null) {
				Reader reader = new InputStreamReader(Files.newInputStream(new File(DATA_DIR, "data.json").toPath()), UTF8);
				try {
					data = JsonParser.parseReader(reader).getAsJsonObject();
				} finally {
					reader.close();
				}
				state = new BackendState();
			}
			// listens where the hosts file (-Djdk.net.hosts.file) points the app's hosts
			InetAddress address = InetAddress.getByName("app.streetsnap.example");
			HttpServer s = HttpServer.create(new InetSocketAddress(address, 80), 50);
			HttpsServer tls = HttpsServer.create(new InetSocketAddress(address, 443), 50);
			tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
			HttpHandler handler = new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					try {
						serve(exchange);
					} catch (RuntimeException e) {
						e.printStackTrace();
						send(exchange, 200, "application/json;charset=utf-8",
								GSON.toJson(fail(500, "服务器错误: " + e)).getBytes(UTF8));
					} finally {
						exchange.close();
					}
				}
			};
			ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stand-in-backend");
					t.setDaemon(true);
					return t;
				}
			});
			servers = new HttpServer[] { s, tls };
			for (HttpServer each : servers) {
				each.createContext("/", handler);
				each.setExecutor(executor);
				each.start();
			}
			System.getProperties().put(ACTIVE, servers);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in backend could not start on ports 80 and 443", e);
		}
	}

	/** TLS with the key and certificate of stubs/server/data/backend.p12. */
	static SSLContext tlsContext() throws IOException {
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			InputStream in = Files.newInputStream(new File(DATA_DIR, "backend.p12").toPath());
			try {
				keys.load(in, KEY_PASSWORD);
			} finally {
				in.close();
			}
			KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			managers.init(keys, KEY_PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(managers.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** What the backend stored so far (users, tokens, comments, likes ...); null before start(). */
	public static BackendState state() {
		return state;
	}

	/** The URL under which this server serves stubs/server/data/NAME. */
	public static String fileUrl(String name) {
		return FILES + name;
	}

	/** Runs the server alone until the process is killed. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in backend listening on ports 80 and 443");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		byte[] body = readAll(exchange.getRequestBody());
		if ((path.endsWith("/postpic.php") || path.endsWith("/index200.php")) && !(exchange instanceof HttpsExchange)) {
			send(exchange, 403, "text/html;charset=utf-8", html("Forbidden", "https only: " + path).getBytes(UTF8));
		} else if (path.endsWith("/postpic.php")) {
			JsonObject reply;
			synchronized (state) {
				reply = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
			}
			sendJson(exchange, reply);
		} else if (path.endsWith("/index200.php")) {
			Map<String, String> p = new HashMap<String, String>();
			parseParams(exchange.getRequestURI().getRawQuery(), p);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0 && (type == null || type.toLowerCase().contains("urlencoded"))) {
				parseParams(new String(body, UTF8), p);
			}
			JsonObject reply;
			synchronized (state) {
				reply = api(p);
			}
			sendJson(exchange, reply);
		} else if (path.startsWith("/files/")) {
			String name = path.substring("/files/".length());
			byte[] bytes = fileBytes(name);
			if (bytes == null) {
				send(exchange, 404, "text/html;charset=utf-8", html("Not found", name).getBytes(UTF8));
			} else {
				send(exchange, 200, contentType(name), bytes);
			}
		} else {
			String host = exchange.getRequestHeaders().getFirst("Host");
			send(exchange, 200, "text/html;charset=utf-8", html(path.contains("welcome_ad") ? "StreetSnap" : "StreetSnap page",
					(host == null ? "" : host) + path).getBytes(UTF8));
		}
	}

	static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
		send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(UTF8));
	}

	/** Sends status, Content-Length and the whole body in one write. */
	static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
		if (!head && bytes.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.flush();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static String html(String title, String text) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
				+ "<body><h1>" + title + "</h1><p>" + text.replace("<", "&lt;") + "</p>"
				+ "<p>Stand-in page served by the test backend.</p></body></html>\n";
	}

	static String contentType(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (name.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (name.endsWith(".json")) {
			return "application/json;charset=utf-8";
		}
		return "application/octet-stream";
	}

	/** A shipped file of stubs/server/data/ or an uploaded one (upload/NAME). */
	static byte[] fileBytes(String name) throws IOException {
		if (name.startsWith("upload/")) {
			synchronized (state) {
				for (BackendState.Upload u : state.uploads) {
					if (u.url.equals(FILES + name)) {
						return u.bytes;
					}
				}
			}
			return null;
		}
		if (!name.matches("[A-Za-z0-9._-]+") || name.startsWith(".")) {
			return null;
		}
		File file = new File(DATA_DIR, name);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	/** Adds the pairs of a form-encoded query or body ('+' is a space). */
	static void parseParams(String text, Map<String, String> into) {
		if (text == null) {
			return;
		}
		String[] pairs = text.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].length() == 0) {
				continue;
			}
			int eq = pairs[i].indexOf('=');
			String key = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
			String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
			into.put(decode(key), decode(value));
		}
	}

	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (ch == '+') {
				out.write(' ');
			} else {
				byte[] b = String.valueOf(ch).getBytes(UTF8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), UTF8);
	}

	static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	// ---------------------------------------------------------------- envelope and helpers

	static JsonObject ok(JsonElement payload) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 200);
		o.addProperty("message", "ok");
		if (payload != null) {
			o.add("data", payload);
		}
		return o;
	}

	static JsonObject fail(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}

	static int num(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null) {
			return 0;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int i(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	static List<JsonObject> list(String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(key)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	static JsonObject find(String key, String idField, int id) {
		for (JsonObject o : list(key)) {
			if (i(o, idField) == id) {
				return o;
			}
		}
		return null;
	}

	/** Page (1-based) of count items; past the end an empty list. */
	static <T> List<T> page(List<T> all, int page, int count) {
		if (page < 1) {
			page = 1;
		}
		if (count <= 0) {
			count = 20;
		}
		int from = (page - 1) * count;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + count)));
	}

	static JsonArray array(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) {
			a.add(o);
		}
		return a;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** A JSON object from key, value pairs; Number and JsonElement values kept, others as strings. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) {
			Object v = kv[k + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[k], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[k], (Number) v);
			} else {
				o.addProperty((String) kv[k], v == null ? "" : String.valueOf(v));
			}
		}
		return o;
	}

	// ---------------------------------------------------------------- data lookups

	/** An article of the news list or a topic article (specials), by document id. */
	static JsonObject article(int id) {
		JsonObject a = find("articles", "document_id", id);
		return a != null ? a : find("specials", "document_id", id);
	}

	static String articleUrl(JsonObject a) {
		if (a == null) {
			return "http://www.streetsnap.example";
		}
		return a.has("origin_url") ? s(a, "origin_url") : s(a, "article_url");
	}

	static String articleDate(JsonObject a) {
		return a == null ? "" : a.has("date") ? s(a, "date") : s(a, "dateorder").substring(0, 10);
	}

	static JsonObject photo(int picId) {
		return find("photos", "pic_id", picId);
	}

	/** The photos whose field equals value (article_id or starid). */
	static List<JsonObject> photosBy(String field, int value) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject p : list("photos")) {
			if (s(p, field).equals(String.valueOf(value))) {
				l.add(p);
			}
		}
		return l;
	}

	static JsonObject star(int id) {
		return find("stars", "id", id);
	}

	/** The star of a photo, or an empty object when it has none. */
	static JsonObject starOf(JsonObject photo) {
		String id = s(photo, "starid");
		JsonObject st = id.length() == 0 ? null : star(Integer.parseInt(id));
		return st == null ? new JsonObject() : st;
	}

	static List<JsonObject> starsSorted() {
		List<JsonObject> l = list("stars");
		Collections.sort(l, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return s(a, "pinyin_ch").compareTo(s(b, "pinyin_ch"));
			}
		});
		return l;
	}

	static int likeCount(int picId) {
		return i(photo(picId), "like_num") + state.countOf(state.likes, picId);
	}

	static int collectCount(int picId) {
		return i(photo(picId), "collec_num") + state.countOf(state.collections, picId);
	}

	static int fans(int starId) {
		JsonObject st = star(starId);
		return (st == null ? 0 : i(st, "fensi")) + state.countOf(state.follows, starId);
	}

	static boolean has(Map<Integer, Set<Integer>> map, int uid, int id) {
		Set<Integer> set = map.get(uid);
		return set != null && set.contains(id);
	}

	/** PhotoInfosModel of one photo, with uid's like and collect state. */
	static JsonObject photoModel(JsonObject p, int uid) {
		int picId = i(p, "pic_id");
		JsonObject a = article(i(p, "article_id"));
		JsonObject st = starOf(p);
		String img = s(p, "image");
		return obj("id", picId, "pic_id", picId, "article_id", i(p, "article_id"), "title", s(p, "title"),
				"doc_title", a == null ? "" : s(a, "title"), "image", img, "pic_gaoqing", img, "pic_biaoqing", img,
				"datu_gaoqing", img, "datu_biaoqing", img, "name_ch", s(st, "name_ch"), "name_en", s(st, "name_en"),
				"article_url", articleUrl(a), "starid", s(p, "starid"), "avatar", s(st, "avatar"),
				"collec_panduan", has(state.collections, uid, picId) ? 1 : 0, "like_panduan", has(state.likes, uid, picId) ? 1 : 0,
				"like_num", likeCount(picId));
	}

	static JsonObject userModel(BackendState.User u) {
		return obj("uid", u.uid, "username", u.name, "email", u.email, "userpic", u.avatar);
	}

	static int commentCount(int objectId) {
		return state.commentsOf(objectId).size();
	}

	// ---------------------------------------------------------------- interfaces

	/** Routes one index200.php request by its c and a. */
	static JsonObject api(Map<String, String> p) {
		String route = str(p, "c") + "/" + str(p, "a");
		int uid = num(p, "uid");
		if (route.equals("index/edition")) { // 0
			JsonArray a = new JsonArray();
			a.add(data.getAsJsonObject("version"));
			return ok(a);
		} else if (route.equals("index/checkstartupad")) { // 101
			return ok(data.get("startup_ad"));
		} else if (route.equals("stat/startup")) { // 47
			return token(p);
		} else if (route.equals("index/especially")) { // 1
			return banners();
		} else if (route.equals("index/cate")) { // 2
			JsonObject o = new JsonObject();
			o.add("column", data.getAsJsonArray("columns"));
			return ok(o);
		} else if (route.equals("index/catearticle")) { // 3
			return newsList(num(p, "tag"), str(p, "date"), num(p, "page"), num(p, "count"));
		} else if (route.equals("special/special")) { // 4
			return topics(num(p, "page"), num(p, "count"));
		} else if (route.equals("special/votes")) { // 5
			return votes(num(p, "votesid"));
		} else if (route.equals("special/pubu")) { // 6
			return special(num(p, "article_id"), num(p, "page"), num(p, "count"));
		} else if (route.equals("star/star")) { // 8
			return starsHome();
		} else if (route.equals("star/startype")) { // 9
			return stars(num(p, "id"), num(p, "page"), num(p, "count"));
		} else if (route.equals("star/search")) { // 10
			return stars(-1, num(p, "page"), num(p, "count"));
		} else if (route.equals("star/details")) { // 11
			return starInfo(num(p, "starid"));
		} else if (route.equals("star/zixun")) { // 12
			return starNews(num(p, "starid"), num(p, "page"), num(p, "count"));
		} else if (route.equals("star/street")) { // 13
			return starPhotos(num(p, "starid"), num(p, "page"), num(p, "count"));
		} else if (route.equals("star/userlove")) { // 14
			return follow(uid, num(p, "starid"), num(p, "type"));
		} else if (route.equals("index/music")) { // 15
			JsonObject o = new JsonObject();
			o.add("list", data.getAsJsonArray("music"));
			return ok(o);
		} else if (route.equals("index/photos")) { // 16
			return photoSet(num(p, "article_id"), uid);
		} else if (route.equals("index/photo")) { // 17
			return photoInfo(num(p, "picid"), uid);
		} else if (route.equals("pic/likepic")) { // 18, 51
			return mark(state.likes, uid, num(p, "pic_id"), num(p, "type"));
		} else if (route.equals("pic/collect")) { // 19, 52
			return mark(state.collections, uid, num(p, "pic_id"), num(p, "type"));
		} else if (route.equals("pic/getcomment")) { // 22
			return comments(num(p, "article_id"), num(p, "page"), num(p, "pagenum"));
		} else if (route.equals("pic/comment")) { // 23
			return addComment(p);
		} else if (route.equals("pic/delcomment")) { // 45
			return deleteComment(num(p, "cid"), num(p, "aid"), state.uidOfToken(p.get("token")));
		} else if (route.equals("login/login")) { // 24
			return login(str(p, "name"), str(p, "password"), p.get("token"));
		} else if (route.equals("login/register")) { // 29
			return register(str(p, "name"), str(p, "password"), str(p, "email"));
		} else if (route.equals("login/register3")) { // 30
			return thirdParty(p);
		} else if (route.equals("login/getpassword")) { // 31
			return resetPassword(str(p, "email"));
		} else if (route.equals("login/updateinfo")) { // 33
			return changePassword(uid, str(p, "oldpassword"), str(p, "newpassword"));
		} else if (route.equals("login/savequestion")) { // 34
			return feedback(p);
		} else if (route.equals("user/panduan")) { // 35
			return stateOf(uid, num(p, "picid"), num(p, "type"));
		} else if (route.equals("user/savereport")) { // 36
			return report(uid, num(p, "comment_id"), num(p, "type"));
		} else if (route.equals("user/myself")) { // 38
			return myInfo(uid);
		} else if (route.equals("star/street2")) { // 39
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject ph : photosBy("starid", num(p, "starid"))) {
				l.add(photoModel(ph, uid));
			}
			return ok(array(l));
		} else if (route.equals("user/like")) { // 26
			return userPhotos(state.likes, uid, num(p, "page"), num(p, "count"), false);
		} else if (route.equals("user/collec")) { // 27
			return userPhotos(state.collections, uid, num(p, "page"), num(p, "count"), true);
		} else if (route.equals("user/guanzhu")) { // 28
			return userFollows(uid, num(p, "page"), num(p, "count"));
		} else if (route.equals("user/like2")) { // 40
			return myPhotos(state.likes, uid);
		} else if (route.equals("user/collec2")) { // 41
			return myPhotos(state.collections, uid);
		}
		return fail(404, "未知接口 c=" + str(p, "c") + " a=" + str(p, "a"));
	}

	static JsonObject token(Map<String, String> p) {
		BackendState.Device d = new BackendState.Device();
		d.token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		d.udid = str(p, "udid");
		d.model = str(p, "model");
		d.system = str(p, "system");
		d.sysVersion = str(p, "sys_version");
		d.appVersion = str(p, "app_version");
		state.devices.add(d);
		int userId = num(p, "user_id");
		state.tokens.put(d.token, state.user(userId) != null ? userId : 0);
		JsonObject o = ok(null);
		o.addProperty("data", d.token);
		return o;
	}

	static JsonObject banners() {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject b : list("banners")) {
			l.add(obj("title", s(b, "title"), "sub_title", s(b, "sub_title"), "pic", s(b, "focus_img"),
					"focus_url", s(b, "focus_url"), "focus_img", s(b, "focus_img"), "focus_type", i(b, "focus_type"),
					"ad_url", s(b, "ad_url"), "ad_title", s(b, "ad_title"), "ad_redirect", s(b, "ad_redirect"),
					"spec_id", i(b, "spec_id"), "spec_pushed", i(b, "spec_pushed"), "spec_bangdan", i(b, "spec_bangdan"),
					"spec_article", i(b, "spec_article")));
		}
		return ok(array(l));
	}

	/** 3: newest first, tag 0 = all, a date (yyyy-MM-dd) keeps that day and older; reply date = last item's. */
	static JsonObject newsList(int tag, String date, int page, int count) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		boolean byDate = date.matches("\\d{4}-\\d{2}-\\d{2}.*");
		for (JsonObject a : list("articles")) {
			if ((tag == 0 || i(a, "app_tag") == tag) && (!byDate || s(a, "date").compareTo(date.substring(0, 10)) <= 0)) {
				all.add(a);
			}
		}
		Collections.sort(all, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return s(b, "orderdate").compareTo(s(a, "orderdate"));
			}
		});
		List<JsonObject> items = page(all, page, count);
		if (items.isEmpty()) {
			return ok(new JsonArray());
		}
		List<JsonObject> content = new ArrayList<JsonObject>();
		for (JsonObject a : items) {
			int id = i(a, "document_id");
			List<JsonObject> photos = photosBy("article_id", id);
			int love = i(a, "love_count");
			for (JsonObject ph : photos) {
				love += state.countOf(state.likes, i(ph, "pic_id"));
			}
			content.add(obj("document_id", id, "title", s(a, "title"), "date", s(a, "date"), "orderdate", s(a, "orderdate"),
					"week", s(a, "week"), "pic_gaoqing", s(a, "image"), "pic_biaoqing", s(a, "image"),
					"origin_url", s(a, "origin_url"), "pic_count", photos.size(), "love_count", love,
					"app_tag", i(a, "app_tag"), "app_tag_name", s(a, "app_tag_name")));
		}
		return ok(obj("content", array(content), "date", s(items.get(items.size() - 1), "date")));
	}

	static JsonObject topics(int page, int count) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : page(list("topics"), page, count)) {
			int type = i(t, "spec_type");
			int picNum = 0;
			if (type == 1) {
				JsonObject v = find("votes", "votesid", i(t, "spec_bangdan"));
				picNum = v == null ? 0 : v.getAsJsonArray("entries").size();
			} else if (type == 2) {
				picNum = photosBy("article_id", i(t, "spec_article")).size();
			}
			String date = s(t, "date");
			l.add(obj("spec_id", i(t, "spec_id"), "spec_bangdan", i(t, "spec_bangdan"), "spec_article", i(t, "spec_article"),
					"like_num", i(t, "like_num"), "date", date, "dateorder", date + " 10:00:00", "week", s(t, "week"),
					"pic", s(t, "pic"), "pic_num", String.valueOf(picNum), "spec_type", type,
					"spec_createtime", date + " 09:00:00", "spec_pusedtime", date + " 10:00:00", "spec_title", s(t, "spec_title"),
					"spec_desc", s(t, "spec_desc"), "spec_url", s(t, "spec_url"), "udtclassid", commentCount(i(t, "spec_article"))));
		}
		return ok(array(l));
	}

	static JsonObject votes(int votesId) {
		JsonObject v = find("votes", "votesid", votesId);
		if (v == null) {
			return fail(404, "榜单不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : v.getAsJsonArray("entries")) {
			JsonObject en = e.getAsJsonObject();
			JsonObject ph = photo(i(en, "pic_id"));
			JsonObject st = starOf(ph);
			String img = s(ph, "image");
			rows.add(obj("article_id", i(ph, "article_id"), "star_id", i(st, "id"), "star_ch", s(st, "name_ch"),
					"avatar", s(st, "avatar"), "star_en", s(st, "name_en"), "day_up", s(en, "day_up"), "day_now", s(en, "day_now"),
					"title", s(ph, "title"), "pic_gaoqing", img, "pic_biaoqing", img, "datu_gaoqing", img, "datu_biqoqing", img,
					"article_url", articleUrl(article(i(ph, "article_id"))), "comment_num", commentCount(i(ph, "article_id")),
					"pic_id", i(ph, "pic_id")));
		}
		return ok(obj("like_num", s(v, "like_num"), "year", s(v, "year"), "rank_name", s(v, "rank_name"), "week", s(v, "week"),
				"month", s(v, "month"), "rank_pic", s(v, "rank_pic"), "rank_votes", array(rows)));
	}

	/** 6: a topic article (or any article) with its pictures, pic_num = all of them. */
	static JsonObject special(int articleId, int page, int count) {
		JsonObject a = article(articleId);
		if (a == null) {
			return fail(404, "专题不存在");
		}
		List<JsonObject> photos = photosBy("article_id", articleId);
		List<JsonObject> pics = new ArrayList<JsonObject>();
		for (JsonObject ph : page(photos, page, count <= 0 ? 40 : count)) {
			pics.add(obj("pic_id", i(ph, "pic_id"), "article_id", articleId, "image", s(ph, "image"), "pic_gaoqing", s(ph, "image"),
					"pic_biaoqing", s(ph, "image"), "title", s(ph, "title"), "pic_article_url", articleUrl(a)));
		}
		String dateorder = a.has("dateorder") ? s(a, "dateorder") : s(a, "orderdate");
		return ok(obj("title", s(a, "title"), "new_title", a.has("new_title") ? s(a, "new_title") : s(a, "title"),
				"digest", s(a, "digest"), "time", dateorder.substring(0, 10), "dateorder", dateorder, "document_id", articleId,
				"udtclassid", commentCount(articleId), "content", s(a, "content"), "pic_num", photos.size(),
				"article_pic", a.has("article_pic") ? s(a, "article_pic") : s(a, "image"), "pic_list", array(pics),
				"article_url", articleUrl(a)));
	}

	/** 8: one row per category, its first two stars left and right. */
	static JsonObject starsHome() {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : list("star_categories")) {
			List<JsonObject> stars = new ArrayList<JsonObject>();
			for (JsonObject st : list("stars")) {
				if (i(st, "cate_id") == i(c, "cate_id")) {
					stars.add(st);
				}
			}
			JsonObject o = obj("cate_id", i(c, "cate_id"), "identity", s(c, "identity"), "gender", i(c, "gender"),
					"category_name", s(c, "category_name"), "category_img", s(c, "category_img"), "region", s(c, "region"),
					"right_topic_id", 0);
			String[] sides = { "left", "right" };
			for (int k = 0; k < 2; k++) {
				JsonObject st = stars.size() > k ? stars.get(k) : new JsonObject();
				o.addProperty(sides[k] + "_starid", i(st, "id"));
				o.addProperty(sides[k] + "_tag_id", i(st, "tag_id"));
				o.addProperty(sides[k] + "_name_ch", s(st, "name_ch"));
				o.addProperty(sides[k] + "_name_en", s(st, "name_en"));
				o.addProperty(sides[k] + "_avatar", s(st, "avatar"));
				o.addProperty("show_" + sides[k], stars.size() > k ? "1" : "0");
			}
			l.add(o);
		}
		return ok(array(l));
	}

	/** 9 (one category, cateId >= 0, pinyin = group letter) and 10 (all stars, cateId -1). */
	static JsonObject stars(int cateId, int page, int count) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject st : starsSorted()) {
			if (cateId < 0 || i(st, "cate_id") == cateId) {
				all.add(st);
			}
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject st : page(all, page, count)) {
			JsonObject o = obj("id", i(st, "id"), "tag_id", i(st, "tag_id"), "name_ch", s(st, "name_ch"),
					"name_en", s(st, "name_en"), "avatar_url", s(st, "avatar"));
			if (cateId < 0) {
				JsonObject c = find("star_categories", "cate_id", i(st, "cate_id"));
				o.addProperty("date", s(st, "date"));
				o.addProperty("pinyin_en", s(st, "name_en").toLowerCase().replace(" ", ""));
				o.addProperty("pinyin_ch", s(st, "pinyin_ch"));
				o.addProperty("startypes", s(c, "category_name"));
			} else {
				o.addProperty("avatar", s(st, "avatar"));
				o.addProperty("pinyin", s(st, "pinyin_ch").substring(0, 1).toUpperCase());
				o.addProperty("topic_id", i(st, "topic_id"));
			}
			l.add(o);
		}
		return ok(array(l));
	}

	static JsonObject starInfo(int starId) {
		JsonObject st = star(starId);
		if (st == null) {
			return fail(404, "明星不存在");
		}
		JsonArray a = new JsonArray();
		a.add(obj("id", starId, "tag_id", i(st, "tag_id"), "name_ch", s(st, "name_ch"), "name_en", s(st, "name_en"),
				"avatar", s(st, "avatar"), "fensi", fans(starId), "desc", s(st, "desc"), "topic_id", i(st, "topic_id"),
				"avatar_640", s(st, "avatar"), "day_now", i(st, "day_now"), "avatar_url", s(st, "avatar")));
		return ok(a);
	}

	static JsonObject starNews(int starId, int page, int count) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject n : list("star_news")) {
			if (i(n, "starid") == starId) {
				all.add(n);
			}
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject n : page(all, page, count)) {
			l.add(obj("pic_gaoqing", s(n, "image"), "pic_biaoqing", s(n, "image"), "title", s(n, "title"), "digest", s(n, "digest"),
					"document_id", i(n, "document_id"), "udtclassid", i(n, "udtclassid"), "pic_num", i(n, "pic_num"),
					"dateorder", s(n, "dateorder"), "url", s(n, "url")));
		}
		return ok(array(l));
	}

	static JsonObject starPhotos(int starId, int page, int count) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject ph : page(photosBy("starid", starId), page, count)) {
			l.add(obj("date", articleDate(article(i(ph, "article_id"))), "pic_url", s(ph, "image"), "title", s(ph, "title"),
					"article_id", i(ph, "article_id"), "pic_gaoqing", s(ph, "image"), "pic_biaoqing", s(ph, "image")));
		}
		return ok(array(l));
	}

	static JsonObject follow(int uid, int starId, int type) {
		if (uid == 0) {
			return fail(401, "请先登录");
		}
		if (star(starId) == null) {
			return fail(404, "明星不存在");
		}
		Set<Integer> set = state.setOf(state.follows, uid);
		if (type == 1) {
			set.add(starId);
		} else {
			set.remove(starId);
		}
		return ok(null);
	}

	/** 16: an article's photo set; udtclassid carries the comment count. */
	static JsonObject photoSet(int articleId, int uid) {
		JsonObject a = article(articleId);
		List<JsonObject> photos = photosBy("article_id", articleId);
		if (a == null || photos.isEmpty()) {
			return fail(404, "图集不存在");
		}
		List<JsonObject> tuji = new ArrayList<JsonObject>();
		int love = 0;
		int collect = 0;
		for (JsonObject ph : photos) {
			tuji.add(photoModel(ph, uid));
			love += likeCount(i(ph, "pic_id"));
			collect += collectCount(i(ph, "pic_id"));
		}
		return ok(obj("love_count", String.valueOf(love), "title", s(a, "title"), "collec_count", collect,
				"pic_num", photos.size(), "article_url", articleUrl(a), "udtclassid", String.valueOf(commentCount(articleId)),
				"tuji", array(tuji)));
	}

	/** 17: one photo; id is the picture id (the app takes it as pic_id). */
	static JsonObject photoInfo(int picId, int uid) {
		JsonObject ph = photo(picId);
		if (ph == null) {
			return fail(404, "图片不存在");
		}
		JsonObject m = photoModel(ph, uid);
		JsonObject st = starOf(ph);
		return ok(obj("id", picId, "title", s(m, "title"), "doc_title", s(m, "doc_title"), "article_url", s(m, "article_url"),
				"collec_panduan", i(m, "collec_panduan"), "article_id", i(m, "article_id"), "like_num", likeCount(picId),
				"like_panduan", i(m, "like_panduan"), "collec_num", collectCount(picId),
				"date", articleDate(article(i(ph, "article_id"))), "image", s(m, "image"), "avatar", s(m, "avatar"),
				"name_ch", s(m, "name_ch"), "name_en", s(m, "name_en"), "star_tag_id", st.has("tag_id") ? s(st, "tag_id") : "",
				"starid", s(m, "starid"), "pic_gaoqing", s(m, "pic_gaoqing"), "pic_biaoqing", s(m, "pic_biaoqing")));
	}

	/** 18/51 (likes) and 19/52 (collections): type 1 adds, 0 removes; the reply has no data. */
	static JsonObject mark(Map<Integer, Set<Integer>> map, int uid, int picId, int type) {
		if (uid == 0) {
			return fail(401, "请先登录");
		}
		if (photo(picId) == null) {
			return fail(404, "图片不存在");
		}
		Set<Integer> set = state.setOf(map, uid);
		if (type == 1) {
			set.add(picId);
		} else {
			set.remove(picId);
		}
		return ok(null);
	}

	/** 22: newest first; images go into content as <img src="URL"> tags. */
	static JsonObject comments(int objectId, int page, int pageNum) {
		List<BackendState.Comment> all = state.commentsOf(objectId);
		Collections.reverse(all);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (BackendState.Comment c : page(all, page, pageNum)) {
			BackendState.User u = state.user(c.uid);
			StringBuilder content = new StringBuilder(c.content);
			String[] urls = c.images.split(",");
			for (int k = 0; k < urls.length; k++) {
				if (urls[k].trim().length() > 0) {
					content.append("<img src=\"").append(urls[k].trim()).append("\">");
				}
			}
			rows.add(obj("uid", c.uid, "object_id", c.objectId, "comment_id", c.id, "username", u == null ? "用户" + c.uid : u.name,
					"userpic", u == null ? s(data, "default_avatar") : u.avatar, "date", c.date, "content", content.toString(),
					"ip", c.ip, "content2", c.content2, "floor_num", c.floor));
		}
		return ok(obj("data", array(rows), "count", all.size()));
	}

	static JsonObject addComment(Map<String, String> p) {
		int uid = num(p, "uid");
		if (uid == 0) {
			return fail(401, "请先登录");
		}
		String content = str(p, "content");
		String images = str(p, "images");
		if (content.trim().length() == 0 && images.trim().length() == 0) {
			return fail(400, "评论内容不能为空");
		}
		int objectId = num(p, "article_id");
		BackendState.Comment c = new BackendState.Comment();
		c.id = state.nextComment++;
		c.objectId = objectId;
		c.uid = uid;
		c.content = content;
		c.content2 = str(p, "content2");
		c.images = images;
		c.ip = str(p, "ip");
		c.date = now();
		List<BackendState.Comment> before = state.commentsOf(objectId);
		c.floor = before.isEmpty() ? 1 : before.get(before.size() - 1).floor + 1;
		state.comments.add(c);
		JsonObject o = ok(null);
		o.addProperty("data", c.id);
		return o;
	}

	static JsonObject deleteComment(int cid, int aid, int tokenUid) {
		BackendState.Comment c = state.comment(cid);
		if (c == null || (aid != 0 && c.objectId != aid)) {
			return fail(404, "评论不存在");
		}
		if (tokenUid == 0) {
			return fail(401, "请先登录");
		}
		if (c.uid != tokenUid) {
			return fail(403, "只能删除自己的评论");
		}
		state.comments.remove(c);
		return ok(null);
	}

	static JsonObject login(String name, String password, String token) {
		BackendState.User u = state.userByName(name);
		if (u == null) {
			u = state.userByEmail(name);
		}
		if (u == null || u.password == null) {
			return fail(400, "用户不存在");
		}
		if (!u.password.equals(password)) {
			return fail(400, "密码错误");
		}
		if (token != null) {
			state.tokens.put(token, u.uid);
		}
		JsonObject o = userModel(u);
		o.addProperty("like_num", state.setOf(state.likes, u.uid).size());
		o.addProperty("collec", state.setOf(state.collections, u.uid).size());
		o.addProperty("guanzhu", state.setOf(state.follows, u.uid).size());
		return ok(o);
	}

	static JsonObject register(String name, String password, String email) {
		if (name.trim().length() == 0 || password.length() == 0 || email.trim().length() == 0) {
			return fail(400, "用户名、密码和邮箱都不能为空");
		}
		int status;
		if (state.userByName(name) != null) {
			status = 3;
		} else if (state.userByEmail(email) != null) {
			status = 4;
		} else {
			BackendState.User u = new BackendState.User();
			u.uid = state.nextUid++;
			u.name = name;
			u.password = password;
			u.email = email;
			u.avatar = s(data, "default_avatar");
			state.users.add(u);
			status = 9;
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		return ok(o);
	}

	static JsonObject thirdParty(Map<String, String> p) {
		String id = str(p, "uid");
		String tag = str(p, "tag");
		if (id.length() == 0) {
			return fail(400, "第三方登录失败");
		}
		BackendState.User u = null;
		for (BackendState.User x : state.users) {
			if (x.thirdId.equals(id) && x.tag.equals(tag)) {
				u = x;
			}
		}
		int status = 1;
		if (u == null) {
			u = new BackendState.User();
			u.uid = state.nextUid++;
			u.name = str(p, "name").length() > 0 ? str(p, "name") : tag + "_" + id;
			u.email = "";
			u.avatar = str(p, "avatar").length() > 0 ? str(p, "avatar") : s(data, "default_avatar");
			u.tag = tag;
			u.thirdId = id;
			state.users.add(u);
			status = 9;
		}
		if (p.get("token") != null) {
			state.tokens.put(p.get("token"), u.uid);
		}
		JsonObject o = userModel(u);
		o.remove("email");
		o.addProperty("tag", u.tag);
		o.addProperty("status", status);
		return ok(o);
	}

	static JsonObject resetPassword(String email) {
		BackendState.User u = state.userByEmail(email);
		if (u == null) {
			return fail(400, "该邮箱尚未注册");
		}
		String password = String.valueOf(100000 + RANDOM.nextInt(900000));
		u.password = password;
		state.resets.put(u.email, password);
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("message", "新密码已发送到 " + u.email);
		return ok(o);
	}

	static JsonObject changePassword(int uid, String oldPassword, String newPassword) {
		BackendState.User u = state.user(uid);
		if (u == null) {
			return fail(400, "用户不存在");
		}
		JsonObject o = new JsonObject();
		if (u.password == null || !u.password.equals(oldPassword)) {
			o.addProperty("status", 0);
			o.addProperty("message", "原密码错误");
		} else if (newPassword.length() == 0) {
			o.addProperty("status", 0);
			o.addProperty("message", "新密码不能为空");
		} else {
			u.password = newPassword;
			o.addProperty("status", 1);
			o.addProperty("message", "密码修改成功");
		}
		return ok(o);
	}

	static JsonObject feedback(Map<String, String> p) {
		if (str(p, "content").trim().length() == 0) {
			return fail(400, "反馈内容不能为空");
		}
		BackendState.Feedback f = new BackendState.Feedback();
		f.uid = num(p, "uid");
		f.contact = str(p, "contact");
		f.content = str(p, "content");
		f.os = str(p, "os");
		f.model = str(p, "model");
		f.version = str(p, "version");
		state.feedback.add(f);
		return ok(null);
	}

	/** 35: type 0 collect state and count of a photo, 1 like state and count, 2 follow state of a star. */
	static JsonObject stateOf(int uid, int id, int type) {
		JsonObject o = new JsonObject();
		if (type == 2) {
			o.addProperty("num", fans(id));
			o.addProperty("type", has(state.follows, uid, id) ? 1 : 0);
		} else if (type == 1) {
			o.addProperty("num", likeCount(id));
			o.addProperty("type", has(state.likes, uid, id) ? 1 : 0);
		} else {
			o.addProperty("num", collectCount(id));
			o.addProperty("type", has(state.collections, uid, id) ? 1 : 0);
		}
		o.addProperty("picid", id);
		return ok(o);
	}

	static JsonObject report(int uid, int commentId, int type) {
		if (type < 1 || type > 6) {
			return fail(400, "请选择举报原因");
		}
		BackendState.Report r = new BackendState.Report();
		r.id = state.nextReport++;
		r.uid = uid;
		r.commentId = commentId;
		r.type = type;
		state.reports.add(r);
		JsonObject o = ok(null);
		o.addProperty("New_id", r.id);
		return o;
	}

	static JsonObject myInfo(int uid) {
		BackendState.User u = state.user(uid);
		if (u == null) {
			return fail(400, "用户不存在");
		}
		JsonObject o = userModel(u);
		o.addProperty("like_pic", state.setOf(state.likes, uid).size());
		o.addProperty("collec", state.setOf(state.collections, uid).size());
		o.addProperty("guanzhu", state.setOf(state.follows, uid).size());
		o.addProperty("status", 1);
		return ok(o);
	}

	/** Newest first. */
	static List<Integer> idsOf(Map<Integer, Set<Integer>> map, int uid) {
		List<Integer> ids = new ArrayList<Integer>(state.setOf(map, uid));
		Collections.reverse(ids);
		return ids;
	}

	/** 26 (likes, UserLoveModel) and 27 (collections, UserCollectModel). */
	static JsonObject userPhotos(Map<Integer, Set<Integer>> map, int uid, int page, int count, boolean collect) {
		List<JsonObject> content = new ArrayList<JsonObject>();
		for (Integer id : page(idsOf(map, uid), page, count)) {
			JsonObject ph = photo(id);
			JsonObject o = obj("title", s(ph, "title"), "pic_biaoqing", s(ph, "image"), "pic_gaoqing", s(ph, "image"),
					"pic_id", id, "date", today());
			if (collect) {
				JsonObject st = starOf(ph);
				o.addProperty("article_id", s(ph, "article_id"));
				o.addProperty("starid", i(st, "id"));
				o.addProperty("avatar", s(st, "avatar"));
				o.addProperty("name_ch", s(st, "name_ch"));
				o.addProperty("name_en", s(st, "name_en"));
			} else {
				o.addProperty("article_id", i(ph, "article_id"));
			}
			content.add(o);
		}
		return ok(obj("content", array(content), "date", today()));
	}

	static JsonObject userFollows(int uid, int page, int count) {
		List<JsonObject> content = new ArrayList<JsonObject>();
		for (Integer id : page(idsOf(state.follows, uid), page, count)) {
			JsonObject st = star(id);
			content.add(obj("celebrity_id", id, "tag_id", i(st, "tag_id"), "name_ch", s(st, "name_ch"), "name_en", s(st, "name_en"),
					"avatar", s(st, "avatar"), "date", today()));
		}
		return ok(obj("content", array(content), "date", today()));
	}

	/** 40 and 41: all the user's liked or collected photos as PhotoInfosModel, newest first. */
	static JsonObject myPhotos(Map<Integer, Set<Integer>> map, int uid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Integer id : idsOf(map, uid)) {
			l.add(photoModel(photo(id), uid));
		}
		JsonObject o = new JsonObject();
		o.add("content", array(l));
		return ok(o);
	}

	// ---------------------------------------------------------------- 25: avatar upload

	/** Parses multipart/form-data (parts uid, key, token, pic) and keeps the picture. */
	static JsonObject upload(String contentType, byte[] body) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return fail(400, "上传格式错误");
		}
		String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		Map<String, String> fields = new HashMap<String, String>();
		byte[] pic = null;
		byte[] delimiter = ("--" + boundary).getBytes(UTF8);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(UTF8), start);
			if (headersEnd < 0 || next < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, UTF8);
			String name = attribute(headers, "name");
			byte[] value = new byte[next - headersEnd - 4];
			System.arraycopy(body, headersEnd + 4, value, 0, value.length);
			if (attribute(headers, "filename") != null && "pic".equals(name)) {
				pic = value;
			} else if (name != null) {
				fields.put(name, new String(value, UTF8));
			}
			pos = next + 2;
		}
		if (pic == null || pic.length == 0) {
			return fail(400, "没有收到图片");
		}
		int uid = 0;
		try {
			uid = Integer.parseInt(fields.containsKey("uid") ? fields.get("uid").trim() : "0");
		} catch (NumberFormatException e) {
			uid = 0;
		}
		BackendState.Upload up = new BackendState.Upload();
		up.uid = uid;
		up.fileName = "avatar-" + uid + "-" + (state.uploads.size() + 1) + ".jpg";
		up.url = FILES + "upload/" + up.fileName;
		up.bytes = pic;
		state.uploads.add(up);
		BackendState.User u = state.user(uid);
		if (u != null) {
			u.avatar = up.url;
		}
		JsonObject o = new JsonObject();
		o.addProperty("userpic", up.url);
		return ok(o);
	}

	static String attribute(String headers, String name) {
		int k = headers.indexOf(" " + name + "=\"");
		if (k < 0) {
			k = headers.indexOf(";" + name + "=\"");
		}
		if (k < 0) {
			return null;
		}
		int from = k + name.length() + 3;
		int to = headers.indexOf('"', from);
		return to < 0 ? null : headers.substring(from, to);
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int k = from; k <= data.length - pattern.length; k++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[k + j] != pattern[j]) {
					continue outer;
				}
			}
			return k;
		}
		return -1;
	}
}
