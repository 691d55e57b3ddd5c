/*
 * Stands in for the app's backend server (https://www.realty-api.example/developer.php), which
 * can't be had here. It answers every `method` that HttpApi sends (GET query or POST form) in the
 * envelope {"result":1|0,"msg":...,"data":...}, computed from the data file it loads at start
 * (stubs/server/data.json); changes last for the server's run. SMS codes go to stdout. It also
 * serves the version record's download (a placeholder file) and pictures (plain generated PNGs).
 * Run: java -Djdk.net.hosts.file=stubs/hosts -cp <classes> backend.BackendServer [port] [datafile]
 * (listens on the address www.realty-api.example resolves to; defaults: -Dbackend.port or
 * 80, -Dbackend.data or stubs/server/data.json); in-process: BackendServer.start(port) / stop().
 * The API (developer.php) is answered only over HTTPS, on port -Dbackend.tlsPort or 443 with the key
 * in -Dbackend.keystore or target/backend-tls.p12 (made by build/backend-tls.sh); pictures and the
 * download are served over both.
 */
package backend;

import backend.Json.Rec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer implements HttpHandler {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** Status codes and descriptions as in the app's constant/Status.java. */
	private static final List<Integer> CODES = Arrays.asList(-3, -2, -1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
			12, 13, 14, 15, 101, 102, 103);
	private static final String[] DESCS = ("我的申诉,无效客户,未报备,已报备,审核未通过,已接收,预约到访,到期未到访,已到访,申请认筹,"
			+ "未认筹,已认筹,申请成交,未成交,已成交,申请结佣,结佣未通过,已结佣,未分配,已分配,已到访登记").split(",");
	private static final int DATE = 4, DATE_VALITE = 6, BUY_VALIDATE = 12, ARRANGEMENT = 102, DATE_REG = 103;
	private static final long AGENT_ROLE = 6;
	/** Client fields a data-file customer may leave out: numbers default to 0, those after | to "". */
	private static final String[] CLIENT_FIELDS = ("c_agentuserid c_isread c_status sex c_xypj c_visittime | c_phone2 "
			+ "c_desc c_realestate_shop c_realestate_user_name c_realestate_user_credit c_buy_status c_buy_zongjia "
			+ "c_buy_quyu c_buy_huxing").split(" ");

	private final HttpServer http;
	private final HttpsServer https;
	private final List<Rec> projects, users, customers, news, notices, ads;
	private final Rec version;
	private final Map<String, String> codes = new HashMap<>();
	private final List<String> feedback = new ArrayList<>();
	private final Random random = new Random();

	/** Refusal of a request: answered with result 0 and this message. */
	@SuppressWarnings("serial")
	private static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	private BackendServer(int port, String dataFile) throws IOException {
		String file = dataFile != null ? dataFile : System.getProperty("backend.data", "stubs/server/data.json");
		Rec db = (Rec) resolve(Json.parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
		projects = db.list("projects");
		users = db.list("users");
		customers = db.list("customers");
		news = db.list("news");
		notices = db.list("notices");
		ads = db.list("ads");
		version = (Rec) db.get("version");
		for (Rec c : customers) {
			Object dflt = 0L;
			for (String k : CLIENT_FIELDS) {
				if (k.equals("|")) dflt = "";
				else c.putIfAbsent(k, dflt);
			}
			c.putIfAbsent("c_oplog", new ArrayList<>());
			if (c.get("c_visittime") instanceof String)
				c.put("c_visittime", LocalDateTime.parse(c.str("c_visittime"), TIME).atZone(ZoneId.systemDefault()).toEpochSecond());
		}
		// Listens where the app's API host points (stubs/hosts: 127.0.0.1).
		InetAddress host = InetAddress.getByName("www.realty-api.example");
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/", this);
		http.start();
		https = HttpsServer.create(new InetSocketAddress(host, Integer.getInteger("backend.tlsPort", 443)), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.createContext("/", this);
		https.start();
	}

	/** TLS with the key and certificate in the backend's key store. */
	private static SSLContext tls() throws IOException {
		char[] pass = "changeit".toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend-tls.p12"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(keys, pass);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Starts the server on port (0: any free one) with the default data file. */
	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port, null);
	}

	public static BackendServer start(int port, String dataFile) throws IOException {
		return new BackendServer(port, dataFile);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 80);
		System.out.println("Backend server listening on port " + start(port, args.length > 1 ? args[1] : null).port());
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The last unused code user.sendAuthcode made for this phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get("u:" + phone);
	}

	/** The last unused visit code customer.dfdx made for this customer id, or null. */
	public synchronized String visitCode(String cId) {
		return codes.get("c:" + cId);
	}

	/** Feedback received so far, each as "phone: text". */
	public synchronized List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	/** The version record common.update answers with (mutable, e.g. to offer a newer version). */
	public Map<String, Object> version() {
		return version;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : "www.realty-api.example"), type = "image/png";
		byte[] body;
		int code = 200;
		if (path.endsWith("/developer.php") && ex instanceof HttpsExchange) {
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			if ("POST".equals(ex.getRequestMethod()))
				form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			Rec r;
			synchronized (this) {
				try {
					r = call(p, base);
				} catch (Fail e) {
					r = envelope(0, e.getMessage(), "");
				} catch (RuntimeException e) {
					e.printStackTrace();
					r = envelope(0, "参数错误: " + e, "");
				}
			}
			type = "application/json; charset=utf-8";
			body = Json.write(r).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals(version.str("url").replaceFirst("^https?://[^/]*", ""))) {
			type = "application/vnd.android.package-archive";
			body = ("Selnorio placeholder package " + version.str("version") + "\n").getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/pic/")) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
			for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			body = out.toByteArray();
		} else {
			code = 404;
			type = "text/plain";
			body = "not found".getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	private Rec call(Map<String, String> p, String base) {
		String m = arg(p, "method"), phone = arg(p, "phone");
		Rec me = find(users, "userid", p.get("userid")), u = find(users, "phone", phone);
		List<Rec> out = new ArrayList<>();
		switch (m) {
		case "user.sendAuthcode":
			if (u == null) throw new Fail("该手机号未注册");
			System.out.println("[SMS to " + phone + "] 您的验证码是 " + newCode("u:" + phone));
			return envelope(1, "验证码已发送", "");
		case "user.changepass":
			if (u == null) throw new Fail("该手机号未注册");
			if (arg(p, "newpass").isEmpty()) throw new Fail("新密码不能为空");
			useCode("u:" + phone, p.get("code"));
			u.put("password", p.get("newpass"));
			return envelope(1, "密码修改成功", "");
		case "user.login":
			if (u == null || !u.str("password").equals(p.get("password"))) throw new Fail("手机号或密码错误");
			for (String id : u.<String>list("projects")) out.add(project(id));
			return envelope(1, "登录成功", Rec.of("userid", u.get("userid"), "phone", phone, "roleid", u.get("roleid"),
					"city", u.get("city"), "projectinfo", out));
		case "statistics.getCustomerNum":
		case "statistics.getAgentCustomerNum":
			return envelope(1, "", statistics(m, p, me));
		case "customer.getCustomerList": {
			String pid = projectId(p, signedIn(me)), kw = arg(p, "keyword"), st = arg(p, "status");
			for (Rec c : customers)
				if (pid.equals(c.get("project")) && (c.str("c_name").contains(kw) || c.str("c_phone").contains(kw))
						&& (st.isEmpty() || st.equals("" + shownStatus(c))))
					out.add(client(c, false));
			out.sort(Comparator.comparing((Rec c) -> c.str("c_addtime")).reversed());
			return envelope(1, "", page(out, p));
		}
		case "customer.getCustomerDetail": {
			signedIn(me);
			Rec c = customer(p);
			c.put("c_isread", 1L);
			return envelope(1, "", client(c, true));
		}
		case "customer.getAgentList": {
			String pid = projectId(p, signedIn(me));
			for (Rec a : users)
				if (a.num("roleid") == AGENT_ROLE && a.list("projects").contains(pid))
					out.add(Rec.of("userid", a.num("userid"), "username", a.get("name"), "phone", a.get("phone"),
							"pinyin", a.get("pinyin")));
			out.sort(Comparator.comparing((Rec a) -> a.str("pinyin")));
			return envelope(1, "", out);
		}
		case "customer.fp":
		case "customer.jj":
		case "customer.dfdx":
		case "customer.dfdj":
		case "customer.dfsh":
		case "customer.cjsh":
		case "customer.pj":
			return envelope(1, customerAction(m, p, signedIn(me), customer(p)), "");
		case "news.getNewsList":
			return envelope(1, "", page(articles(news, null, base, null), p));
		case "news.getNewsDetail":
			return envelope(1, "", articles(news, arg(p, "id"), base, "资讯不存在").get(0));
		case "notice.getList":
			return envelope(1, "", articles(notices, null, base, null));
		case "notice.getDetail":
			return envelope(1, "", articles(notices, arg(p, "id"), base, "公告不存在").get(0));
		case "common.getAdList":
			for (Rec a : ads)
				if (a.str("position").equals(p.getOrDefault("position", "1")))
					out.add(withPic(a.copy("position"), base));
			return envelope(1, "", out);
		case "common.feedback": {
			String text = arg(p, "feedback").trim();
			if (text.isEmpty()) throw new Fail("反馈内容不能为空");
			feedback.add(phone + ": " + text);
			System.out.println("[feedback from " + phone + "] " + text);
			return envelope(1, "感谢您的反馈", "");
		}
		case "common.update": {
			Rec v = version.copy();
			v.put("url", abs(base, v.str("url")));
			return envelope(1, "", v);
		}
		default:
			throw new Fail("未知的接口: " + m);
		}
	}

	/** The customer actions; each checks the customer's status, moves it and logs the step. */
	private String customerAction(String m, Map<String, String> p, Rec me, Rec c) {
		int status = (int) c.num("c_status");
		switch (m) {
		case "customer.fp": {
			Rec a = find(users, "userid", p.get("agent_userid"));
			if (a == null || a.num("roleid") != AGENT_ROLE || !a.list("projects").contains(c.get("project")))
				throw new Fail("经纪人不存在");
			log(c, me, ARRANGEMENT, (c.num("c_agentuserid") > 0 ? "重新分配经纪人：" : "分配经纪人：") + a.get("name"));
			c.put("c_agentuserid", a.num("userid"));
			return "分配成功";
		}
		case "customer.jj": {
			if (status >= DATE_VALITE) throw new Fail("客户已到访，不能拒绝");
			String to = arg(p, "status"), reason = arg(p, "reason"), vphone = arg(p, "vphone"), vtime = arg(p, "vtime");
			if (!to.matches("-?\\d{1,3}") || !CODES.contains(Integer.valueOf(to))) throw new Fail("状态错误");
			c.put("c_status", Long.valueOf(to));
			if (!vphone.isEmpty()) c.put("c_phone2", vphone);
			log(c, me, Integer.parseInt(to), desc(Integer.parseInt(to)) + (reason.isEmpty() ? "" : "：" + reason)
					+ (vphone.isEmpty() ? "" : "，电话：" + vphone) + (vtime.isEmpty() ? "" : "，时间：" + vtime));
			return "操作成功";
		}
		case "customer.dfdx":
			if (status >= DATE_VALITE) throw new Fail("客户已到访");
			System.out.println("[SMS to " + c.get("c_phone") + "] 您的到访验证码是 " + newCode("c:" + c.get("c_id")));
			return "验证码已发送至客户手机";
		case "customer.dfdj":
			if (status >= DATE_VALITE) throw new Fail("客户已到访");
			useCode("c:" + c.get("c_id"), p.get("code"));
			c.put("c_status", (long) DATE);
			c.put("c_visittime", System.currentTimeMillis() / 1000);
			log(c, me, DATE_REG, desc(DATE_REG));
			return "到访登记成功";
		case "customer.dfsh":
			if (shownStatus(c) != DATE_REG) throw new Fail("客户尚未到访登记");
			c.put("c_status", (long) DATE_VALITE);
			if (c.num("c_xypj") == 0) c.put("c_xypj", 1L);
			log(c, me, DATE_VALITE, "确认" + desc(DATE_VALITE));
			return "到访确认成功";
		case "customer.cjsh": {
			if (status < DATE_VALITE || status >= BUY_VALIDATE) throw new Fail("当前状态不能确认成交");
			String b = arg(p, "building_no"), u = arg(p, "unit_no"), r = arg(p, "room_no"), money = arg(p, "money");
			if (b.isEmpty() || r.isEmpty() || money.isEmpty()) throw new Fail("请填写楼栋号、房号和成交价");
			c.put("c_status", (long) BUY_VALIDATE);
			log(c, me, BUY_VALIDATE, "确认成交：" + b + "栋" + (u.isEmpty() ? "" : u + "单元") + r + "室，成交价" + money);
			return "成交确认成功";
		}
		default: { // customer.pj
			int g = Arrays.asList("-1", "0", "1").indexOf(arg(p, "grade"));
			String text = arg(p, "desc").trim();
			if (c.num("c_xypj") == 2) throw new Fail("已评价过该客户");
			if (c.num("c_xypj") != 1) throw new Fail("客户到访后才能评价");
			if (g < 0) throw new Fail("评价等级错误");
			if (text.isEmpty()) throw new Fail("评价内容不能为空");
			c.put("c_xypj", 2L);
			log(c, me, 0, "评价：" + new String[] {"差评", "中评", "好评"}[g] + "，" + text);
			return "评价成功";
		}
		}
	}

	/** Per day: valid new customers, confirmed visits, deals; or per shop: reports, visits, deals. */
	private List<Rec> statistics(String m, Map<String, String> p, Rec me) {
		String pid = projectId(p, me);
		LocalDate from, to;
		try {
			from = LocalDate.parse(arg(p, "start_time").trim());
			to = LocalDate.parse(arg(p, "end_time").trim());
		} catch (RuntimeException e) {
			throw new Fail("日期格式错误");
		}
		if (from.isAfter(to)) throw new Fail("开始时间不能晚于结束时间");
		if (from.plusDays(366).isBefore(to)) throw new Fail("时间范围过大");
		List<Rec> out = new ArrayList<>();
		if (m.equals("statistics.getCustomerNum")) {
			for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
				int[] n = new int[3];
				for (Rec c : customers)
					if (pid.equals(c.get("project"))) {
						long s = c.num("c_status");
						if (c.str("c_addtime").startsWith(d.toString()) && s >= 1 && s != 2) n[0]++;
						count(c, d, d, n);
					}
				out.add(Rec.of("ymd", d.toString(), "validnum", n[0], "visitnum", n[1], "trannum", n[2]));
			}
			return out;
		}
		Map<String, int[]> shops = new TreeMap<>();
		for (Rec c : customers)
			if (pid.equals(c.get("project"))) {
				int[] n = shops.computeIfAbsent(c.str("c_realestate_shop"), k -> new int[3]);
				LocalDate added = LocalDate.parse(c.str("c_addtime").substring(0, 10));
				if (!added.isBefore(from) && !added.isAfter(to)) n[0]++;
				count(c, from, to, n);
			}
		shops.forEach((shop, n) -> {
			if (n[0] + n[1] + n[2] > 0) out.add(Rec.of("shopname", shop, "bbdata", n[0], "dfdata", n[1], "cjdata", n[2]));
		});
		int order = Math.max(0, Math.min(2, Integer.parseInt(p.getOrDefault("order_by", "0"))));
		String by = new String[] {"bbdata", "dfdata", "cjdata"}[order];
		out.sort(Comparator.comparing((Rec r) -> -r.num(by)));
		return page(out, p);
	}

	/** Adds the customer's confirmed visits (n[1]) and deals (n[2]) logged between from and to. */
	private static void count(Rec c, LocalDate from, LocalDate to, int[] n) {
		for (Rec l : c.<Rec>list("c_oplog")) {
			LocalDate d = LocalDate.parse(l.str("addtime").substring(0, 10));
			if (d.isBefore(from) || d.isAfter(to)) continue;
			if (l.num("s") == DATE_VALITE) n[1]++;
			if (l.num("s") == BUY_VALIDATE) n[2]++;
		}
	}

	/** A customer as the app's Client model, with the operation log (newest first) for the detail. */
	private Rec client(Rec c, boolean withLog) {
		Rec o = c.copy("project", "c_oplog"), agent = find(users, "userid", c.str("c_agentuserid"));
		o.put("c_prjname", project(c.str("project")).get("prject_name"));
		o.put("c_agentusername", agent == null ? "" : agent.get("name"));
		o.put("c_statusdesc", desc(shownStatus(c)));
		if (withLog) {
			List<Rec> logs = new ArrayList<>();
			for (Rec l : c.<Rec>list("c_oplog")) logs.add(0, l.copy("s"));
			o.put("c_oplog", logs);
		}
		return o;
	}

	/** News or notices, newest first, without content; or the one with this id, with content. */
	private static List<Rec> articles(List<Rec> all, String id, String base, String missing) {
		List<Rec> out = new ArrayList<>();
		for (Rec n : all)
			if (id == null || id.equals(n.str("id"))) out.add(withPic(id == null ? n.copy("content") : n.copy(), base));
		if (id != null && out.isEmpty()) throw new Fail(missing);
		out.sort(Comparator.comparing((Rec n) -> n.str("addtime")).reversed());
		return out;
	}

	private static Rec withPic(Rec r, String base) {
		if (r.containsKey("pic")) r.put("pic", abs(base, r.str("pic")));
		return r;
	}

	/** A booked visit (status 4) that has been registered with its code shows as 103 (已到访登记). */
	private static int shownStatus(Rec c) {
		int s = (int) c.num("c_status");
		return s == DATE && c.num("c_visittime") > 0 ? DATE_REG : s;
	}

	private static String desc(int status) {
		int i = CODES.indexOf(status);
		return i < 0 ? "" : DESCS[i];
	}

	private static void log(Rec c, Rec me, int status, String text) {
		c.<Rec>list("c_oplog").add(Rec.of("addtime", LocalDateTime.now().format(TIME), "opusername", me.get("name"),
				"opcontent", text, "s", (long) status));
	}

	private String newCode(String key) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(key, code);
		return code;
	}

	private void useCode(String key, String given) {
		if (given == null || !given.equals(codes.get(key))) throw new Fail("验证码错误");
		codes.remove(key);
	}

	private Rec customer(Map<String, String> p) {
		Rec c = find(customers, "c_id", p.get("c_id"));
		if (c == null) throw new Fail("客户不存在");
		return c;
	}

	private static Rec signedIn(Rec me) {
		if (me == null) throw new Fail("请先登录");
		return me;
	}

	/** The project asked for, else the signed-in user's first one. */
	private static String projectId(Map<String, String> p, Rec me) {
		String pid = p.get("project_id");
		if (pid == null && me != null) pid = me.<String>list("projects").get(0);
		if (pid == null) throw new Fail("请选择项目");
		return pid;
	}

	private Rec project(String id) {
		Rec pr = find(projects, "prject_id", id);
		return pr != null ? pr : Rec.of("prject_id", id, "prject_name", "", "project_isok", 0L);
	}

	/** Page `page` (from 1) of `pagesize` rows. */
	private static List<Rec> page(List<Rec> all, Map<String, String> p) {
		long size = Math.max(1, Long.parseLong(p.getOrDefault("pagesize", "20")));
		long from = (Math.max(1, Long.parseLong(p.getOrDefault("page", "1"))) - 1) * size;
		return from >= all.size() ? new ArrayList<>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
	}

	private static Rec find(List<Rec> list, String key, String value) {
		for (Rec e : list)
			if (e.str(key).equals(value)) return e;
		return null;
	}

	private static Rec envelope(int result, String msg, Object data) {
		return Rec.of("result", result, "msg", msg, "data", data);
	}

	private static String arg(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	private static String abs(String base, String url) {
		return url.startsWith("/") ? base + url : url;
	}

	/** Form fields; the first value of a name wins (HttpApi may add `phone` twice). */
	private static void form(String q, Map<String, String> p) {
		if (q == null) return;
		for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty()) p.putIfAbsent(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8),
					e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
		}
	}

	/** Data-file times "@-2 10:30" mean two days before today at 10:30, so the data stays current. */
	@SuppressWarnings("unchecked")
	private static Object resolve(Object o) {
		if (o instanceof String && ((String) o).startsWith("@")) {
			String[] t = ((String) o).substring(1).split(" ");
			return LocalDate.now().plusDays(Integer.parseInt(t[0])) + " " + t[1];
		}
		if (o instanceof Rec) ((Rec) o).replaceAll((k, v) -> resolve(v));
		if (o instanceof List) ((List<Object>) o).replaceAll(BackendServer::resolve);
		return o;
	}
}
