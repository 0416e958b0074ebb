/*
 * STAND-IN: the joke reader's content server, which can't be had here. A small working
 * replacement that answers the requests the app sends, from the data in stubs/server/data:
 * categories and pages of jokes, page lists, recommended items, version info and the files they
 * name. It keeps the comments and votes it is sent. Text answers are gzip, as the app reads them.
 *
 * Run: java stubs/server/stubserver/JokeServer.java [port [data folder]]   (port 8530 by default)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JokeServer implements HttpHandler {

	static final int JOKES_PER_PAGE = 3, LIST_PER_PAGE = 2, PAGES_PER_LIST = 20, COMMENTS_PER_PAGE = 5;

	private final File dir;
	private final Element version;
	private final List<Element> groups = new ArrayList<>(), stores = new ArrayList<>();
	/** Each group's jokes as {id, title, content}; ids run over the whole file. */
	private final Map<String, List<String[]>> jokes = new HashMap<>();
	/** Votes for and against each joke, and its comments as {id, user name, content, date}. */
	private final Map<String, int[]> votes = new HashMap<>();
	private final Map<String, List<String[]>> comments = new HashMap<>();

	public JokeServer(File dir) throws Exception {
		this.dir = dir;
		Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(dir, "data.xml")).getDocumentElement();
		version = (Element) data.getElementsByTagName("version").item(0);
		int id = 0;
		for (Element group : children(data, "group")) {
			groups.add(group);
			List<String[]> list = new ArrayList<>();
			for (Element joke : children(group, "joke")) {
				list.add(new String[] { "" + (++id), joke.getAttribute("title"), joke.getTextContent() });
			}
			jokes.put(group.getAttribute("id"), list);
		}
		stores.addAll(children(data, "store"));
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	public static HttpServer start(int port, File dir) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new JokeServer(dir));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8530,
				new File(args.length > 1 ? args[1] : "stubs/server/data"));
		System.out.println("serving on http://localhost:" + server.getAddress().getPort() + "/");
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		String path = ex.getRequestURI().getPath().substring(1);
		String form = ex.getRequestMethod().equals("POST")
				? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: ex.getRequestURI().getRawQuery();
		String text = null;
		Matcher m;
		if (!path.isEmpty()) {
			if ((m = Pattern.compile("(group|store)(\\d+)\\.xml").matcher(path)).matches()) {
				text = list(m.group(1), Integer.parseInt(m.group(2)), base);
			} else if ((m = Pattern.compile("A(\\d+)_(\\d+)").matcher(path)).matches()) {
				text = jokesPage(m.group(1), Integer.parseInt(m.group(2)));
			} else if (new File(dir, path).isFile() && !path.contains("..")) {
				send(ex, 200, Files.readAllBytes(new File(dir, path).toPath()));
				return;
			}
		} else if (form != null) {
			Map<String, String> params = new HashMap<>();
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			text = params.containsKey("code")
					? answer(params.getOrDefault("key", ""), params.getOrDefault("value", ""), base) : null;
		}
		if (text == null) {
			send(ex, 404, new byte[0]);
		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
				gz.write(text.getBytes(StandardCharsets.UTF_8));
			}
			send(ex, 200, out.toByteArray());
		}
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String key, String value, String base) {
		String[] v = value.split("\\|");
		switch (key) {
		case "1429":
			if (value.equals("8")) {
				return versionInfo(base);
			} else if (v.length >= 3 && v[0].equals("1")) {
				return jokesPage(v[1], Integer.parseInt(v[2]));
			} else if (v.length >= 3 && v[0].equals("2")) {
				return pageList(v[1], Integer.parseInt(v[2]));
			}
			return null;
		case "1435":
			comments.computeIfAbsent(v[0], k -> new ArrayList<>()).add(new String[] {
					"" + (comments.get(v[0]).size() + 1), v[1], v[2], LocalDate.now().toString() });
			return "<result>1</result>";
		case "1437":
			int[] count = votes.getOrDefault(value, new int[2]);
			return "<status><item>" + tag("id", value) + tag("good", "" + count[0])
					+ tag("bad", "" + count[1])
					+ tag("comments", "" + comments.getOrDefault(value, List.of()).size())
					+ "</item></status>";
		case "1438":
			for (String vote : v) {
				String[] idFlag = vote.split("=");
				if (idFlag.length == 2 && (idFlag[1].equals("1") || idFlag[1].equals("2"))) {
					votes.computeIfAbsent(idFlag[0], k -> new int[2])[idFlag[1].equals("1") ? 0 : 1]++;
				}
			}
			return "<result>1</result>";
		case "1440":
			List<String[]> list = comments.getOrDefault(v[0], List.of());
			int pos = Integer.parseInt(v[1]);
			StringBuilder sb = pginfo("comments", pos, pages(list.size(), COMMENTS_PER_PAGE));
			for (String[] c : page(list, pos, COMMENTS_PER_PAGE)) {
				sb.append("<item>").append(tag("id", c[0])).append(tag("uid", "0"))
						.append(tag("username", c[1])).append(tag("content", c[2]))
						.append(tag("pubdate", c[3])).append("</item>");
			}
			return sb.append("</comments>").toString();
		}
		return null;
	}

	private String versionInfo(String base) {
		return "<update><lastversion>" + tag("versioncode", version.getAttribute("code"))
				+ tag("versionname", version.getAttribute("name"))
				+ tag("versionmsg", version.getAttribute("msg"))
				+ tag("apkurl", base + version.getAttribute("file")) + tag("versionflag", "0")
				+ "</lastversion><services>" + tag("webside", base) + tag("websidedata", base)
				+ "</services></update>";
	}

	/** Page pos of a group's jokes, with the group's page count. */
	private String jokesPage(String group, int pos) {
		List<String[]> list = jokes.getOrDefault(group, List.of());
		StringBuilder sb = pginfo("jokes", pos, pages(list.size(), JOKES_PER_PAGE));
		for (String[] joke : page(list, pos, JOKES_PER_PAGE)) {
			sb.append("<item>").append(tag("id", joke[0])).append(tag("groupid", group))
					.append(tag("title", joke[1])).append(tag("content", joke[2])).append("</item>");
		}
		return sb.append("</jokes>").toString();
	}

	/**
	 * Page pos of the list of a group's pages, in reading order: each names its number and the
	 * first joke that the reader shows. An order-0 group is read from its last page, each page's
	 * jokes backwards, so its row p is page count - p + 1, opened by its last joke.
	 */
	private String pageList(String group, int pos) {
		List<String[]> list = jokes.getOrDefault(group, List.of());
		int count = pages(list.size(), JOKES_PER_PAGE);
		boolean reversed = groups.stream()
				.anyMatch(e -> e.getAttribute("id").equals(group) && e.getAttribute("order").equals("0"));
		StringBuilder sb = pginfo("pages", pos, pages(count, PAGES_PER_LIST));
		for (int p = (pos - 1) * PAGES_PER_LIST + 1; p <= Math.min(count, pos * PAGES_PER_LIST) && p > 0; p++) {
			List<String[]> shown = page(list, reversed ? count - p + 1 : p, JOKES_PER_PAGE);
			sb.append("<item>").append(tag("id", "" + p)).append(tag("groupid", group))
					.append(tag("title", "第" + p + "页 " + shown.get(reversed ? shown.size() - 1 : 0)[1]))
					.append("</item>");
		}
		return sb.append("</pages>").toString();
	}

	/** Page pos of the categories or the recommended items. */
	private String list(String name, int pos, String base) {
		List<Element> list = name.equals("group") ? groups : stores;
		StringBuilder sb = pginfo(name, pos, pages(list.size(), LIST_PER_PAGE));
		for (Element e : page(list, pos, LIST_PER_PAGE)) {
			sb.append("<item>").append(tag("id", e.getAttribute("id")))
					.append(tag("title", e.getAttribute("title"))).append(tag("desc", e.getAttribute("desc")));
			if (name.equals("group")) {
				sb.append(tag("count", "" + pages(jokes.get(e.getAttribute("id")).size(), JOKES_PER_PAGE)))
						.append(tag("order", e.getAttribute("order")));
			} else {
				sb.append(tag("logo", base + e.getAttribute("logo")));
			}
			sb.append("</item>");
		}
		return sb.append("</").append(name).append(">").toString();
	}

	private static int pages(int size, int perPage) {
		return Math.max(1, (size + perPage - 1) / perPage);
	}

	private static <T> List<T> page(List<T> list, int pos, int perPage) {
		int from = (pos - 1) * perPage;
		return from < 0 || from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + perPage));
	}

	private static StringBuilder pginfo(String root, int pos, int count) {
		return new StringBuilder("<" + root + "><pginfo>" + tag("pos", "" + pos) + tag("count", "" + count) + "</pginfo>");
	}

	private static String tag(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</" + name + ">";
	}
}
