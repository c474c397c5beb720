/*
 * Stand-in for the site's news server, which cannot be had. A small working replacement on
 * 127.0.0.1 (JDK com.sun.net.httpserver) that answers every request the app makes, computing each
 * answer from the data files in stubs/data and the request: columns, article pages, article
 * content, search, screening, votes, news tips, a plain sign-in stand-in, newspaper issues, web
 * pages and solid-colour placeholder images (the endpoints: see handle()).
 * Run: java stubs/server/com/galvovex/stubserver/NewsServer.java [port=8765] [dataDir=stubs/data]
 */
package com.galvovex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class NewsServer {

	/** News tips received, in order (readable by tests). */
	public static final List<Map<String, String>> tips = Collections.synchronizedList(new ArrayList<>());

	private static final String[] ROW_KEYS = { "fileId", "title", "attAbstract", "articleType", "imageUrl", "contentUrl",
			"publishtime", "readCount", "commentCount", "category", "version", "shareUrl", "extproperty",
			"threePhotosUrl", "videoUrl", "keyWord", "imageSize", "introtitle", "phone", "address" };

	private final HttpServer server;
	private final List<Map<String, Object>> columns;
	private final Map<String, Object> listVersions;
	private final List<Map<String, Object>> articles = new ArrayList<>();
	private final Map<String, Object> misc;

	@SuppressWarnings("unchecked")
	public NewsServer(int port, File dataDir) throws Exception {
		Map<String, Object> columnData = (Map<String, Object>) read(new File(dataDir, "columns.json"));
		columns = (List<Map<String, Object>>) columnData.get("columns");
		listVersions = (Map<String, Object>) columnData.get("versions");
		for (Object o : (List<Object>) ((Map<String, Object>) read(new File(dataDir, "articles.json"))).get("articles")) {
			Map<String, Object> a = (Map<String, Object>) o;
			int repeat = a.containsKey("repeat") ? num(a.get("repeat")) : 1;
			for (int n = 1; n <= repeat; n++) {
				Map<String, Object> copy = new LinkedHashMap<>();
				for (Map.Entry<String, Object> e : a.entrySet()) {
					copy.put(e.getKey(), expand(e.getValue(), String.valueOf(n)));
				}
				copy.put("fileId", num(a.get("fileId")) + n - 1);
				articles.add(copy);
			}
		}
		misc = (Map<String, Object>) read(new File(dataDir, "misc.json"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "news-server");
			t.setDaemon(true);
			return t;
		}));
	}

	/** The value with "{n}" replaced by n in every string inside it. */
	private static Object expand(Object v, String n) {
		if (v instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object o : (List<?>) v) {
				l.add(expand(o, n));
			}
			return l;
		}
		return v instanceof String ? ((String) v).replace("{n}", n) : v;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File dir = new File(args.length > 1 ? args[1] : "stubs/data");
		new NewsServer(port, dir).start();
		System.out.println("News server stand-in on http://127.0.0.1:" + port + "/ with data " + dir.getAbsolutePath());
	}

	/* ---------------------------------------------------------------- dispatch */

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			// All absolute links in the answers are built from the request's Host header. They
			// therefore point back at whatever host and port the client used to reach this server.
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			if (path.startsWith("/pub/")) {
				// Any path under /pub/ gets the same kind of answer: a 96x72 PNG of one colour,
				// with the colour taken from the path's hash. The query string is not part of
				// getPath(), so "?c=" does not change the colour. This includes the pdfUrl links
				// built in newspapers(), which come back as image/png rather than a PDF.
				send(ex, 200, "image/png", png(path));
				return;
			}
			if (path.startsWith("/web/")) {
				Map<String, Object> page = obj(obj(misc.get("pages")).get(path.substring(5).replace(".html", "")));
				if (page == null) {
					send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
				} else {
					String html = "<html><head><meta charset=\"utf-8\"><title>" + page.get("title") + "</title></head><body><h1>"
							+ page.get("title") + "</h1><p>" + page.get("body") + "</p></body></html>";
					send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			Object answer;
			int status = 200;
			switch (path) {
			case "/api/getColumns": answer = columns(q, base); break;
			case "/api/getArticles": answer = articlePage(rows(num(q.get("columnId")), null, null, base), q); break;
			case "/api/getScreenArticles":
				answer = articlePage(rows(num(q.get("columnId")), q.get("keyword1"), q.get("keyword2"), base), q); break;
			case "/api/searchArticle": answer = articlePage(search(q.get("title"), base), q); break;
			case "/api/getArticleContent":
				answer = content(num(q.get("fileId")), base);
				if (answer == null) {
					status = 404;
					answer = map("success", false);
				}
				break;
			case "/api/getVote": answer = vote(q.get("voteId"), null); break;
			case "/api/castVote": answer = vote(q.get("voteId"), q.get("optionIds") == null ? "" : q.get("optionIds")); break;
			case "/api/submitDisclose": answer = disclose(q); break;
			case "/api/getDiscloses": answer = map("list", new ArrayList<>(tips)); break;
			case "/api/login": answer = login(q, base); break;
			case "/original/getNewspapers": answer = newspapers(num(q.get("parentColumnId")), base); break;
			default:
				status = 404;
				answer = map("success", false, "msg", "unknown request " + path);
			}
			send(ex, status, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/* ---------------------------------------------------------------- columns and articles */

	private Map<String, Object> columns(Map<String, String> q, String base) {
		int parent = num(q.get("parentColumnId"));
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> c : columns) {
			if (num(c.get("parentColumnId")) != parent) {
				continue;
			}
			String id = str(c.get("columnId"));
			String value = str(c.get("columnValue"));
			list.add(map("columnId", num(id), "parentColumnId", parent, "columnName", str(c.get("columnName")),
					"columnType", str(c.get("columnType")), "columnValue", value.startsWith("/") ? base + value.substring(1) : value,
					"columnImgUrl", base + "pub/col" + id + ".png?c=" + id, "highColumnImgUrl", base + "pub/col" + id + "h.png?c=" + id,
					"columnTopNum", num(c.get("columnTopNum"))));
		}
		Object version = listVersions.get(String.valueOf(parent));
		return map("version", version == null ? 1 : num(version), "columns", list);
	}

	private Map<String, Object> column(int id) {
		for (Map<String, Object> c : columns) {
			if (num(c.get("columnId")) == id) {
				return c;
			}
		}
		return null;
	}

	private int articleVersion(int columnId) {
		Map<String, Object> c = column(columnId);
		return c == null || c.get("articleVersion") == null ? 1 : num(c.get("articleVersion"));
	}

	/** The column's rows, only those whose keyWord holds both keywords (blank or 全部: any). */
	private List<Map<String, Object>> rows(int columnId, String keyword1, String keyword2, String base) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> a : articles) {
			if (num(a.get("columnId")) == columnId && matches(a, keyword1) && matches(a, keyword2)) {
				list.add(row(a, base));
			}
		}
		return list;
	}

	private static boolean matches(Map<String, Object> a, String keyword) {
		return keyword == null || keyword.trim().isEmpty() || keyword.equals("全部") || str(a.get("keyWord")).contains(keyword.trim());
	}

	private List<Map<String, Object>> search(String title, String base) {
		List<Map<String, Object>> list = new ArrayList<>();
		String[] words = title == null ? new String[0] : title.trim().split("\\s+");
		for (Map<String, Object> a : articles) {
			for (String w : words) {
				if (!w.isEmpty() && str(a.get("title")).contains(w)) {
					list.add(row(a, base));
					break;
				}
			}
		}
		return list;
	}

	private Map<String, Object> row(Map<String, Object> a, String base) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (String key : ROW_KEYS) {
			row.put(key, str(a.get(key)).replace("{base}", base));
		}
		String id = str(a.get("fileId"));
		List<Object> images = list(a.get("images"));
		if (!images.isEmpty()) {
			StringBuilder three = new StringBuilder("[");
			for (int i = 0; i < images.size() && i < 3; i++) {
				three.append(i > 0 ? "," : "").append('"').append(str(list(images.get(i)).get(0))).append('"');
			}
			row.put("threePhotosUrl", three.append("]").toString());
			if (str(row.get("imageUrl")).isEmpty()) {
				row.put("imageUrl", str(list(images.get(0)).get(0)));
			}
		}
		if (str(row.get("contentUrl")).isEmpty()) {
			row.put("contentUrl", base + "api/getArticleContent?fileId=" + id);
		}
		if (str(row.get("shareUrl")).isEmpty()) {
			row.put("shareUrl", row.get("contentUrl"));
		}
		if (str(row.get("publishtime")).isEmpty()) {
			// A row with no publish time in the data gets one fixed time string rather than a real
			// one.
			row.put("publishtime", "2026-12-16 08:00");
		}
		row.put("version", String.valueOf(articleVersion(num(a.get("columnId")))));
		for (String key : new String[] { "readCount", "commentCount" }) {
			if (str(row.get(key)).isEmpty()) {
				row.put(key, "0");
			}
		}
		return row;
	}

	/** count rows (default 20) after the row with fileId lastFileId (0: from the top; unknown: from row rowNumber). */
	private Map<String, Object> articlePage(List<Map<String, Object>> rows, Map<String, String> q) {
		int lastFileId = num(q.get("lastFileId"));
		int count = num(q.get("count")) > 0 ? num(q.get("count")) : 20;
		int start = 0;
		if (lastFileId != 0) {
			start = Math.min(Math.max(num(q.get("rowNumber")), 0), rows.size());
			for (int i = 0; i < rows.size(); i++) {
				if (num(rows.get(i).get("fileId")) == lastFileId) {
					start = i + 1;
					break;
				}
			}
		}
		int end = Math.min(start + count, rows.size());
		int version = q.containsKey("columnId") ? articleVersion(num(q.get("columnId"))) : 0;
		return map("version", version, "hasMore", end < rows.size(), "list", new ArrayList<>(rows.subList(start, end)));
	}

	private Map<String, Object> content(int fileId, String base) {
		for (Map<String, Object> a : articles) {
			if (num(a.get("fileId")) != fileId) {
				continue;
			}
			List<Object> images = new ArrayList<>();
			for (Object i : list(a.get("images"))) {
				images.add(map("imageUrl", base + "pub/" + str(list(i).get(0)), "title", str(list(i).get(1))));
			}
			String image = str(a.get("imageUrl")).replace("{base}", base);
			String text = a.get("content") != null ? str(a.get("content")) : str(a.get("title")) + "\n" + str(a.get("attAbstract"));
			return map("fileId", String.valueOf(fileId), "title", str(a.get("title")), "content", text,
					"publishtime", str(row(a, base).get("publishtime")), "source", str(misc.get("source")),
					"articleType", str(a.get("articleType")), "columnId", str(a.get("columnId")),
					"imageUrl", image.isEmpty() ? "" : image.startsWith("http") ? image : base + "pub/" + image, "images", images);
		}
		return null;
	}

	/* ---------------------------------------------------------------- votes, tips, sign-in, newspapers */

	/** The vote; with optionIds (comma separated) the vote is cast first. */
	private synchronized Map<String, Object> vote(String voteId, String optionIds) {
		for (Object o : list(misc.get("votes"))) {
			Map<String, Object> v = obj(o);
			if (!str(v.get("voteId")).equals(voteId)) {
				continue;
			}
			List<Object> options = list(v.get("options"));
			if (optionIds != null) {
				List<Map<String, Object>> chosen = new ArrayList<>();
				for (String id : optionIds.split(",")) {
					for (Object op : options) {
						if (str(obj(op).get("optionId")).equals(id.trim())) {
							chosen.add(obj(op));
						}
					}
				}
				if (chosen.isEmpty() || (chosen.size() > 1 && num(v.get("votetype")) == 0)) {
					return map("success", false, "msg", "请选择投票选项");
				}
				// Casting a vote only increments the counts inside the misc map loaded at
				// start-up, and misc.json is never rewritten, so the counts reset on restart. An
				// empty choice is refused, and so is more than one option when votetype is 0.
				for (Map<String, Object> op : chosen) {
					op.put("count", num(op.get("count")) + 1);
				}
			}
			List<Object> out = new ArrayList<>();
			int total = 0;
			for (Object op : options) {
				total += num(obj(op).get("count"));
				out.add(map("optionId", str(obj(op).get("optionId")), "name", str(obj(op).get("name")), "count", str(obj(op).get("count"))));
			}
			return map("success", true, "voteId", voteId, "title", str(v.get("title")), "votetype", str(v.get("votetype")),
					"total", String.valueOf(total), "options", out);
		}
		return map("success", false, "msg", "没有这个投票");
	}

	private Map<String, Object> disclose(Map<String, String> q) {
		String content = q.get("content") == null ? "" : q.get("content").trim();
		if (content.isEmpty()) {
			return map("success", false, "msg", "爆料内容不能为空");
		}
		synchronized (tips) {
			Map<String, String> tip = new LinkedHashMap<>();
			tip.put("id", String.valueOf(tips.size() + 1));
			tip.put("content", content);
			tip.put("contact", q.get("contact") == null ? "" : q.get("contact"));
			tip.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			tips.add(tip);
			return map("success", true, "id", tips.size());
		}
	}

	private Map<String, Object> login(Map<String, String> q, String base) {
		for (Object o : list(misc.get("users"))) {
			Map<String, Object> u = obj(o);
			// Sign-in is a plain comparison of userName and passWord against the users list in
			// misc.json. No session or token is issued, and a missing parameter never matches,
			// because equals(null) is false.
			if (str(u.get("userName")).equals(q.get("userName")) && str(u.get("passWord")).equals(q.get("passWord"))) {
				return map("success", true, "userName", str(u.get("userName")), "nickName", str(u.get("nickName")),
						"email", str(u.get("email")), "userPhoto", base + "pub/user_" + str(u.get("userName")) + ".png?c=1");
			}
		}
		return map("success", false, "msg", "用户名或密码错误");
	}

	private Map<String, Object> newspapers(int parent, String base) {
		List<Object> list = new ArrayList<>();
		for (Object o : list(misc.get("newspapers"))) {
			Map<String, Object> p = obj(o);
			if (num(p.get("parentColumnId")) != parent) {
				continue;
			}
			String id = str(p.get("journalID"));
			List<Object> issues = new ArrayList<>();
			for (Object i : list(p.get("issues"))) {
				String issueId = str(obj(i).get("issueId"));
				issues.add(map("issueId", issueId, "issueName", str(obj(i).get("issueName")), "issueDate", str(obj(i).get("issueDate")),
						"imageUrl", base + "pub/issue" + issueId + ".png?c=" + issueId, "pdfUrl", base + "pub/issue" + issueId + ".pdf"));
			}
			list.add(map("journalID", id, "journalName", str(p.get("journalName")),
					"journalImageUrl", base + "pub/journal" + id + ".png?c=" + id, "issues", issues));
		}
		return map("newspapers", list);
	}

	/* ---------------------------------------------------------------- placeholder image */

	/** A 96x72 PNG of one colour picked from the image's path. */
	private static byte[] png(String path) throws Exception {
		int w = 96, h = 72, hash = path.hashCode();
		byte r = (byte) (64 + ((hash >> 16) & 127)), g = (byte) (64 + ((hash >> 8) & 127)), b = (byte) (64 + (hash & 127));
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(new byte[] { r, g, b });
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/* ---------------------------------------------------------------- small helpers and JSON */

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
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

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> obj(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : null;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<>();
	}

	private static String str(Object o) {
		return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : o.toString();
	}

	private static int num(Object o) {
		try {
			return (int) Double.parseDouble(str(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Object read(File file) throws Exception {
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		int[] pos = { 0 };
		return parse(text, pos);
	}

	private static Object parse(String s, int[] p) {
		while (Character.isWhitespace(s.charAt(p[0]))) {
			p[0]++;
		}
		char c = s.charAt(p[0]);
		if (c == '{' || c == '[') {
			boolean isObj = c == '{';
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			p[0]++;
			while (true) {
				while (Character.isWhitespace(s.charAt(p[0])) || s.charAt(p[0]) == ',') {
					p[0]++;
				}
				if (s.charAt(p[0]) == (isObj ? '}' : ']')) {
					p[0]++;
					return isObj ? m : l;
				}
				if (isObj) {
					String key = (String) parse(s, p);
					while (s.charAt(p[0]) != ':') {
						p[0]++;
					}
					p[0]++;
					m.put(key, parse(s, p));
				} else {
					l.add(parse(s, p));
				}
			}
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			for (p[0]++; s.charAt(p[0]) != '"'; p[0]++) {
				char ch = s.charAt(p[0]);
				if (ch == '\\') {
					char e = s.charAt(++p[0]);
					if (e == 'u') {
						sb.append((char) Integer.parseInt(s.substring(p[0] + 1, p[0] + 5), 16));
						p[0] += 4;
					} else {
						sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
					}
				} else {
					sb.append(ch);
				}
			}
			p[0]++;
			return sb.toString();
		}
		int start = p[0];
		while (p[0] < s.length() && ",}] \n\r\t".indexOf(s.charAt(p[0])) < 0) {
			p[0]++;
		}
		String word = s.substring(start, p[0]);
		return word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE : word.equals("null") ? null : (Object) Double.valueOf(word);
	}

	private static String json(Object o) {
		if (o == null) {
			return "null";
		}
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (o instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object v : (List<?>) o) {
				sb.append(sb.length() > 1 ? "," : "").append(json(v));
			}
			return sb.append(']').toString();
		}
		if (o instanceof Number || o instanceof Boolean) {
			return str(o);
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : o.toString().toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch == '\n') {
				sb.append("\\n");
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}
}
