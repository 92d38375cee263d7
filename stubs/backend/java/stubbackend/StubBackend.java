package stubbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend: one in-memory server on 127.0.0.1:80 and :443 answering every
 * host the app names (they all resolve here through stubs/backend/hosts). Routes by path only:
 * /api/v1.1/&lt;endpoint&gt; (looked up as "endpoint?action=x" first, then "endpoint"); other
 * paths by registered prefixes starting with "/". Replies {code, notify_text, detail}.
 */
public final class StubBackend {
	public static final String API = "/api/v1.1/";
	/** Host of the URLs this server hands out (uploads, APK). */
	public static final String BASE_URL = "http://www.service.example";

	public interface Handler {
		Resp handle(Req r) throws Exception;
	}

	public static final class Part {
		public final String filename, contentType;
		public final byte[] bytes;

		Part(String filename, String contentType, byte[] bytes) {
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	/** A parsed request: query + form (or multipart text) parameters, multipart files, the session's user. */
	public static final class Req {
		public String method, path, endpoint, cookie;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, Part> files = new HashMap<>();
		/** the signed-in user of the sid cookie, or null */
		public User user;

		public String p(String name) {
			return p(name, "");
		}

		public String p(String name, String def) {
			String v = params.get(name);
			return v == null ? def : v;
		}

		public int i(String name, int def) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public static final class Resp {
		public int status = 200;
		public String type = "application/json; charset=utf-8";
		public byte[] body;
		public final List<String[]> headers = new ArrayList<>();

		public Resp header(String name, String value) {
			headers.add(new String[] { name, value });
			return this;
		}
	}

	public static final class Upload {
		public String id, filename, ext, contentType, url;
		public boolean isImage;
		public byte[] bytes;
	}

	private static StubBackend instance;

	// ---- state (guarded by this: handlers run one at a time) ----
	public final Map<String, Handler> routes = new ConcurrentHashMap<>();
	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final Map<String, Integer> sessions = new HashMap<>();
	public final Map<String, String> smsCodes = new HashMap<>();
	public final Map<String, Upload> uploads = new HashMap<>();
	public final Map<String, Xuetuan> xuetuans = new LinkedHashMap<>();
	public final SecureRandom random = new SecureRandom();
	public int nextUserId = 10001, nextUploadId = 1;
	/** app_version state; code 0 = no published version, the app's own version is the latest */
	public int latestVersionCode;
	public String latestVersionName = "", downloadUrl = BASE_URL + "/download/latest.apk";
	public boolean forceUpgrade;
	public byte[] apk = apkBytes("");

	private StubBackend() {
	}

	/** Starts the server once per JVM and returns it. */
	public static synchronized StubBackend start() {
		if (instance != null) return instance;
		StubBackend b = new StubBackend();
		b.seed();
		// each area registers its endpoints here
		Discovery.register(b);
		Groups.register(b);
		Accounts.register(b);
		Components.register(b);
		Mine.register(b);
		Money.register(b);
		Courses.register(b);
		Messages.register(b);
		Chat.register(b);
		Questions.register(b);
		try {
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-backend");
				t.setDaemon(true);
				return t;
			});
			HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 80), 50);
			http.createContext("/", b::serve);
			http.setExecutor(pool);
			HttpsServer https = null;
			String ks = System.getProperty("stub.keystore");
			if (ks != null) {
				char[] pw = System.getProperty("stub.password", "changeit").toCharArray();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(KeyStore.getInstance(new File(ks), pw), pw);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", b::serve);
				https.setExecutor(pool);
			} else {
				System.out.println("[backend] no stub.keystore: HTTPS off");
			}
			// the servers' dispatcher threads inherit daemon-ness from the thread that starts them
			HttpsServer s = https;
			Thread starter = new Thread(() -> {
				http.start();
				if (s != null) s.start();
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (Exception e) {
			throw new RuntimeException("stub backend failed to start", e);
		}
		System.out.println("[backend] listening on " + System.getProperty("stub.address", "127.0.0.1") + ":80 and :443");
		instance = b;
		return b;
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.sleep(Long.MAX_VALUE);
	}

	// ---- test hooks ----

	/** The SMS code last sent to this mobile, or null. */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** Publishes a newer app version: app_version then reports it, and its APK is served at the download URL. */
	public synchronized void publishVersion(int versionCode, String versionName, boolean force) {
		latestVersionCode = versionCode;
		latestVersionName = versionName;
		forceUpgrade = force;
		downloadUrl = BASE_URL + "/download/app-" + versionCode + ".apk";
		apk = apkBytes(versionName);
	}

	// ---- helpers for the areas ----

	public static Resp ok(Object detail) {
		return ok(detail, null);
	}

	public static Resp ok(Object detail, String notifyText) {
		return json(200, Json.obj("code", 0, "notify_text", notifyText == null ? "" : notifyText, "detail", detail));
	}

	public static Resp fail(int code, String message) {
		return json(200, Json.obj("code", code, "detail", Json.obj("err_content", message)));
	}

	/** Code 1000: the app clears its stored user on it. */
	public static Resp needLogin() {
		return fail(1000, "请先登录");
	}

	public static Resp json(int status, Object body) {
		Resp r = new Resp();
		r.status = status;
		r.body = Json.write(body).getBytes(StandardCharsets.UTF_8);
		return r;
	}

	public static Resp bytes(String type, byte[] body) {
		Resp r = new Resp();
		r.type = type;
		r.body = body;
		return r;
	}

	public User userById(int id) {
		return users.get(id);
	}

	public User userByMobile(String mobile) {
		for (User u : users.values())
			if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
		return null;
	}

	public User newUser(int type) {
		User u = new User();
		u.id = nextUserId++;
		u.type = type;
		u.inviteCode = "JX" + u.id;
		users.put(u.id, u);
		return u;
	}

	/** Starts a session for the user: the user detail plus sid and uid cookies. */
	public Resp login(User u) {
		String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		sessions.put(token, u.id);
		return ok(u.detail()).header("Set-Cookie", "sid=" + token + "; path=/").header("Set-Cookie", "uid=" + u.id + "; path=/");
	}

	/** The session id of a Cookie header: "name=value" pairs separated by ';'. */
	public static String sid(String cookie) {
		for (String pair : (cookie == null ? "" : cookie).split(";")) {
			String[] nv = pair.trim().split("=", 2);
			if (nv.length == 2 && nv[0].equals("sid")) {
				return nv[1];
			}
		}
		return null;
	}

	public Upload storeUpload(String filename, String contentType, byte[] bytes) {
		Upload up = new Upload();
		up.id = String.valueOf(nextUploadId++);
		up.filename = filename == null || filename.isEmpty() ? "file" : filename;
		int dot = up.filename.lastIndexOf('.');
		up.ext = dot < 0 ? "" : up.filename.substring(dot + 1).toLowerCase();
		up.isImage = (contentType != null && contentType.startsWith("image/"))
				|| Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp").contains(up.ext);
		up.contentType = contentType != null && !contentType.startsWith("application/octet-stream") ? contentType
				: up.isImage ? "image/" + (up.ext.equals("jpg") ? "jpeg" : up.ext) : "application/octet-stream";
		up.bytes = bytes;
		up.url = BASE_URL + "/files/" + up.id + (up.ext.isEmpty() ? "" : "." + up.ext);
		uploads.put(up.id, up);
		return up;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) {
		try {
			System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI());
			Req r = parse(ex);
			Handler h = null;
			if (r.endpoint != null) {
				h = routes.get(r.endpoint + "?action=" + r.p("action"));
				if (h == null) h = routes.get(r.endpoint);
			} else {
				String best = null;
				for (String k : routes.keySet())
					if (k.startsWith("/") && r.path.startsWith(k) && (best == null || k.length() > best.length())) best = k;
				if (best != null) h = routes.get(best);
			}
			Resp resp;
			if (h == null) {
				System.out.println("[backend] 404 no route for " + r.path);
				resp = json(404, Json.obj("code", 404, "detail", Json.obj("err_content", "接口不存在: " + r.path)));
			} else {
				try {
					synchronized (this) {
						r.user = users.get(sessions.get(sid(r.cookie)));
						resp = h.handle(r);
					}
				} catch (Exception e) {
					e.printStackTrace();
					resp = json(500, Json.obj("code", 500, "detail", Json.obj("err_content", "服务器错误")));
				}
			}
			for (String[] hd : resp.headers) ex.getResponseHeaders().add(hd[0], hd[1]);
			ex.getResponseHeaders().set("Content-Type", resp.type);
			ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
			if (resp.body.length > 0) ex.getResponseBody().write(resp.body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static Req parse(HttpExchange ex) throws Exception {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getRawPath();
		r.endpoint = r.path.startsWith(API) ? r.path.substring(API.length()) : null;
		r.cookie = ex.getRequestHeaders().getFirst("Cookie");
		form(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (m.find()) multipart(body, m.group(1), r);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), r.params);
		}
		return r;
	}

	/** Form/query text; '?' also separates pairs, as the app's GET appends "?params" to URLs that already have "?action=". */
	private static void form(String text, Map<String, String> into) {
		if (text == null) return;
		for (String pair : text.split("[&?]")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String boundary, Req r) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = s.indexOf(delim);
		while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
			int start = s.indexOf("\r\n", pos) + 2;
			int headerEnd = s.indexOf("\r\n\r\n", start);
			int next = headerEnd < 0 ? -1 : s.indexOf("\r\n" + delim, headerEnd + 4);
			if (next < 0) break;
			String headers = new String(s.substring(start, headerEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next);
			String name = attr(headers, ";\\s*name=\"([^\"]*)\""), filename = attr(headers, ";\\s*filename=\"([^\"]*)\"");
			if (filename == null) r.params.put(name, new String(data, StandardCharsets.UTF_8));
			else r.files.put(name, new Part(filename, attr(headers, "(?i)content-type:\\s*([^\\r\\n;]+)"), data));
			pos = next + 2;
		}
	}

	private static String attr(String headers, String regex) {
		Matcher m = Pattern.compile(regex).matcher(headers);
		return m.find() ? m.group(1).trim() : null;
	}

	private static byte[] apkBytes(String versionName) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
				zip.write(("Manifest-Version: 1.0\nVersion-Name: " + versionName + "\n").getBytes(StandardCharsets.UTF_8));
				zip.putNextEntry(new ZipEntry("classes.dex"));
				zip.write(new byte[64 * 1024]);
			}
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---- seed data ----

	private String avatar(int rgb) {
		try {
			System.setProperty("java.awt.headless", "true");
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(new Color(rgb));
			g.fillRect(0, 0, 96, 96);
			g.setColor(Color.WHITE);
			g.fillOval(28, 16, 40, 40);
			g.fillOval(16, 60, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return storeUpload("avatar.png", "image/png", out.toByteArray()).url;
		} catch (Exception e) {
			return "";
		}
	}

	private User seedUser(int id, int type, String mobile, String name, int rgb) {
		User u = new User();
		u.id = id;
		u.type = type;
		u.mobile = mobile;
		u.password = "123456";
		u.name = u.nickname = name;
		u.lastName = name.substring(0, 1);
		u.firstName = name.substring(1);
		u.inviteCode = "JX" + id;
		u.photo = avatar(rgb);
		u.province = 11;
		u.city = 1101;
		users.put(id, u);
		return u;
	}

	private void subject(User t, int id, String name, boolean best) {
		t.subjects.add(Json.obj("img", id, "subject_id", id, "best", best, "choose", true, "description", name + "辅导", "name", name));
	}

	private void review(User t, User from, int score, String text, String date) {
		t.reviews.add(Json.obj("created_at", date, "datetime", date, "name", from.name, "photo", from.photo,
				"text", text, "user_id", from.id, "score", score, "source", "Question"));
		if (score == 10) t.goodReview++;
		else if (score == 5) t.generalReview++;
		else t.badReview++;
	}

	private void xuetuan(int no, String name, String description, User leader, User... members) {
		Xuetuan x = new Xuetuan();
		x.channelId = "G" + no;
		x.channelNo = no;
		x.channelName = name;
		x.description = description;
		x.leaderId = leader.id;
		x.photoUrl = leader.photo;
		x.members.add(leader.id);
		for (User m : members) x.members.add(m.id);
		xuetuans.put(x.channelId, x);
	}

	private void seed() {
		User s1 = seedUser(201, User.STUDENT, "13800000001", "李小明", 0x4A90D9);
		s1.grade = 9;
		s1.school = "北京市第四中学";
		s1.signText = "数学要加油";
		s1.sex = 0;
		User s2 = seedUser(202, User.STUDENT, "13800000002", "王小红", 0xE57373);
		s2.grade = 11;
		s2.school = "北京市第八中学";
		s2.sex = 1;
		User[] ts = {
				seedUser(101, User.TEACHER, "13900000001", "王建国", 0x43A047),
				seedUser(102, User.TEACHER, "13900000002", "李芳", 0xFB8C00),
				seedUser(103, User.TEACHER, "13900000003", "张伟", 0x8E24AA) };
		String[][] info = { { "北京大学", "数学系", "硕士" }, { "北京外国语大学", "英语系", "本科" }, { "北京师范大学", "中文系", "博士" } };
		for (int i = 0; i < ts.length; i++) {
			ts[i].school = info[i][0];
			ts[i].profession = info[i][1];
			ts[i].education = info[i][2];
			ts[i].onlinePrice = 0.5 + i * 0.3;
			ts[i].level = 3 + i;
			ts[i].solved = 120 - i * 30;
			ts[i].lessonSeconds = 36000 + i * 7200;
			ts[i].signText = "认真答好每一道题";
		}
		subject(ts[0], 11, "数学", true);
		subject(ts[0], 13, "物理", false);
		subject(ts[1], 12, "英语", true);
		subject(ts[2], 10, "语文", true);
		subject(ts[2], 18, "历史", false);
		review(ts[0], s1, 10, "讲解很清楚，一下就懂了", "2015-03-02 20:15");
		review(ts[0], s2, 10, "思路很好", "2015-03-05 19:40");
		review(ts[1], s2, 10, "发音标准，很有耐心", "2015-03-06 21:05");
		review(ts[2], s1, 5, "还可以", "2015-03-08 18:30");
		xuetuan(1001, "初三数学冲刺团", "每天一道压轴题，一起冲刺中考", ts[0], s1);
		xuetuan(1002, "英语口语角", "每周三晚上英语口语练习", ts[1], s1, s2);
		xuetuan(1003, "高考作文团", "写作素材与范文点评", ts[2]);
	}
}
