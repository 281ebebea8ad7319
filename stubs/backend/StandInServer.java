// Backend stand-in: an in-memory HTTP server on 127.0.0.1 answering the community and merchant APIs the app calls, from a seed file.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The whole server state is {@link #state}, loaded from the seed and changed by the calls. Every
 * request received is appended to {@link #requests} as {method, path, params, files:[{name, filename, size}]}.
 * Seed strings may hold "{base}" (replaced by url()) and "${now-2d}" or "${now+1h|yyyyMMdd}" (a time
 * relative to the start, default pattern yyyy-MM-dd'T'HH:mm:ss+08:00).
 */
public class StandInServer {

	public static final String TOKEN_EXPIRED = "Token 已过期 , 请重新登录";
	static final String ISO = "yyyy-MM-dd'T'HH:mm:ss'+08:00'";
	static final TimeZone CN = TimeZone.getTimeZone("GMT+08:00");

	public final JSONObject state;
	public final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Api> community = new HashMap<String, Api>();
	private final Map<String, Api> merchant = new HashMap<String, Api>();
	private final File seedDir;
	private final HttpServer http;
	private final String base;

	interface Api {
		Object call(Req r) throws Exception;
	}

	/** One parsed request: params from the query and the body, file parts, and the caller. */
	static class Req {
		String path;
		JSONObject p = new JSONObject(true);
		List<Part> files = new ArrayList<Part>();
		long uid;
		JSONObject user;
		JSONObject account;

		String s(String k) {
			return p.getString(k);
		}

		long l(String k) {
			try {
				return Long.parseLong(p.getString(k).trim());
			} catch (Exception e) {
				return 0;
			}
		}

		int i(String k) {
			return (int) l(k);
		}
	}

	static class Part {
		String name, filename;
		byte[] data;
	}

	/** A community reply; {@link #send} wraps it in the result envelope. */
	static class Reply {
		boolean ok;
		Object data;
		String error;
		JSONObject score;
	}

	public static StandInServer start(File seed) throws IOException {
		return new StandInServer(seed);
	}

	private StandInServer(File seed) throws IOException {
		seedDir = seed.getAbsoluteFile().getParentFile();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		state = load(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		register();
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
	}

	public String url() {
		return base;
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	/** The last request received on a path, or null. */
	public JSONObject lastRequest(String path) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (path.equals(requests.get(i).getString("path"))) {
				return requests.get(i);
			}
		}
		return null;
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = start(new File(args.length > 0 ? args[0] : "stubs/backend/seed.json"));
		System.out.println(s.url());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- seed

	private JSONObject load(String text) {
		text = text.replace("{base}", base);
		Matcher m = Pattern.compile("\\$\\{now(?:([+-]\\d+)([dhm]))?(?:\\|([^}]*))?\\}").matcher(text);
		StringBuffer sb = new StringBuffer();
		long now = System.currentTimeMillis();
		while (m.find()) {
			long t = now;
			if (m.group(1) != null) {
				long unit = m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
				t += Long.parseLong(m.group(1)) * unit;
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(fmt(t, m.group(3) != null ? m.group(3) : ISO)));
		}
		m.appendTail(sb);
		return JSON.parseObject(sb.toString(), Feature.OrderedField);
	}

	// ---------------------------------------------------------------- transport

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			byte[] body = readAll(ex);
			if (path.startsWith("img/") || path.startsWith("upload/") || path.startsWith("download/")) {
				log(ex.getRequestMethod(), path, new Req());
				byte[] file = file(path);
				if (file == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.startsWith("download/") ? "application/vnd.android.package-archive" : "image/png", file);
				}
				return;
			}
			Req r = parse(ex, path, body);
			log(ex.getRequestMethod(), path, r);
			Object out;
			synchronized (this) {
				out = route(r);
			}
			if (out == null) {
				send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				if (out instanceof Reply) {
					Reply rep = (Reply) out;
					JSONObject env = new JSONObject(true);
					env.put("result", rep.ok ? "success" : "fail");
					env.put("error", rep.error);
					env.put("data", rep.data);
					env.put("scoreManage", rep.score);
					out = env;
				}
				send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = ex.getRequestBody().read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private void log(String method, String path, Req r) {
		JSONObject entry = new JSONObject(true);
		entry.put("method", method);
		entry.put("path", path);
		entry.put("params", r.p);
		JSONArray files = new JSONArray();
		for (Part f : r.files) {
			JSONObject o = new JSONObject(true);
			o.put("name", f.name);
			o.put("filename", f.filename);
			o.put("size", f.data.length);
			files.add(o);
		}
		entry.put("files", files);
		requests.add(entry);
	}

	/** Query parameters, then the body as multipart, JSON or form, whatever the Content-Type claims. */
	private static Req parse(HttpExchange ex, String path, byte[] body) throws IOException {
		Req r = new Req();
		r.path = path;
		form(ex.getRequestURI().getRawQuery(), r.p);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(body, StandardCharsets.UTF_8).trim();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (type.contains("multipart/") && b.find() && !text.startsWith("{")) {
			for (Part part : multipart(body, b.group(1))) {
				if (part.filename != null) {
					r.files.add(part);
				} else {
					r.p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
				}
			}
		} else if (text.startsWith("{")) {
			r.p.putAll(JSON.parseObject(text, Feature.OrderedField));
		} else {
			form(text, r.p);
		}
		return r;
	}

	private static void form(String s, JSONObject into) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	static List<Part> multipart(byte[] body, String boundary) {
		List<Part> parts = new ArrayList<Part>();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, blank, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			Part part = new Part();
			Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
			part.name = name.find() ? name.group(1) : "";
			part.filename = file.find() ? file.group(1) : null;
			part.data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			parts.add(part);
			pos = next;
		}
		return parts;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Images are solid PNGs whose colour follows the name; uploads are what was sent; downloads come from the seed folder. */
	private byte[] file(String path) throws IOException {
		if (path.startsWith("upload/")) {
			return uploads.get(path);
		}
		if (path.startsWith("download/")) {
			String name = path.substring("download/".length());
			if (!name.equals(state.getJSONObject("version").getString("apkFile"))) {
				return null;
			}
			File f = new File(seedDir, name);
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		}
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		Color c = new Color(path.hashCode() & 0xffffff);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- routing

	private Object route(Req r) throws Exception {
		Api api = community.get(r.path);
		if (api != null) {
			if (r.s("store_cookie") != null && !obj("storeCookies").containsKey(r.s("store_cookie"))) {
				return fail("STORE_LOGIN_OUT");
			}
			if (!r.path.equals("app/data/common/getMallLoginUrl") && !r.path.equals("cig-bin/token")) {
				Object uid = r.s("access_token") == null ? null : obj("tokens").get(r.s("access_token"));
				r.user = uid == null ? null : user(((Number) uid).longValue());
				if (r.user == null) {
					return fail(TOKEN_EXPIRED);
				}
				r.uid = r.user.getLongValue("userId");
			}
			return api.call(r);
		}
		api = merchant.get(r.path);
		if (api != null) {
			if (!r.path.startsWith("api/oauth2/")) {
				JSONObject tok = mo("tokens").getJSONObject(String.valueOf(r.s("access_token")));
				if (tok == null || tok.getBooleanValue("expired")) {
					return code("4003005", "access_token无效或已过期", null);
				}
				r.account = find(m("accounts"), "login_account", tok.getString("login_account"));
			}
			return api.call(r);
		}
		return null;
	}

	private void c(String path, Api api) {
		community.put(path, api);
	}

	private void b(String path, Api api) {
		merchant.put(path, api);
	}

	private void register() {
		// ---- start, login, version
		c("app/data/common/getMallLoginUrl", r -> ok(state.getJSONObject("mallLoginUrl")));
		c("cig-bin/token", this::token);
		c("app/1/version", r -> {
			JSONObject v = copy(state.getJSONObject("version"));
			v.put("appUrl", base + "download/" + v.remove("apkFile"));
			return ok(v);
		});
		// ---- circle, discovery, recommendations
		c("android/post_v2_2/getHomePage", r -> {
			JSONObject d = new JSONObject(true);
			d.put("advertLis", arr("adverts"));
			d.put("postList", feed(r));
			return ok(d);
		});
		c("android/post_v2_2/getList", r -> ok(one("postList", feed(r))));
		c("android/post_v2_2/getAdvertList", r -> ok(arr("adverts")));
		c("android/post_v2_2/findRecommendPost", r -> {
			List<JSONObject> list = posts(p -> true);
			list.sort(Comparator.comparingInt((JSONObject p) -> -(count("likes", p) + count("comments", p))));
			return ok(views(page(list, r.i("currentCount"), 10), r.uid));
		});
		c("android/data/user_v2_2/getRecommendProduct", r -> {
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject p : list(arr("products"))) {
				JSONObject g = groups.computeIfAbsent(p.getString("babyMessage"), k -> {
					JSONObject o = new JSONObject(true);
					o.put("babyMessage", k);
					o.put("caList", new JSONArray());
					return o;
				});
				JSONObject ca = copy(p);
				ca.remove("babyMessage");
				g.getJSONArray("caList").add(ca);
			}
			return ok(new ArrayList<JSONObject>(groups.values()));
		});
		c("android/post_v2_2/lastActivityInfo", r -> {
			JSONObject d = new JSONObject(true);
			d.put("basicTagList", filter(arr("channels"), ch -> ch.getIntValue("level") == 0));
			d.put("lastPlantActivityList", views(page(posts(p -> isActivity(p) && isPlatform(p)), 0, 4), r.uid));
			d.put("lastStoreActivityList", views(page(posts(p -> isActivity(p) && !isPlatform(p)
					&& (blankOrAll(r.s("position")) || samePlace(p.getString("postPosition"), r.s("position")))), 0, 4), r.uid));
			return ok(d);
		});
		c("android/data/post_v2_2/getAllChannel", r -> ok(arr("channels")));
		c("android/app/system_v2_2/getallTag", r -> ok(arr("tags")));
		c("android/data/post_v2_2/getChannelPostList", r -> {
			Set<Long> ids = channelTree(r.l("channelId"));
			return ok(views(posts(p -> p.containsKey("channelId") && (r.l("channelId") <= 0 || ids.contains(p.getLong("channelId")))
					&& matches(p, r.s("searchText"))), r.uid));
		});
		// ---- search
		c("android/data/user_v2_2/searchUser", r -> {
			List<JSONObject> users = new ArrayList<JSONObject>();
			for (JSONObject u : list(arr("users"))) {
				if (!blank(r.s("searchText")) && u.getString("name").contains(r.s("searchText"))) {
					users.add(userView(u, r.uid));
				}
			}
			// Nothing found: the data holds no list (the app then says search_no_content).
			return ok(users.isEmpty() ? new JSONObject() : one("users", users));
		});
		c("android/post_v2_2/search", r -> {
			List<JSONObject> found = views(posts(p -> !blank(r.s("searchText")) && matches(p, r.s("searchText"))), r.uid);
			return ok(found.isEmpty() ? new JSONObject() : one("basicPosts", found));
		});
		// ---- post detail and actions
		c("android/post_v2_2/getPostDetail", this::detail);
		c("android/post_v2_2/get_post_comments", r -> ok(page(comments(r.l("postId"), "1".equals(r.s("isHost"))), r.i("currentCount"), 20)));
		c("android/post_v2_2/add_post_comments", this::addComment);
		c("android/post_v2_2/send_post", this::sendPost);
		c("android/post_v2_2/cancelPostLike", r -> toggle(r, "likes", "true".equals(r.s("isLikeRate")), "<user>赞了你的帖子<postname>"));
		c("android/post_v2_2/cancelPostFavorite", r -> toggle(r, "favorites", "true".equals(r.s("isFavorite")), null));
		c("android/post_v2_2/deletePost", r -> {
			JSONObject post = post(r.l("postId"));
			if (post == null) {
				return fail("帖子不存在");
			}
			if (post.getLongValue("publisherId") != r.uid) {
				return fail("只能删除自己的帖子");
			}
			post.put("delFlag", 1);
			return ok(null);
		});
		c("android/post_v2_2/reportPost", r -> {
			for (JSONObject rep : list(arr("reports"))) {
				if (rep.getLongValue("userId") == r.uid && eq(rep.getString("postId"), r.s("postId"))
						&& eq(rep.getString("commentId"), r.s("commentId"))) {
					return ok("sepeatReport");
				}
			}
			JSONObject rep = copy(r.p);
			rep.remove("access_token");
			rep.put("userId", r.uid);
			rep.put("time", fmt(System.currentTimeMillis(), ISO));
			arr("reports").add(rep);
			return ok("success");
		});
		c("app/data/post/sharePost", r -> {
			if (post(r.l("postId")) == null) {
				return fail("帖子不存在");
			}
			arr("shares").add(rec(r.uid, r.l("postId"), "sharePlatformType", r.s("sharePlatformType")));
			return ok(null);
		});
		// ---- activities: vote, sign-up, trial, pay
		c("android/data/post_v2_2/votingSignup", r -> {
			JSONObject post = post(r.l("votId"));
			if (post == null || post.getJSONArray("votingList") == null) {
				return fail("投票不存在");
			}
			if (find(post.getJSONArray("votingList"), "detId", r.l("detId")) == null) {
				return fail("选项不存在");
			}
			if (ended(post)) {
				return fail("投票已结束");
			}
			if (mine("votes", post, r.uid) != null) {
				return fail("您已投过票");
			}
			arr("votes").add(rec(r.uid, r.l("votId"), "detId", r.l("detId")));
			return ok(null);
		});
		c("android/post_v2_2/registerActivity", r -> form(r, "register"));
		c("android/post_v2_2/trialActivity", r -> form(r, "trial"));
		c("android/post_v2_2/activityReportDetail", r -> form(r, "reportForm"));
		c("android/data/post_v2_2/addActivitySignup", r -> join(r, "register", "regId", "signups", "regValue"));
		c("android/data/post_v2_2/addTrialReceive", r -> join(r, "trial", "tralId", "trials", "trailValue"));
		c("android/data/post_v2_2/trialPostList", r -> ok(views(page(trialReports(r.l("postId")), r.i("currentCount"), 10), r.uid)));
		c("android/app/system_v2_2/generateActPayValidateKey", r -> {
			JSONObject pay = new JSONObject(true);
			pay.put("userId", r.uid);
			pay.put("actId", r.l("actId"));
			pay.put("amount", r.s("actPrice"));
			pay.put("key", UUID.randomUUID().toString().replace("-", ""));
			pay.put("paid", false);
			arr("payments").add(pay);
			JSONObject d = new JSONObject(true);
			d.put("key", pay.getString("key"));
			d.put("payUrl", base + "pay/");
			return ok(d);
		});
		c("android/app/system_v2_2/payByActivity", r -> {
			boolean known = false, paid = false; // any paid payment of the user for the activity counts, as join() decides
			for (JSONObject pay : list(arr("payments"))) {
				if (pay.getLongValue("userId") == r.uid && pay.getLongValue("actId") == r.l("actId")) {
					known |= pay.getString("key").equals(r.s("actValidateKey"));
					paid |= pay.getBooleanValue("paid");
				}
			}
			return known || paid ? ok(paid ? "1" : "0") : fail("支付校验码无效");
		});
		// ---- people, space, messages, check-in
		c("android/memberfollow_v2_2/saveMeFollows", r -> {
			long target = r.l("followId");
			if (user(target) == null) {
				return fail("用户不存在");
			}
			JSONObject f = follow(r.uid, target);
			if (r.i("type") == 0 && f == null) {
				arr("follows").add(rec(r.uid, 0, "followId", target));
				notify(target, r.uid, "<user>关注了你", null);
			} else if (r.i("type") == 1 && f != null) {
				arr("follows").remove(f);
			}
			return ok(null);
		});
		c("android/memberfollow_v2_2/getFollowMesOrMeFollows", r -> {
			List<JSONObject> users = new ArrayList<JSONObject>();
			for (JSONObject f : list(arr("follows"))) {
				long other = r.i("userType") == 1 ? (f.getLongValue("userId") == r.l("userId") ? f.getLongValue("followId") : 0)
						: (f.getLongValue("followId") == r.l("userId") ? f.getLongValue("userId") : 0);
				if (other != 0 && user(other) != null) {
					users.add(userView(user(other), r.uid));
				}
			}
			return ok(one("users", page(users, r.i("currentCount"), 9)));
		});
		c("android/post_v2_2/getMeBasicSpace", r -> {
			JSONObject u = user(r.l("userId"));
			if (u == null) {
				return fail("用户不存在");
			}
			JSONObject d = userView(u, r.uid);
			d.put("platformId", u.getString("platformId"));
			d.put("shop_url", u.getString("shop_url"));
			d.put("medalList", u.getJSONArray("medals"));
			if (r.i("type") == 1) {
				d.put("activitys", views(page(myActivities(u.getLongValue("userId"), r.i("activityType")), 0, 10), r.uid));
			} else if (r.i("type") == 2) {
				d.put("basicPosts", views(page(followedPosts(u.getLongValue("userId")), 0, 10), r.uid));
			} else {
				d.put("basicPosts", views(page(spacePosts(u.getLongValue("userId"), r.i("seachType")), 0, 10), r.uid));
			}
			return ok(d);
		});
		c("android/post_v2_2/getMeBasicPostByPostType", r -> ok(one("basicPosts",
				views(page(spacePosts(r.l("userId"), r.i("seachType")), r.i("currentCount"), 10), r.uid))));
		c("android/post_v2_2/myActivity", r -> ok(one("activitys",
				views(page(myActivities(r.l("userId"), r.i("activityType")), r.i("currentCount"), 10), r.uid))));
		c("android/post_v2_2/getMeFollowsActivity", r -> ok(one("basicPosts",
				views(page(followedPosts(r.l("userId")), r.i("currentCount"), 10), r.uid))));
		c("android/data/post_v2_2/getMessage", r -> {
			List<JSONObject> msgs = new ArrayList<JSONObject>();
			boolean sys = r.i("messageType") == 0;
			for (JSONObject m : list(arr(sys ? "sysMessages" : "personMessages"))) {
				long to = m.getLongValue("toUserId");
				if (to == r.uid || (sys && to == 0)) {
					JSONObject v = copy(m);
					if (!sys) {
						JSONObject from = user(m.getLongValue("userId"));
						JSONObject pub = new JSONObject(true);
						pub.put("userId", String.valueOf(m.getLongValue("userId")));
						pub.put("name", from == null ? null : from.getString("name"));
						v.put("publisher", pub);
					}
					msgs.add(v);
				}
			}
			msgs.sort(Comparator.comparing((JSONObject m) -> m.getString("msgTime")).reversed());
			return ok(one("messages", page(msgs, r.i("currentCount"), 10)));
		});
		c("android/data/post_v2_2/getMemberCheckin", r -> {
			List<String> days = new ArrayList<String>();
			JSONArray all = obj("checkins").getJSONArray(String.valueOf(r.uid));
			for (Object d : all == null ? new JSONArray() : all) {
				if (String.valueOf(d).startsWith(String.valueOf(r.s("monthDate")))) {
					days.add(String.valueOf(d));
				}
			}
			return ok(days);
		});

		// ---- merchant console
		b("api/oauth2/m/authorize", r -> {
			if (!client(r)) {
				return code("4001001", "客户端认证失败", null);
			}
			JSONObject acc = find(m("accounts"), "login_account", r.s("login_account"));
			if (acc == null || !acc.getString("login_password").equals(r.s("login_password"))) {
				return code("4001002", "账号或密码错误", null);
			}
			JSONObject tok = new JSONObject(true);
			tok.put("login_account", acc.getString("login_account"));
			tok.put("refresh_token", "mref-" + UUID.randomUUID());
			tok.put("expired", false);
			String access = "mtok-" + UUID.randomUUID();
			mo("tokens").put(access, tok);
			return oauth(access, tok);
		});
		b("api/oauth2/m/refresh_token", r -> {
			if (!client(r)) {
				return code("4001001", "客户端认证失败", null);
			}
			for (Map.Entry<String, Object> e : mo("tokens").entrySet()) {
				JSONObject tok = (JSONObject) e.getValue();
				if (tok.getString("refresh_token").equals(r.s("refresh_token"))) {
					// A refresh issues a new access_token in place of the old one.
					mo("tokens").remove(e.getKey());
					tok.put("expired", false);
					String access = "mtok-" + UUID.randomUUID();
					mo("tokens").put(access, tok);
					return oauth(access, tok);
				}
			}
			return code("4003006", "refresh_token无效", null);
		});
		b("api/mapp/get/member/list", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject mem : shop(r, "members")) {
				if (blank(r.s("mobile")) || mem.getString("mobile").contains(r.s("mobile"))) {
					list.add(bare(mem));
				}
			}
			return code("0000", null, one("list", paged(list, r)));
		});
		b("api/mapp/get/member/detail", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject mem : shop(r, "members")) {
				if (mem.getString("user_id").equals(r.s("user_id"))) {
					list.add(bare(mem));
				}
			}
			return code(list.isEmpty() ? "4004001" : "0000", list.isEmpty() ? "会员不存在" : null, list);
		});
		b("api/mapp/get/notice/list", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : shop(r, "notices")) {
				list.add(bare(n));
			}
			return code("0000", null, one("list", paged(list, r)));
		});
		b("api/mapp/get/notice/detail", r -> {
			JSONObject n = find(new JSONArray(new ArrayList<Object>(shop(r, "notices"))), "notice_id", r.s("notice_id"));
			if (n == null) {
				return code("4004003", "公告不存在", null);
			}
			n.put("read_status", "true");
			return code("0000", null, bare(n));
		});
		b("api/mapp/get/order/list", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : shop(r, "orders")) {
				if (blank(r.s("s")) || o.getString("status").equals(r.s("s"))) {
					list.add(order(o));
				}
			}
			return code("0000", null, one("list", paged(list, r)));
		});
		b("api/mapp/get/order/detail", r -> {
			JSONObject o = order(r);
			return o == null ? code("4004002", "订单不存在", null) : code("0000", null, one("trade", order(o)));
		});
		b("api/mapp/get/order/godelivery", r -> {
			JSONObject d = new JSONObject(true);
			d.put("dlycorp", m("carriers"));
			JSONObject o = order(r);
			if (o != null) {
				d.put("trade", order(o));
			}
			return code("0000", null, d);
		});
		b("api/mapp/get/order/dodelivery", r -> {
			JSONObject o = order(r);
			if (o == null) {
				return code("4004002", "订单不存在", null);
			}
			if (!"WAIT_SELLER_SEND_GOODS".equals(o.getString("status"))) {
				return code("4005001", "订单不是待发货状态", null);
			}
			if (r.p.containsKey("corp_code") || r.p.containsKey("logi_no")) {
				JSONObject corp = find(m("carriers"), "corp_code", r.s("corp_code"));
				if (corp == null || blank(r.s("logi_no"))) {
					return code("4005002", "物流公司或运单号无效", null);
				}
				o.put("delivery_name", corp.getString("corp_name"));
				o.put("corp_code", r.s("corp_code"));
				o.put("logi_no", r.s("logi_no"));
			} else {
				if (blank(r.s("delivery_name")) || blank(r.s("delivery_mobile"))) {
					return code("4005002", "请填写配送人和电话", null);
				}
				o.put("delivery_name", r.s("delivery_name"));
				o.put("delivery_mobile", r.s("delivery_mobile"));
			}
			o.put("status", "WAIT_BUYER_CONFIRM_GOODS");
			o.put("consign_time", fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			return code("0000", null, null);
		});
		b("api/mapp/get/bank/supportList", r -> code("0000", null, one("list", mo("banks"))));
		b("api/mapp/get/bank/addCard", r -> {
			if (!mo("banks").containsKey(r.s("bank_id")) || !String.valueOf(r.s("account_no")).matches("\\d{8,30}")
					|| blank(r.s("account_name")) || !Arrays.asList("personal", "company").contains(r.s("account_type"))) {
				return code("4006001", "银行卡信息有误", null);
			}
			JSONObject card = copy(r.p);
			card.remove("access_token");
			card.put("shop_id", r.account.getString("shop_id"));
			m("cards").add(card);
			return code("0000", null, null);
		});
	}

	// ---------------------------------------------------------------- community handlers

	/** cig-bin/token: not the envelope. Issues a token for userId; the first call of a day checks the user in. */
	private Object token(Req r) {
		JSONObject out = new JSONObject(true);
		long id = r.l("userId");
		if (id == 0) {
			out.put("access_token", "");
			return out;
		}
		JSONObject u = user(id);
		if (u == null) {
			u = new JSONObject(true);
			u.put("userId", id);
			u.put("name", (id < 0 ? "商家" : "会员") + Math.abs(id));
			u.put("photo", base + "img/user" + id + ".png");
			u.put("level", 1);
			u.put("banToPost", 0);
			u.put("communityPointBalance", 0);
			u.put("communityPoint", 0);
			u.put("mendianId", 0);
			u.put("medalCount", 0);
			arr("users").add(u);
		}
		u.put("deviceKey", r.s("deviceKey"));
		u.put("storeId", r.s("storeId"));
		String token = "tok-" + id + "-" + UUID.randomUUID().toString().substring(0, 8);
		obj("tokens").put(token, id);
		String today = fmt(System.currentTimeMillis(), "yyyyMMdd");
		JSONArray days = obj("checkins").getJSONArray(String.valueOf(id));
		if (days == null) {
			days = new JSONArray();
			obj("checkins").put(String.valueOf(id), days);
		}
		if (!days.contains(today)) {
			days.add(today);
			out.put("scoreManage", award(u, "checkin", "签到+<youdou>游豆"));
		}
		out.put("access_token", token);
		JSONObject vo = new JSONObject(true);
		for (String k : new String[]{"banToPost", "name", "level", "photo", "communityPointBalance", "communityPoint"}) {
			vo.put(k, u.get(k));
		}
		out.put("userVo", vo);
		return out;
	}

	private Reply detail(Req r) {
		JSONObject post = post(r.l("postId"));
		if (post == null) {
			return fail("帖子不存在");
		}
		JSONObject d = view(post, r.uid);
		d.put("isLikeInt", "true".equals(d.getString("isLike")) ? 1 : 0);
		d.put("isFavoriteInt", "true".equals(d.getString("isFavorite")) ? 1 : 0);
		d.put("isComments", post.containsKey("isComments") ? post.getIntValue("isComments") : 1);
		d.put("memberLevel", post.get("memberLevel") != null ? post.get("memberLevel")
				: post.getJSONObject("trial") != null ? post.getJSONObject("trial").get("memberLevel") : null);
		d.put("postCommentses", page(comments(post.getLongValue("postId"), "1".equals(r.s("isHost"))), 0, 5));
		String table = table(post);
		List<JSONObject> joined = new ArrayList<JSONObject>();
		List<JSONObject> success = new ArrayList<JSONObject>();
		JSONObject mine = null;
		if (table != null) {
			for (JSONObject j : records(table, post)) {
				JSONObject u = user(j.getLongValue("userId"));
				JSONObject hu = new JSONObject(true);
				hu.put("userId", j.getLongValue("userId"));
				hu.put("mendianId", u == null ? 0 : u.getLongValue("mendianId"));
				hu.put("photo", u == null ? null : u.getString("photo"));
				hu.put("name", u == null ? null : u.getString("name"));
				joined.add(hu);
				if (j.getBooleanValue("success")) {
					success.add(hu);
				}
				if (j.getLongValue("userId") == r.uid) {
					mine = j;
				}
			}
		}
		d.put("hadJoinUsers", joined);
		d.put("hadApplyUsers", success);
		d.put("successCount", success.size());
		d.put("hadSignup", mine != null);
		d.put("hadSignupSuccess", mine != null && mine.getBooleanValue("success"));
		int written = 0;
		List<JSONObject> reports = trialReports(post.getLongValue("postId"));
		for (JSONObject rep : reports) {
			if (rep.getLongValue("publisherId") == r.uid) {
				written++;
			}
		}
		d.put("isWriteTrial", written);
		d.put("trialPosts", views(reports, r.uid));
		if (post.getJSONArray("votingList") != null) {
			JSONArray votes = new JSONArray();
			for (JSONObject opt : list(post.getJSONArray("votingList"))) {
				JSONObject v = copy(opt);
				int n = 0;
				for (JSONObject vote : records("votes", post)) {
					if (vote.getLongValue("detId") == opt.getLongValue("detId")) {
						n++;
					}
				}
				v.put("votCount", n);
				v.put("isSelected", mine != null && mine.getLongValue("detId") == opt.getLongValue("detId") ? 1 : 0);
				votes.add(v);
			}
			d.put("votingList", votes);
		}
		return ok(d);
	}

	private Reply addComment(Req r) {
		JSONObject post = post(r.l("postId"));
		if (post == null || post.getIntValue("delFlag") == 1) {
			return fail("帖子不存在");
		}
		if (r.user.getIntValue("banToPost") == 1) {
			return fail("您已被禁言");
		}
		String text = String.valueOf(r.s("commText"));
		if (sensitive(text)) {
			return fail(null, "existSensitiveWords");
		}
		text = pictures(text, store(r));
		JSONObject c = new JSONObject(true);
		c.put("commId", nextId(arr("comments"), "commId"));
		c.put("postId", post.getLongValue("postId"));
		c.put("postType", r.i("postType"));
		c.put("commPublisherId", r.uid);
		c.put("commText", text);
		c.put("commPosition", r.s("commPosition"));
		c.put("commTime", fmt(System.currentTimeMillis(), ISO));
		arr("comments").add(c);
		notify(post.getLongValue("publisherId"), r.uid, "<user>评论了你的帖子<postname>", post);
		Reply rep = ok(one("commId", c.get("commId")));
		rep.score = award(r.user, "comment", "评论+<youdou>游豆");
		return rep;
	}

	private Reply sendPost(Req r) {
		if (r.user.getIntValue("banToPost") == 1) {
			return fail("您已被禁言");
		}
		if (sensitive(r.s("postTitle") + " " + r.s("postText"))) {
			return fail(null, "existSensitiveWords");
		}
		JSONObject p = new JSONObject(true);
		p.put("postId", nextId(arr("posts"), "postId"));
		p.put("postType", 0);
		p.put("postSource", r.uid < 0 ? 2 : 0);
		p.put("publisherId", r.uid);
		p.put("postTitle", r.s("postTitle"));
		p.put("postAbstract", r.s("postAbstract"));
		List<String> photos = store(r);
		p.put("postText", pictures(r.s("postText"), photos));
		p.put("postPosition", r.s("postPosition"));
		p.put("postPhoto", String.join(",", photos));
		p.put("publishTime", fmt(System.currentTimeMillis(), ISO));
		p.put("isHot", "0");
		p.put("isHighlight", "0");
		p.put("delFlag", 0);
		long trial = r.l("trailPostId");
		if (trial > 0) {
			p.put("trailPostId", trial);
			p.put("isTrialReport", "1");
		} else {
			p.put("isTrialReport", "0");
			p.put("tagsId", r.s("tagsId"));
		}
		arr("posts").add(p);
		Reply rep = ok(one("postId", p.get("postId")));
		rep.score = award(r.user, "send_post", "发帖+<youdou>游豆");
		return rep;
	}

	/** Likes and favorites: on adds a record for (user, post), off removes it. */
	private Reply toggle(Req r, String table, boolean on, String message) {
		JSONObject post = post(r.l("postId"));
		if (post == null) {
			return fail("帖子不存在");
		}
		JSONObject mine = mine(table, post, r.uid);
		if (on && mine == null) {
			arr(table).add(rec(r.uid, post.getLongValue("postId"), null, null));
			if (message != null) {
				notify(post.getLongValue("publisherId"), r.uid, message, post);
			}
		} else if (!on && mine != null) {
			arr(table).remove(mine);
		}
		return ok(null);
	}

	/** registerActivity / trialActivity / activityReportDetail: the form the seed keeps on the post. */
	private Reply form(Req r, String key) {
		JSONObject post = post(r.l("postId"));
		if (post == null || post.get(key) == null) {
			return fail("活动不存在");
		}
		return ok(post.get(key));
	}

	/** addActivitySignup / addTrialReceive: a cash fee needs a paid key, a bean fee is taken from the balance. */
	private Reply join(Req r, String formKey, String idKey, String table, String valueKey) {
		String reqId = formKey.equals("register") ? "regId" : "trailId";
		JSONObject post = null;
		for (JSONObject p : list(arr("posts"))) {
			if (p.getJSONObject(formKey) != null && p.getJSONObject(formKey).getLongValue(idKey) == r.l(reqId)) {
				post = p;
			}
		}
		if (post == null) {
			return fail("活动不存在");
		}
		JSONObject form = post.getJSONObject(formKey);
		if (ended(post)) {
			return fail("活动已结束");
		}
		if (mine(table, post, r.uid) != null) {
			return fail(formKey.equals("register") ? "您已报名" : "您已申请");
		}
		boolean cash = formKey.equals("register") ? form.getIntValue("isCharge") == 1
				: form.getIntValue("isPay") == 1 && form.getIntValue("payType") == 1;
		boolean beans = formKey.equals("register") ? form.getIntValue("isCharge") == 0
				: form.getIntValue("isPay") == 1 && form.getIntValue("payType") == 0;
		if (cash) {
			boolean paid = false;
			for (JSONObject pay : list(arr("payments"))) {
				paid |= pay.getLongValue("userId") == r.uid && pay.getLongValue("actId") == form.getLongValue("actId") && pay.getBooleanValue("paid");
			}
			if (!paid) {
				return fail("未支付");
			}
		}
		int score = beans ? (int) form.getDoubleValue(formKey.equals("register") ? "amount" : "payAmount") : 0;
		if (score > r.user.getIntValue("communityPointBalance")) {
			return fail("游豆不足");
		}
		r.user.put("communityPointBalance", r.user.getIntValue("communityPointBalance") - score);
		JSONObject rec = rec(r.uid, post.getLongValue("postId"), valueKey, r.s(valueKey));
		rec.put(idKey, r.l(reqId));
		rec.put("isPay", r.s("isPay"));
		rec.put("score", score);
		rec.put("success", formKey.equals("register"));
		arr(table).add(rec);
		return ok(null);
	}

	// ---------------------------------------------------------------- community state helpers

	private List<JSONObject> feed(Req r) {
		String tags = String.valueOf(r.s("tagsId"));
		boolean activities = tags.contains("活动");
		return views(page(posts(p -> {
			if (activities) {
				return isActivity(p) && (r.i("cityFlag") == 0) == isPlatform(p);
			}
			if (!blank(tags.replace(",", "")) && !anyTag(p, tags)) {
				return false;
			}
			if ("1".equals(r.s("isHot")) && !"1".equals(p.getString("isHot"))) {
				return false;
			}
			if ("1".equals(r.s("isHighlight")) && !"1".equals(p.getString("isHighlight"))) {
				return false;
			}
			if ("1".equals(r.s("isTrialReport")) && !"1".equals(p.getString("isTrialReport"))) {
				return false;
			}
			return r.i("cityFlag") != 1 || samePlace(p.getString("postPosition"), r.s("postPosition"));
		}), r.i("currentCount"), 10), r.uid);
	}

	/** Live posts, pinned first, newest first. */
	private List<JSONObject> posts(java.util.function.Predicate<JSONObject> keep) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : list(arr("posts"))) {
			if (p.getIntValue("delFlag") != 1 && keep.test(p)) {
				out.add(p);
			}
		}
		out.sort(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("isTop"))
				.thenComparing((JSONObject p) -> String.valueOf(p.getString("publishTime")), Comparator.reverseOrder()));
		return out;
	}

	/** A post as the lists read it: counts, the viewer's like/favorite, the publisher, and the cp* keys of channel lists. */
	private JSONObject view(JSONObject post, long viewer) {
		JSONObject v = copy(post);
		for (String k : new String[]{"register", "trial", "reportForm", "votingList"}) {
			v.remove(k);
		}
		long id = post.getLongValue("postId");
		v.put("likeRate", count("likes", post));
		v.put("favorite", count("favorites", post));
		v.put("comments", count("comments", post));
		v.put("share", count("shares", post));
		v.put("isLike", String.valueOf(mine("likes", post, viewer) != null));
		v.put("isFavorite", String.valueOf(mine("favorites", post, viewer) != null));
		v.put("relTime", post.getString("publishTime"));
		v.put("delFlag", post.getIntValue("delFlag"));
		if (!v.containsKey("postSource")) {
			v.put("postSource", 0);
		}
		String table = table(post);
		v.put("actNnt", table == null ? 0 : records(table, post).size());
		if (post.getJSONObject("trial") != null) {
			v.put("hadCount", post.getJSONObject("trial").getIntValue("trailNumber"));
		}
		if (post.getString("endDate") != null) {
			v.put("actState", ended(post) ? 1 : 0);
			v.put("zendDate", post.getString("endDate"));
		}
		JSONObject u = user(post.getLongValue("publisherId"));
		if (u != null) {
			JSONObject pub = userView(u, viewer);
			v.put("publisher", pub);
			v.put("userId", pub.get("userId"));
			v.put("name", pub.get("name"));
			v.put("userName", pub.get("name"));
			v.put("photo", pub.get("photo"));
			v.put("mendianId", pub.get("mendianId"));
		}
		v.put("cpId", id);
		v.put("cpTitle", post.getString("postTitle"));
		v.put("cpAbstract", post.getString("postAbstract"));
		v.put("cpText", post.getString("postText"));
		String photo = post.getString("postPhoto");
		v.put("cpImage", blank(photo) ? null : photo.split(",")[0]);
		return v;
	}

	private List<JSONObject> views(List<JSONObject> posts, long viewer) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : posts) {
			out.add(view(p, viewer));
		}
		return out;
	}

	private JSONObject userView(JSONObject u, long viewer) {
		JSONObject v = new JSONObject(true);
		long id = u.getLongValue("userId");
		v.put("userId", id);
		for (String k : new String[]{"name", "photo", "level", "mendianId", "medalCount", "banToPost", "communityPointBalance", "communityPoint"}) {
			v.put(k, u.get(k));
		}
		int fans = 0, follows = 0;
		for (JSONObject f : list(arr("follows"))) {
			fans += f.getLongValue("followId") == id ? 1 : 0;
			follows += f.getLongValue("userId") == id ? 1 : 0;
		}
		v.put("fansCount", fans);
		v.put("followCount", follows);
		v.put("isAttention", follow(viewer, id) != null);
		return v;
	}

	/** seachType 2 released, 3 collected, 4 commented, otherwise all of them. */
	private List<JSONObject> spacePosts(long userId, int seachType) {
		return posts(p -> {
			boolean released = p.getLongValue("publisherId") == userId;
			boolean collected = mine("favorites", p, userId) != null;
			boolean commented = false;
			for (JSONObject c : records("comments", p)) {
				commented |= c.getLongValue("commPublisherId") == userId;
			}
			return seachType == 2 ? released : seachType == 3 ? collected : seachType == 4 ? commented : released || collected || commented;
		});
	}

	/** activityType 1: activities the user published; 0: those published or joined. */
	private List<JSONObject> myActivities(long userId, int activityType) {
		return posts(p -> isActivity(p) && (p.getLongValue("publisherId") == userId
				|| (activityType == 0 && table(p) != null && mine(table(p), p, userId) != null)));
	}

	private List<JSONObject> followedPosts(long userId) {
		return posts(p -> follow(userId, p.getLongValue("publisherId")) != null);
	}

	private List<JSONObject> trialReports(long postId) {
		return posts(p -> p.getLongValue("trailPostId") == postId && postId != 0);
	}

	private List<JSONObject> comments(long postId, boolean hostOnly) {
		JSONObject post = post(postId);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : list(arr("comments"))) {
			if (c.getLongValue("postId") == postId && (!hostOnly || post == null
					|| c.getLongValue("commPublisherId") == post.getLongValue("publisherId"))) {
				JSONObject v = copy(c);
				JSONObject u = user(c.getLongValue("commPublisherId"));
				v.put("publisher", u == null ? null : userView(u, 0));
				out.add(v);
			}
		}
		out.sort(Comparator.comparingLong((JSONObject c) -> -c.getLongValue("commId")));
		return out;
	}

	private static String table(JSONObject post) {
		return post.getJSONArray("votingList") != null ? "votes" : post.get("register") != null ? "signups"
				: post.get("trial") != null ? "trials" : null;
	}

	private List<JSONObject> records(String table, JSONObject post) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list(arr(table))) {
			if (o.getLongValue("postId") == post.getLongValue("postId")) {
				out.add(o);
			}
		}
		return out;
	}

	private int count(String table, JSONObject post) {
		return records(table, post).size();
	}

	private JSONObject mine(String table, JSONObject post, long userId) {
		for (JSONObject o : records(table, post)) {
			if (o.getLongValue(table.equals("comments") ? "commPublisherId" : "userId") == userId) {
				return o;
			}
		}
		return null;
	}

	private JSONObject follow(long userId, long followId) {
		for (JSONObject f : list(arr("follows"))) {
			if (f.getLongValue("userId") == userId && f.getLongValue("followId") == followId) {
				return f;
			}
		}
		return null;
	}

	private JSONObject rec(long userId, long postId, String key, Object value) {
		JSONObject o = new JSONObject(true);
		o.put("userId", userId);
		if (postId != 0) {
			o.put("postId", postId);
		}
		if (key != null) {
			o.put(key, value);
		}
		o.put("time", fmt(System.currentTimeMillis(), ISO));
		return o;
	}

	private void notify(long to, long from, String text, JSONObject post) {
		if (to == 0 || to == from || user(to) == null) {
			return;
		}
		JSONObject m = new JSONObject(true);
		m.put("toUserId", to);
		m.put("userId", from);
		m.put("msgText", text);
		m.put("msgTime", fmt(System.currentTimeMillis(), ISO));
		m.put("ydNumber", 0);
		if (post != null) {
			m.put("postTitle", post.getString("postTitle"));
			m.put("postId", post.getLongValue("postId"));
			m.put("postType", post.getIntValue("postType"));
		}
		arr("personMessages").add(m);
	}

	private JSONObject award(JSONObject user, String rule, String template) {
		int score = obj("scoreRules").getIntValue(rule);
		if (score == 0) {
			return null;
		}
		user.put("communityPointBalance", user.getIntValue("communityPointBalance") + score);
		user.put("communityPoint", user.getIntValue("communityPoint") + score);
		JSONObject s = new JSONObject(true);
		s.put("template", template);
		s.put("score", score);
		return s;
	}

	/** Keeps the uploaded files and returns their URLs, in part order. */
	private List<String> store(Req r) {
		List<String> urls = new ArrayList<String>();
		for (Part f : r.files) {
			String key = "upload/" + (uploads.size() + 1) + "-" + f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
			uploads.put(key, f.data);
			urls.add(base + key);
		}
		return urls;
	}

	/** Fills the text's src-less {@code <img size='w,h'/>} placeholders with the uploaded URLs, in order; extra URLs go at the end. */
	private static String pictures(String text, List<String> urls) {
		for (String u : urls) {
			Matcher m = Pattern.compile("<img (?![^>]*src=)").matcher(text);
			text = m.find() ? text.substring(0, m.start()) + "<img src='" + u + "' " + text.substring(m.end())
					: text + "<img src='" + u + "'/>";
		}
		return text;
	}

	private boolean sensitive(String text) {
		for (Object w : arr("sensitiveWords")) {
			if (text != null && text.contains(String.valueOf(w))) {
				return true;
			}
		}
		return false;
	}

	private Set<Long> channelTree(long root) {
		Set<Long> ids = new HashSet<Long>(Collections.singleton(root));
		for (int pass = 0; pass < 3; pass++) {
			for (JSONObject ch : list(arr("channels"))) {
				if (ids.contains(ch.getLongValue("pId"))) {
					ids.add(ch.getLongValue("id"));
				}
			}
		}
		return ids;
	}

	private JSONObject post(long id) {
		return find(arr("posts"), "postId", id);
	}

	private JSONObject user(long id) {
		return id == 0 ? null : find(arr("users"), "userId", id);
	}

	static boolean isActivity(JSONObject p) {
		int t = p.getIntValue("postType");
		return t >= 2 && t <= 4;
	}

	static boolean isPlatform(JSONObject p) {
		int s = p.getIntValue("postSource");
		return s == 1 || s == 4;
	}

	static boolean ended(JSONObject p) {
		try {
			String end = p.getString("endDate");
			return end != null && parse(end).getTime() < System.currentTimeMillis();
		} catch (ParseException e) {
			return false;
		}
	}

	static boolean anyTag(JSONObject p, String tags) {
		List<String> mine = Arrays.asList(String.valueOf(p.getString("tagsId")).split(","));
		for (String t : tags.split(",")) {
			if (!t.isEmpty() && mine.contains(t)) {
				return true;
			}
		}
		return false;
	}

	static boolean matches(JSONObject p, String text) {
		return blank(text) || (p.getString("postTitle") + p.getString("postAbstract") + p.getString("postText")).contains(text);
	}

	/** Positions read "province|city"; a trailing "_0" hides the place. */
	static boolean samePlace(String a, String b) {
		if (a == null || b == null || a.endsWith("_0")) {
			return false;
		}
		String[] x = a.split("\\|"), y = b.split("\\|");
		return x.length > 1 && y.length > 1 ? x[1].equals(y[1]) : a.equals(b);
	}

	static boolean blankOrAll(String s) {
		return blank(s) || s.equals("全国");
	}

	// ---------------------------------------------------------------- merchant helpers

	private boolean client(Req r) {
		JSONObject c = mo("client");
		return c.getString("client_id").equals(r.s("client_id")) && c.getString("client_secret").equals(r.s("client_secret"));
	}

	private static JSONObject oauth(String access, JSONObject tok) {
		JSONObject o = new JSONObject(true);
		o.put("access_token", access);
		o.put("expires_in", "7200");
		o.put("refresh_token", tok.getString("refresh_token"));
		return o;
	}

	private static JSONObject code(String code, String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("msg", msg);
		o.put("data", data);
		return o;
	}

	private List<JSONObject> shop(Req r, String table) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list(m(table))) {
			if (r.account == null || !o.containsKey("shop_id") || o.getString("shop_id").equals(r.account.getString("shop_id"))) {
				out.add(o);
			}
		}
		return out;
	}

	private JSONObject order(Req r) {
		for (JSONObject o : shop(r, "orders")) {
			if (o.getString("tid").equals(r.s("tid"))) {
				return o;
			}
		}
		return null;
	}

	/** A merchant record as replied, without the shop it belongs to. */
	private static JSONObject bare(JSONObject o) {
		JSONObject v = copy(o);
		v.remove("shop_id");
		return v;
	}

	/** An order as replied: itemnum is the sum of the goods' num. */
	private static JSONObject order(JSONObject o) {
		JSONObject v = bare(o);
		int n = 0;
		for (Object g : o.getJSONArray("order")) {
			n += ((JSONObject) g).getIntValue("num");
		}
		v.put("itemnum", String.valueOf(n));
		return v;
	}

	/** page_no / page_size when both are numbers; everything otherwise. */
	private static List<JSONObject> paged(List<JSONObject> list, Req r) {
		int no = r.i("page_no"), size = r.i("page_size");
		return no > 0 && size > 0 ? page(list, (no - 1) * size, size) : list;
	}

	// ---------------------------------------------------------------- small helpers

	private JSONArray arr(String key) {
		JSONArray a = state.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			state.put(key, a);
		}
		return a;
	}

	private JSONObject obj(String key) {
		JSONObject o = state.getJSONObject(key);
		if (o == null) {
			o = new JSONObject(true);
			state.put(key, o);
		}
		return o;
	}

	/** Merchant tables: tokens, banks and client are objects, the rest arrays. */
	private JSONObject mo(String key) {
		JSONObject mer = obj("merchant");
		if (mer.getJSONObject(key) == null) {
			mer.put(key, new JSONObject(true));
		}
		return mer.getJSONObject(key);
	}

	private JSONArray m(String key) {
		JSONObject mer = obj("merchant");
		if (mer.getJSONArray(key) == null) {
			mer.put(key, new JSONArray());
		}
		return mer.getJSONArray(key);
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : a) {
			out.add((JSONObject) o);
		}
		return out;
	}

	static List<JSONObject> filter(JSONArray a, java.util.function.Predicate<JSONObject> keep) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list(a)) {
			if (keep.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	static JSONObject find(JSONArray a, String key, Object value) {
		for (JSONObject o : list(a)) {
			Object v = o.get(key);
			if (v != null && value != null && (v instanceof Number && value instanceof Number
					? ((Number) v).longValue() == ((Number) value).longValue() : v.toString().equals(value.toString()))) {
				return o;
			}
		}
		return null;
	}

	static <T> List<T> page(List<T> list, int offset, int size) {
		offset = Math.max(0, offset);
		return offset >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(offset, Math.min(list.size(), offset + size)));
	}

	static long nextId(JSONArray a, String key) {
		long max = 0;
		for (JSONObject o : list(a)) {
			max = Math.max(max, o.getLongValue(key));
		}
		return max + 1;
	}

	static JSONObject one(String key, Object value) {
		JSONObject o = new JSONObject(true);
		o.put(key, value);
		return o;
	}

	static JSONObject copy(JSONObject o) {
		JSONObject c = new JSONObject(true);
		c.putAll(o);
		return c;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty() || s.equals("null");
	}

	static boolean eq(String a, String b) {
		return String.valueOf(a).equals(String.valueOf(b));
	}

	static Reply ok(Object data) {
		Reply r = new Reply();
		r.ok = true;
		r.data = data;
		return r;
	}

	static Reply fail(String error) {
		return fail(error, null);
	}

	static Reply fail(String error, Object data) {
		Reply r = new Reply();
		r.error = error;
		r.data = data;
		return r;
	}

	static String fmt(long millis, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(CN);
		return f.format(new Date(millis));
	}

	static Date parse(String s) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat(s.contains("T") ? ISO : "yyyy-MM-dd'+08:00'", Locale.US);
		f.setTimeZone(CN);
		return f.parse(s);
	}
}
