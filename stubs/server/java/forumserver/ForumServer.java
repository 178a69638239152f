// Stand-in for the forum servers and the forum directory (no real one can be reached): one small
// HTTP server, data in memory. POST <any>/forumrunner/request.php is a forum command, POST
// /request.php the directory; GET of an image path answers a small PNG.
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves forum commands, directory requests and image fetches from one HTTP server on the loopback
 * address, and keeps every session, user and post in the shared Model under a lock on that Model.
 * Unlike a real forum, nothing is written to disk, so each start begins again from the seed. Paths
 * ending in /forumrunner/request.php go to Board.command, /request.php goes to the directory
 * handler, and a POST without a known frsession cookie gets a new session and cookie.
 */
public class ForumServer {
	/** One request: its form fields, uploaded files, cookie session and logged-in user. */
	static class Req {
		Map<String, String> p = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		Map<String, String> fileNames = new HashMap<>();
		Model.Session session; Model.User user; String base;
		String s(String k) { return p.containsKey(k) ? p.get(k) : ""; }
		int i(String k) { try { return Integer.parseInt(s(k).trim()); } catch (Exception e) { return 0; } }
	}

	private HttpServer http;
	final Model m = new Model();
	final Board board = new Board(m);
	/** The Cookie header of the last GET of each image path ("" when none came), as the forum's logs would show it. */
	public final Map<String, String> imageCookies = new java.util.concurrent.ConcurrentHashMap<>();
	private String base;

	public static ForumServer start(int port) throws Exception {
		ForumServer s = new ForumServer();
		s.m.seed();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
		return s;
	}
	public String baseUrl() { return base; }
	public String directoryUrl() { return base + "/request.php"; }
	public void stop() { http.stop(0); }
	/** The platform the login reply names from now on (vb, phpbb, mybb, ipb, xf), for a test that needs another board. */
	public static void platform(String p) { Board.PLATFORM = p; }
	/** Whether this forum asks for a login before it shows anything (-Dforumserver.loginRequired=true for the server alone). */
	public void loginRequired(boolean on) { board.loginRequired = on; }

	public static void main(String[] args) throws Exception {
		ForumServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Forum directory: " + s.directoryUrl());
		System.out.println("Forum:           " + s.baseUrl() + "/forum  (commands at /forum/forumrunner/request.php)");
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("GET")) {
				Model.Attachment a = null;
				String q = ex.getRequestURI().getQuery();
				boolean image = path.matches(".*\\.(png|jpg|gif)$") || path.endsWith("image.php") || path.endsWith("icon.php") || path.endsWith("attachment.php");
				String cookieSent = ex.getRequestHeaders().getFirst("Cookie");
				if (image) imageCookies.put(path, cookieSent == null ? "" : cookieSent);
				if (path.endsWith("icon.php")) synchronized (m) { image = m.dirForums.stream().anyMatch(f -> ("id=" + f.id).equals(ex.getRequestURI().getQuery())); } // the directory's forums have icons
				if (path.endsWith("image.php") && q != null && q.startsWith("url=")) { // a thumbnail: the picture of the image that url names
					java.net.URI named = java.net.URI.create(q.substring(4).replaceAll("&w=\\d+&h=\\d+$", ""));
					path = named.getPath();
					q = named.getQuery();
				}
				if (path.endsWith("attachment.php") && q != null && q.matches("attachmentid=\\d+.*")) synchronized (m) { a = m.attachments.get(Integer.parseInt(q.substring(13).replaceAll("\\D.*", ""))); }
				// Unlike a real web server, which answers 404 for a file it does not have, this
				// stub invents a picture for any image path without a stored attachment or avatar.
				// The only exception is icon.php with an unknown forum id. The invented picture is
				// a 16x16 PNG coloured from the path's hash, sent as image/png even for .jpg or
				// .gif names. For image.php thumbnails, the w and h values are dropped, and the
				// named picture is returned at its own size.
				byte[] body = a != null ? a.bytes : image ? avatarOrPng(path) : null;
				if (body == null) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
				send(ex, 200, "image/png", body);
				return;
			}
			Req r = new Req();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.base = host != null ? "http://" + host : base;
			parseBody(ex, r);
			String cookie = null, header = ex.getRequestHeaders().getFirst("Cookie");
			if (header != null) for (String c : header.split(";")) if (c.trim().startsWith("frsession=")) cookie = c.trim().substring(10);
			JSONObject reply;
			synchronized (m) {
				r.session = m.sessions.get(cookie);
				if (r.session == null) {
					r.session = new Model.Session();
					r.session.id = UUID.randomUUID().toString().replace("-", "");
					m.sessions.put(r.session.id, r.session);
					ex.getResponseHeaders().add("Set-Cookie", "frsession=" + r.session.id + "; Path=/");
				}
				r.session.seen = System.currentTimeMillis();
				r.user = m.users.get(r.session.user);
				if (path.endsWith("/forumrunner/request.php")) reply = board.command(r);
				else if (path.equals("/request.php")) reply = directory(r);
				else { send(ex, 404, "text/plain", "not found".getBytes()); return; }
			}
			send(ex, 200, "application/json; charset=UTF-8", reply.toString().replace("%BASE%", r.base).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			try { send(ex, 500, "text/plain", String.valueOf(e).getBytes()); } catch (Exception ignored) { }
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream o = ex.getResponseBody();
		o.write(body);
		o.close();
	}

	private static void parseBody(HttpExchange ex, Req r) throws Exception {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		byte[] body = bo.toByteArray();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
			String all = new String(body, "ISO-8859-1"); // one byte per char, so indexes match the bytes
			for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
				int sep = part.indexOf("\r\n\r\n");
				if (sep < 0) continue;
				String head = part.substring(0, sep), value = part.substring(sep + 4);
				if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
				String name = attr(head, "name"), file = attr(head, "filename");
				if (name == null) continue;
				if (file != null) { r.files.put(name, value.getBytes("ISO-8859-1")); r.fileNames.put(name, file); }
				else r.p.put(name, new String(value.getBytes("ISO-8859-1"), "UTF-8"));
			}
		} else {
			for (String kv : new String(body, "UTF-8").split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) r.p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
	}
	private static String attr(String head, String name) {
		java.util.regex.Matcher mt = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return mt.find() ? mt.group(1) : null;
	}

	private byte[] avatarOrPng(String path) throws Exception {
		synchronized (m) {
			if (path.startsWith("/forum/images/avatars/")) {
				Model.User u = m.users.get(Integer.parseInt(path.replaceAll("\\D", "")));
				if (u != null && u.avatarBytes != null) return u.avatarBytes;
			}
		}
		return png(16, 16, path.hashCode() & 0xffffff);
	}

	/** A solid-colour PNG, built by hand (signature, IHDR, IDAT, IEND). */
	static byte[] png(int w, int h, int rgb) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}
	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		int n = data.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	static JSONObject reply(boolean ok, String message, JSONObject data) throws Exception {
		JSONObject o = new JSONObject();
		o.put("success", ok);
		o.put("message", message);
		if (data != null) o.put("data", data);
		return o;
	}

	/** The forum directory: forum check, categories and forums, search, push accounts, updates. */
	JSONObject directory(Req r) throws Exception {
		String cmd = r.s("cmd");
		JSONObject d = new JSONObject();
		if (cmd.equals("p")) {
			for (Model.DirForum f : m.dirForums) if (f.id == r.i("forumid")) { d.put("forumid", f.id); d.put("name", f.name); return reply(true, "", d); }
			return reply(false, "This forum is not in the directory.", null);
		}
		if (cmd.equals("get_forums") || cmd.equals("search_forums")) {
			int cat = r.i("id"), page = Math.max(1, r.i("page")), per = r.i("perpage") > 0 ? r.i("perpage") : 10;
			List<Model.DirForum> list = new ArrayList<>();
			String q = r.s("search").toLowerCase();
			for (Model.DirForum f : m.dirForums) {
				if (cmd.equals("search_forums") ? q.length() > 0 && (f.name + " " + f.desc).toLowerCase().contains(q)
					: r.s("type").equals("new") ? f.isNew : f.cat == cat) list.add(f);
			}
			JSONArray cats = new JSONArray(), forums = new JSONArray();
			if (cmd.equals("get_forums") && !r.s("type").equals("new") && page == 1)
				for (Model.DirCat c : m.dirCats) if (c.parent == cat) cats.put(new JSONObject().put("id", c.id).put("name", c.name).put("iconurl", r.base + "/images/cat" + c.id + ".png"));
			for (int i = (page - 1) * per; i < list.size() && i < page * per; i++) {
				Model.DirForum f = list.get(i);
				forums.put(new JSONObject().put("id", f.id).put("name", f.name).put("desc", f.desc).put("forum_url", r.base + "/forum"));
			}
			d.put("cats", cats); d.put("forums", forums); d.put("total_forums", list.size());
			return reply(true, "", d);
		}
		if (cmd.equals("push")) {
			String name = r.s("username");
			Model.PushAccount a = m.pushAccounts.get(name.toLowerCase());
			if (r.s("create").equals("1")) {
				if (name.length() == 0 || r.s("md5_password").length() == 0) return reply(false, "Please enter a user name and password.", null);
				if (a != null) return reply(false, "The user name " + name + " is already taken.", null);
				if (!r.s("email").contains("@")) return reply(false, "Please enter a valid email address.", null);
				a = new Model.PushAccount(); a.name = name; a.md5 = r.s("md5_password"); a.email = r.s("email"); a.verified = true;
				m.pushAccounts.put(name.toLowerCase(), a);
			} else if (a == null || !a.md5.equalsIgnoreCase(r.s("md5_password"))) return reply(false, "Invalid user name or password.", null);
			a.active = r.s("active").equals("1");
			if (a.active) { a.token = r.s("token"); a.type = r.s("type"); }
			d.put("verified", a.verified);
			d.put("active", a.active);
			return reply(true, "", d);
		}
		if (cmd.equals("get_new_updates")) return board.command(r);
		return reply(false, "Unknown command: " + cmd, null);
	}
}
