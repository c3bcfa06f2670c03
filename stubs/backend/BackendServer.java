// Stand-in for the app's backend (the PHP server behind utils/HttpUrl, which can't be had): a small
// HTTP server on 127.0.0.1 answering admin.php?m=getJson&a=index&type=…, admin.php?m=getJson&a=newpwd,
// api.php?m=Grab&a=grab|index|rank|userpoint and api.php?m=Version&a=index with the JSON keys HttpManager
// reads ("Code" "1" on success, "msg" otherwise), each reply computed from the request and the data it
// keeps (seeded from stubs/backend/seed.json). It also serves the pictures, pages, uploads and apk its
// replies point to, under /files/.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
	private static final String[] USER_KEYS = { "id", "userId", "invitation", "nickName", "headPicture",
			"balance", "gender", "birthday", "state", "phoneTel" };
	private static final String[] TASK_KEYS = { "taskId", "title", "picture", "intescore", "questionId",
			"question", "answerOne", "answerOneId", "answerTwo", "answerTwoId", "trues", "content" };

	/** One request: query and form fields in p, uploaded file parts in files. */
	private static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		String get(String k) {
			return p.containsKey(k) ? p.get(k) : "";
		}
	}

	private interface Route {
		JSONObject handle(Req r);
	}

	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final List<JSONObject> users, tasks, hongbaos, grabs, activities, orders, help, history,
			versions, addresses;
	private final JSONObject pages, texts;
	private final JSONArray guide;
	private final Map<String, List<String>> cities = new HashMap<String, List<String>>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Set<String>> answered = new HashMap<String, Set<String>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private BackendServer(int port, String seedPath) throws IOException {
		JSONObject s = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), UTF_8));
		users = rows(s, "users");
		tasks = rows(s, "tasks");
		hongbaos = rows(s, "hongbao");
		grabs = rows(s, "grabs");
		activities = rows(s, "activities");
		orders = rows(s, "orders");
		help = rows(s, "help");
		history = rows(s, "history");
		versions = rows(s, "versions");
		addresses = rows(s, "addresses");
		pages = s.getJSONObject("pages");
		texts = s.getJSONObject("texts");
		guide = s.getJSONArray("guide");
		JSONObject c = s.getJSONObject("cities");
		for (String k : c.keySet()) {
			cities.put(k, new ArrayList<String>(c.getJSONArray(k).toJavaList(String.class)));
		}
		routes();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts on 127.0.0.1 (port 0: a free port) with the seed at stubs/backend/seed.json (or -Dbackend.seed). */
	public static BackendServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		return new BackendServer(port, System.getProperty("backend.seed", "stubs/backend/seed.json"));
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	// ---- for tests: add rows, read state ----

	public synchronized JSONObject addUser(String phone, String pwd, String payPwd, int balance) {
		String id = nextId(users, "id");
		JSONObject u = row("id", id, "phoneTel", phone, "pwd", pwd, "payPwd", payPwd == null ? "" : payPwd,
				"balance", balance, "nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
				"gender", "保密", "birthday", "", "headPicture", "pic/head" + id + ".png", "invitation",
				"QQ" + (100000 + Integer.parseInt(id)));
		users.add(u);
		return u;
	}

	/** The live row of the user with this phone (balance, pwd, payPwd, headPicture, …), or null. */
	public synchronized JSONObject user(String phone) {
		return find(users, "phoneTel", phone);
	}

	/** The code getCode last made for this phone. */
	public synchronized String code(String phone) {
		return codes.get(phone);
	}

	/** The user's frequent cities, latest first (precity keeps them). */
	public synchronized List<String> cities(String userId) {
		return new ArrayList<String>(cities.getOrDefault(userId, new ArrayList<String>()));
	}

	public synchronized JSONObject addActivity(String city, String title) {
		String id = nextId(activities, "taskId");
		JSONObject a = row("taskId", id, "city", city, "title", title, "picture", "pic/activity" + id + ".png",
				"content", makePage("activity" + id, title, city));
		activities.add(a);
		return a;
	}

	public synchronized JSONObject addOrder(String userId, String title, int integral, int number) {
		String id = nextId(orders, "orderId");
		JSONObject o = row("orderId", id, "userId", userId, "orderNumber", "QQ" + System.currentTimeMillis() + id,
				"orderTime", now(), "orderState", "1", "companyName", "球球商城", "orderTitle", title, "proPic",
				"pic/product" + id + ".png", "integral", String.valueOf(integral), "number", String.valueOf(number),
				"spec", new JSONArray());
		orders.add(o);
		return o;
	}

	public synchronized void setVersion(int code, String name, String info) {
		versions.add(row("version_code", code, "version_name", name, "version_info", info, "apk",
				"apk/qiuqiu_" + name + ".apk"));
	}

	public synchronized void removeVersion(int code) {
		versions.removeIf(v -> v.getIntValue("version_code") == code);
	}

	// ---- the URLs ----

	private void routes() {
		on("getJson.index.Login", r -> {
			JSONObject u = find(users, "phoneTel", r.get("userTel"));
			if (u == null || !u.getString("pwd").equals(r.get("userPsw"))) {
				return fail("手机号或密码错误");
			}
			return ok("userInfo", userJson(u));
		});
		on("getJson.index.getCode", r -> {
			if (!r.get("userTel").matches("\\d{11}")) {
				return fail("手机号不正确");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(r.get("userTel"), code);
			return ok("getCode", code);
		});
		on("getJson.index.userAdd", r -> {
			String tel = r.get("userTel");
			if (!r.get("identifyCode").equals(codes.get(tel))) {
				return fail("验证码错误");
			}
			if (find(users, "phoneTel", tel) != null) {
				return fail("该手机号已注册");
			}
			if (r.get("userPsw").isEmpty()) {
				return fail("请输入密码");
			}
			codes.remove(tel);
			addUser(tel, r.get("userPsw"), "", 0);
			return ok();
		});
		on("getJson.index.getPwd", r -> {
			JSONObject u = find(users, "phoneTel", r.get("userTel"));
			if (u == null || r.get("loginPwd").isEmpty()) {
				return fail("该手机号未注册");
			}
			if (!r.get("identifyCode").equals(codes.get(r.get("userTel")))) {
				return fail("验证码错误");
			}
			codes.remove(r.get("userTel"));
			u.put("pwd", r.get("loginPwd"));
			return ok();
		});
		on("getJson.index.userInfo", r -> {
			JSONObject u = find(users, "id", r.get("userId"));
			return u == null ? fail("用户不存在") : ok("userInfo", userJson(u));
		});
		on("getJson.index.userEdit", r -> {
			JSONObject u = find(users, "id", r.get("userId"));
			JSONObject other = find(users, "phoneTel", r.get("NewuserTel"));
			if (u == null || r.get("NewuserTel").isEmpty() || other != null && other != u) {
				return fail("手机号不可用");
			}
			String g = r.get("gender");
			u.put("nickName", r.get("nickName"));
			u.put("phoneTel", r.get("NewuserTel"));
			u.put("gender", g.equals("0") ? "男" : g.equals("1") ? "女" : "保密");
			u.put("birthday", r.get("birthday"));
			return ok();
		});
		on("getJson.index.headPicture", r -> {
			JSONObject u = find(users, "id", r.get("userId"));
			byte[] f = r.files.get("headPic");
			if (u == null || f == null || f.length == 0) {
				return fail("上传失败");
			}
			String path = "upload/head" + u.getString("id") + "_" + (uploads.size() + 1) + ".jpg";
			uploads.put(path, f);
			u.put("headPicture", path);
			return ok("headPicture", abs(path));
		});
		on("getJson.index.payPwd", r -> {
			JSONObject u = find(users, "id", r.get("userId"));
			String pwd = r.get("payPwd");
			if (u == null || !pwd.matches("\\d{6}") || !pwd.equals(r.get("rePwd"))) {
				return fail("支付密码须为两次相同的6位数字");
			}
			u.put("payPwd", pwd);
			return ok();
		});
		on("getJson.index.payNumberModify", r -> {
			JSONObject u = find(users, "id", r.get("userId"));
			if (u == null || u.getString("payPwd").isEmpty() || !u.getString("payPwd").equals(r.get("oldPwd"))) {
				return fail("原支付密码错误");
			}
			if (!r.get("newPwd").matches("\\d{6}")) {
				return fail("支付密码须为6位数字");
			}
			u.put("payPwd", r.get("newPwd"));
			return ok();
		});
		on("getJson.newpwd", r -> {
			JSONObject u = find(users, "id", r.get("userId"));
			if (u == null) {
				return fail("用户不存在");
			}
			if (!r.get("newpwd").matches("\\d{6}")) {
				return fail("支付密码须为6位数字");
			}
			if (!r.get("newpwd").equals(r.get("repwd"))) {
				return fail("两次密码不一致");
			}
			if (!r.get("identifyCode").equals(codes.get(u.getString("phoneTel")))) {
				return fail("验证码错误");
			}
			codes.remove(u.getString("phoneTel"));
			u.put("payPwd", r.get("newpwd"));
			return ok();
		});
		on("getJson.index.present", r -> {
			JSONObject u = find(users, "id", r.get("userId"));
			if (u == null) {
				return fail("用户不存在");
			}
			if (u.getString("payPwd").isEmpty()) {
				return fail("请先设置支付密码");
			}
			if (!md5(u.getString("payPwd")).equals(r.get("payPwd"))) {
				return fail("支付密码错误");
			}
			int n = toInt(r.get("integral"), 0);
			if (n <= 0) {
				return fail("积分数不正确");
			}
			List<JSONObject> to = new ArrayList<JSONObject>();
			for (String tel : r.get("otherTel").split("\\*")) {
				JSONObject o = find(users, "phoneTel", tel.trim());
				if (o == null) {
					return fail("用户不存在：" + tel);
				}
				to.add(o);
			}
			if (u.getIntValue("balance") < n * to.size()) {
				return fail("积分不足");
			}
			for (JSONObject o : to) {
				move(u, -n, "赠送给" + o.getString("phoneTel"));
				move(o, n, "收到" + u.getString("phoneTel") + "的赠送");
			}
			return ok();
		});
		on("getJson.index.scoreList", r -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (int i = history.size() - 1; i >= 0; i--) {
				if (history.get(i).getString("userId").equals(r.get("userId"))) {
					l.add(history.get(i));
				}
			}
			return ok("scoreList", out(page(l, r.get("p"), 10), "detail", "time"));
		});
		on("getJson.index.integralList", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject t : page(tasks, r.get("page"), 10)) {
				a.add(pick(t, "taskId", "title", "picture", "intescore").fluentPut("answercount",
						String.valueOf(answered(t).size())));
			}
			return a.isEmpty() ? fail("没有任务了") : ok("integralList", a);
		});
		on("getJson.index.taskInfo", r -> {
			JSONObject t = find(tasks, "taskId", r.get("taskId"));
			return t == null ? fail("任务不存在") : ok("task", pick(t, TASK_KEYS));
		});
		on("getJson.index.questionPost", r -> {
			JSONObject u = find(users, "id", r.get("userId"));
			JSONObject t = find(tasks, "taskId", r.get("taskId"));
			if (u == null || t == null) {
				return fail("任务不存在");
			}
			if (!answered(t).add(u.getString("id"))) {
				return fail("您已经答过这道题了");
			}
			if (!t.getString("trues").equals(r.get("answer"))) {
				return ok("myAnswer", row("integralNumer", "0", "answer", false));
			}
			int n = t.getIntValue("intescore");
			move(u, n, "答题：" + t.getString("title"));
			return ok("myAnswer", row("integralNumer", String.valueOf(n), "answer", true));
		});
		on("getJson.index.activityList", r -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject a : activities) {
				if (city(a.getString("city")).equals(city(r.get("city")))) {
					l.add(a);
				}
			}
			l = page(l, r.get("page"), 10);
			return l.isEmpty() ? fail("没有活动了") : ok("activity", out(l, "taskId", "title", "picture", "city"));
		});
		on("getJson.index.marketInfo", r -> {
			JSONObject a = find(activities, "taskId", r.get("taskId"));
			return a == null ? fail("活动不存在") : ok("task", pick(a, "taskId", "title", "picture", "content"));
		});
		on("getJson.index.orderList", r -> {
			List<JSONObject> l = page(filter(orders, "userId", r.get("userId")), r.get("page"), 10);
			return l.isEmpty() ? fail("没有订单了") : ok("orderInfo", out(l, "orderId", "orderNumber", "orderTime",
					"orderState", "companyName", "orderTitle", "proPic", "integral", "number", "spec"));
		});
		on("getJson.index.orderdel", r -> orders.remove(find(orders, "orderId", r.get("orderId"))) ? ok()
				: fail("订单不存在"));
		on("getJson.index.helpCenter", r -> ok("qeustionList", out(help, "questionId", "question")));
		on("getJson.index.helpContent", r -> {
			JSONObject h = find(help, "questionId", r.get("questionId"));
			return h == null ? fail("问题不存在") : ok("questionInfo", pick(h, "questionId", "question", "content"));
		});
		on("getJson.index.withUs", r -> ok("withUs", texts.getString("withUs")));
		on("getJson.index.registAgree", r -> ok("regist", row("regist", texts.getString("regist"))));
		on("getJson.index.precity", r -> {
			String c = r.get("cityName").trim();
			if (c.isEmpty()) {
				return fail("城市为空");
			}
			List<String> l = cities.computeIfAbsent(r.get("userId"), k -> new ArrayList<String>());
			l.remove(c);
			l.add(0, c);
			return ok();
		});
		on("getJson.index.precitylist", r -> ok("cityName", new JSONArray(new ArrayList<Object>(
				cities.getOrDefault(r.get("userId"), new ArrayList<String>())))));
		on("getJson.index.address", r -> {
			JSONObject a = find(addresses, "userId", r.get("userId"));
			return a == null ? fail("没有地址") : ok("orderInfo", a);
		});
		on("getJson.index.adressEdit", r -> {
			if (find(users, "id", r.get("userId")) == null) {
				return fail("用户不存在");
			}
			JSONObject a = find(addresses, "userId", r.get("userId"));
			if (a == null) {
				addresses.add(a = new JSONObject());
			}
			for (String k : new String[] { "userId", "consignee", "phoneNumber", "postCode", "street",
					"addressInfo", "province", "city", "area" }) {
				if (r.p.containsKey(k)) {
					a.put(k, r.get(k));
				}
			}
			return ok();
		});
		on("getJson.index.guidePicture", r -> {
			JSONArray a = new JSONArray();
			for (Object g : guide) {
				a.add(abs((String) g));
			}
			return ok("picture", a);
		});
		on("Grab.grab", r -> {
			JSONObject h = null;
			for (JSONObject x : hongbaos) {
				if (h == null && x.getIntValue("status") == 1) {
					h = x;
				}
			}
			if (h == null && !hongbaos.isEmpty()) {
				h = hongbaos.get(hongbaos.size() - 1);
			}
			return h == null ? fail("暂无红包")
					: ok("info", pick(h, "id", "title", "pic", "image", "url", "status"), "msg", status(h));
		});
		on("Grab.index", r -> {
			JSONObject u = find(users, "id", r.get("uid"));
			JSONObject h = find(hongbaos, "id", r.get("gid"));
			if (u == null || h == null) {
				return fail("红包不存在");
			}
			for (JSONObject g : grabs) {
				if (g.getString("gid").equals(h.getString("id")) && g.getString("uid").equals(u.getString("id"))) {
					return fail("您已经抢过这个红包了");
				}
			}
			if (h.getIntValue("status") != 1) {
				return fail(status(h));
			}
			int min = h.getIntValue("min");
			int n = min + random.nextInt(Math.max(min, h.getIntValue("max")) - min + 1);
			JSONObject g = row("gid", h.getString("id"), "uid", u.getString("id"), "point", String.valueOf(n),
					"create_time", now());
			grabs.add(g);
			move(u, n, "抢红包：" + h.getString("title"));
			return ok("info", grabJson(g));
		});
		on("Grab.rank", r -> {
			List<JSONObject> l = filter(grabs, "gid", r.get("gid"));
			l.sort((x, y) -> y.getIntValue("point") - x.getIntValue("point"));
			JSONArray a = new JSONArray();
			for (JSONObject g : page(l, r.get("page"), toInt(r.get("perpage"), 10))) {
				a.add(grabJson(g));
			}
			return a.isEmpty() ? fail("没有更多了") : ok("info", a);
		});
		on("Grab.userpoint", r -> {
			JSONObject u = find(users, "id", r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			List<JSONObject> l = filter(grabs, "uid", u.getString("id"));
			java.util.Collections.reverse(l);
			return ok("info", row("userNick", u.getString("nickName"), "headPicture", abs(u.getString("headPicture")),
					"point", out(page(l, r.get("page"), toInt(r.get("perpage"), 20)), "gid", "point", "create_time")));
		});
		on("Version.index", r -> {
			JSONObject best = null;
			for (JSONObject v : versions) {
				int c = v.getIntValue("version_code");
				if (c > toInt(r.get("code"), 0) && (best == null || c > best.getIntValue("version_code"))) {
					best = v;
				}
			}
			return best == null ? fail("已是最新版本") : ok("info", pick(best, "version_code", "version_name",
					"version_info").fluentPut("version_downurl", abs(best.getString("apk"))));
		});
	}

	private void on(String key, Route route) {
		routes.put(key, route);
	}

	private JSONObject userJson(JSONObject u) {
		JSONObject j = pick(u, USER_KEYS);
		j.put("userId", u.getString("id"));
		j.put("state", u.getString("payPwd").isEmpty() ? "0" : "1");
		return j;
	}

	private JSONObject grabJson(JSONObject g) {
		JSONObject u = find(users, "id", g.getString("uid"));
		return pick(g, "uid", "point", "create_time").fluentPut("userNick", u.getString("nickName"))
				.fluentPut("headPicture", abs(u.getString("headPicture")));
	}

	private String status(JSONObject h) {
		int s = h.getIntValue("status");
		return s == 1 ? "活动正在火热进行中" : s == 3 ? "活动即将开始" : "活动已结束";
	}

	/** Changes the balance and writes a point-history entry. */
	private void move(JSONObject u, int delta, String what) {
		u.put("balance", u.getIntValue("balance") + delta);
		history.add(row("userId", u.getString("id"), "detail",
				what + "，" + (delta > 0 ? "获得" : "支出") + Math.abs(delta) + "积分，余额" + u.getIntValue("balance"),
				"time", now()));
	}

	private Set<String> answered(JSONObject t) {
		return answered.computeIfAbsent(t.getString("taskId"), k -> new HashSet<String>());
	}

	private String makePage(String name, String title, String text) {
		String path = "page/" + name + ".html";
		pages.put(path, "<html><body><h3>" + title + "</h3><p>" + text + "</p></body></html>");
		return path;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body;
			String type = "application/json; charset=UTF-8";
			if (path.startsWith("/files/")) {
				String f = path.substring(7);
				synchronized (this) {
					body = file(f);
				}
				type = f.endsWith(".png") ? "image/png" : f.endsWith(".jpg") ? "image/jpeg"
						: f.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/html; charset=UTF-8";
			} else {
				Req r = new Req();
				form(ex.getRequestURI().getRawQuery(), r.p);
				String key = r.get("m") + "." + r.get("a") + (r.p.containsKey("type") ? "." + r.get("type") : "");
				byte[] in = ex.getRequestBody().readAllBytes();
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.startsWith("multipart/form-data")) {
					multipart(in, ct, r);
				} else {
					form(new String(in, UTF_8), r.p);
				}
				Route route = routes.get(key);
				synchronized (this) {
					body = route == null ? null : route.handle(r).toJSONString().getBytes(UTF_8);
				}
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private byte[] file(String path) throws IOException {
		if (uploads.containsKey(path)) {
			return uploads.get(path);
		}
		if (pages.containsKey(path)) {
			return pages.getString(path).getBytes(UTF_8);
		}
		if (path.matches("pic/[\\w.-]+\\.png")) {
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(path.hashCode() | 0xff000000));
			g.fillRect(0, 0, 96, 96);
			g.setColor(Color.WHITE);
			g.fillOval(24, 24, 48, 48);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		}
		for (JSONObject v : versions) {
			if (path.equals(v.getString("apk"))) {
				byte[] b = new byte[64 * 1024];
				byte[] name = ("qiuqiu " + v.getString("version_name") + " ").getBytes(UTF_8);
				for (int i = 0; i < b.length; i++) {
					b[i] = name[i % name.length];
				}
				return b;
			}
		}
		return null;
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		}
	}

	/** multipart/form-data: text parts into p, parts with a filename into files. */
	private static void multipart(byte[] in, String ct, Req r) {
		String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		for (String part : new String(in, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find()) {
				continue;
			}
			String data = part.substring(h + 4);
			byte[] bytes = (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(ISO_8859_1);
			if (part.substring(0, h).contains("filename=")) {
				r.files.put(m.group(1), bytes);
			} else {
				r.p.put(m.group(1), new String(bytes, UTF_8));
			}
		}
	}

	// ---- small helpers ----

	private static List<JSONObject> rows(JSONObject seed, String key) {
		return new ArrayList<JSONObject>(seed.getJSONArray(key).toJavaList(JSONObject.class));
	}

	private static JSONObject row(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JSONObject ok(Object... kv) {
		return row("Code", "1").fluentPutAll(row(kv));
	}

	private static JSONObject fail(String msg) {
		return row("Code", "0", "msg", msg);
	}

	/** Copies the keys; relative file paths (pic/, page/, upload/, apk/) become this server's URLs. */
	private JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) {
			Object v = from.get(k);
			o.put(k, v instanceof String ? abs((String) v) : v);
		}
		return o;
	}

	private JSONArray out(List<JSONObject> l, String... keys) {
		JSONArray a = new JSONArray();
		for (JSONObject o : l) {
			a.add(pick(o, keys));
		}
		return a;
	}

	private String abs(String v) {
		return v != null && v.matches("(pic|page|upload|apk)/.*") ? baseUrl() + "files/" + v : v;
	}

	private static JSONObject find(List<JSONObject> l, String key, String value) {
		for (JSONObject o : l) {
			if (o.getString(key) != null && o.getString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static List<JSONObject> filter(List<JSONObject> l, String key, String value) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject o : l) {
			if (value.equals(o.getString(key))) {
				r.add(o);
			}
		}
		return r;
	}

	/** Page n (from 1; 0 or missing counts as 1) of size rows. */
	private static List<JSONObject> page(List<JSONObject> l, String n, int size) {
		int from = (Math.max(1, toInt(n, 1)) - 1) * size;
		return from >= l.size() ? new ArrayList<JSONObject>()
				: new ArrayList<JSONObject>(l.subList(from, Math.min(l.size(), from + size)));
	}

	private static String nextId(List<JSONObject> l, String key) {
		int max = 0;
		for (JSONObject o : l) {
			max = Math.max(max, o.getIntValue(key));
		}
		return String.valueOf(max + 1);
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static String city(String c) {
		c = c == null ? "" : c.trim();
		return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
