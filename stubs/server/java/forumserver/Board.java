// Stand-in for the forum servers and the forum directory (no real one can be reached): the
// forum commands of <forumURL>/forumrunner/request.php, computed from the request and Model's data.
package forumserver;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;
import forumserver.ForumServer.Req;
import forumserver.Model.*;
import forumserver.Model.Thread;

class Board {
	/** Platform (vb, phpbb, mybb, ipb, xf: -Dforumserver.platform) and plugin version the login reply names ("p", "v"). */
	static String PLATFORM = System.getProperty("forumserver.platform", "vb"), VERSION = "1.7.2";
	/** A board that shows nothing to guests: its login and logout replies say requires_authentication. */
	boolean loginRequired = Boolean.getBoolean("forumserver.loginRequired");
	/** The error code of a forum that needs a password (the client compares it with ForumRunnerApplication.passwordRequiredCode). */
	static int PASSWORD_CODE = 401;
	static final long DAY = 24 * 3600000L;
	/** The usergroups a banned user can be moved to. */
	static JSONObject groups() throws Exception { return new JSONObject().put("8", "Banned Users").put("9", "Suspended Users"); }

	/** The thread prefixes a forum offers (id, caption pairs), and whether a new thread must take one. */
	static String[] prefixes(int forum) { return forum == 2 ? new String[] { "question", "Question", "news", "News" } : forum == 4 ? new String[] { "open", "Open", "solved", "Solved" } : new String[0]; }
	static boolean prefixRequired(int forum) { return forum == 4; }

	final Model m;
	final Map<Integer, List<JSONObject>> searches = new HashMap<>();

	Board(Model m) { this.m = m; }

	JSONObject ok(Req r, JSONObject data) throws Exception {
		JSONObject o = ForumServer.reply(true, "", data);
		if (r.user != null) { o.put("pm_notices", pmNotices(r.user)); o.put("sub_notices", subNotices(r.user)); }
		return o;
	}
	static JSONObject fail(String message) throws Exception { return ForumServer.reply(false, message, null); }

	int pmNotices(User u) { int n = 0; for (Pm p : m.pms) if (p.owner == u.id && p.folder == 0 && p.state == 1) n++; return n; }
	int subNotices(User u) { int n = 0; for (int t : u.subs) if (m.threads.containsKey(t) && isNew(m.threads.get(t), u)) n++; return n; }
	int postCount(int user) { int n = 0; for (Post p : m.posts.values()) if (p.user == user && !p.deleted) n++; return n; }
	static Post last(Thread t) { return t.posts.get(t.posts.size() - 1); }
	static boolean isNew(Thread t, User u) { return u != null && (!u.lastRead.containsKey(t.id) || u.lastRead.get(t.id) < last(t).id); }
	boolean inTree(int forum, int root) { for (int f = forum; f != 0 && m.forums.containsKey(f); f = m.forums.get(f).parent) if (f == root) return true; return false; }
	boolean forumNew(Forum f, User u) {
		for (Thread t : m.threads.values()) if (!t.deleted && inTree(t.forum, f.id) && (u != null ? isNew(t, u) : last(t).time > System.currentTimeMillis() - DAY)) return true;
		return false;
	}
	boolean canRead(Req r, Thread t) {
		if (t == null || t.deleted && !isMod(r)) return false;
		for (int f = t.forum; f != 0 && m.forums.containsKey(f); f = m.forums.get(f).parent) {
			Forum x = m.forums.get(f);
			if (x.membersOnly && r.user == null || x.password != null && !r.session.unlocked.contains(x.id)) return false;
		}
		return true;
	}
	static boolean isMod(Req r) { return r.user != null && r.user.mod; }
	static List<Integer> ids(String csv) {
		List<Integer> l = new ArrayList<>();
		for (String s : csv.split(",")) try { l.add(Integer.parseInt(s.trim())); } catch (Exception e) { }
		return l;
	}
	static int per(Req r) { return r.i("perpage") > 0 ? r.i("perpage") : 10; }
	static <T> List<T> page(Req r, List<T> all) {
		int from = (Math.max(1, r.i("page")) - 1) * per(r);
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + per(r)));
	}
	static String text(String html) { return html.replaceAll("<blockquote>.*?</blockquote>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim(); }
	String avatar(Req r, int user) { return r.base + m.users.get(user).avatar; }
	List<Thread> sorted(Collection<Thread> c) {
		List<Thread> l = new ArrayList<>(c);
		Collections.sort(l, (a, b) -> Long.compare(last(b).time, last(a).time));
		return l;
	}

	/** One thread row as the lists read it (ForumBrowserActivity.parseThread). */
	JSONObject threadRow(Req r, Thread t, Post shown) throws Exception {
		Post lp = shown != null ? shown : last(t);
		boolean attach = false;
		for (Post p : t.posts) attach |= !p.attachments.isEmpty();
		String preview = text((shown != null ? shown : "2".equals(r.s("previewtype")) ? lp : t.posts.get(0)).message);
		return new JSONObject().put("thread_id", t.id).put("post_id", lp.id).put("thread_title", t.title).put("prefix", t.prefix)
			.put("thread_preview", preview.length() > 120 ? preview.substring(0, 120) + "..." : preview)
			.put("forum_title", m.forums.get(t.forum).name).put("post_username", m.users.get(lp.user).name).put("post_lastposttime", Model.date(lp.time))
			.put("avatarurl", avatar(r, lp.user)).put("new_posts", isNew(t, r.user)).put("attach", attach).put("poll", t.poll != null)
			.put("announcement", t.announcement ? 1 : 0).put("total_posts", String.valueOf(t.posts.size()));
	}
	JSONObject threadList(Req r, List<Thread> all, JSONObject data) throws Exception {
		JSONArray a = new JSONArray();
		for (Thread t : page(r, all)) a.put(threadRow(r, t, null));
		return data.put("threads", a).put("total_threads", all.size());
	}
	JSONObject forumRow(Req r, Forum f) throws Exception {
		JSONObject o = new JSONObject().put("id", f.id).put("name", f.name).put("new", forumNew(f, r.user)).put("password", f.password != null);
		if (f.icon != null) o.put("icon", f.icon);
		if (f.link != null) o.put("link", f.link);
		return o;
	}

	JSONObject command(Req r) throws Exception {
		String cmd = r.s("cmd");
		User u = r.user;
		switch (cmd) {
		case "login": return login(r);
		case "logout":
			r.session.user = 0;
			r.user = null;
			return ok(r, new JSONObject().put("requires_authentication", loginRequired));
		case "register": return register(r);
		case "get_new_updates": {
			User x = m.user(r.s("username"));
			if (x == null || !x.md5.equals(Model.md5(r.s("password")))) return fail("Invalid user name or password.");
			return ok(r, new JSONObject().put("pm_notices", pmNotices(x)).put("sub_notices", subNotices(x)));
		}
		case "get_forums": {
			JSONArray a = new JSONArray();
			for (Forum f : m.forums.values()) a.put(forumRow(r, f).put("parentid", f.parent));
			return ok(r, new JSONObject().put("forums", a));
		}
		case "get_forum": return getForum(r);
		case "get_forum_data": {
			JSONArray a = new JSONArray();
			for (int id : ids(r.s("forumids"))) if (m.forums.containsKey(id)) a.put(forumRow(r, m.forums.get(id)));
			return ok(r, new JSONObject().put("forums", a));
		}
		case "search": case "search_finduser": case "search_getnew": return search(r);
		case "search_searchid": {
			List<JSONObject> rows = searches.get(r.i("searchid"));
			if (rows == null) return fail("This search has expired. Please search again.");
			return ok(r, new JSONObject().put("threads", new JSONArray(page(r, rows))).put("total_threads", rows.size()).put("searchid", r.i("searchid")));
		}
		case "online": {
			long since = System.currentTimeMillis() - 15 * 60000L;
			Set<Integer> seen = new LinkedHashSet<>();
			int guests = 0;
			for (Session s : m.sessions.values()) if (s.seen > since) { if (s.user > 0) seen.add(s.user); else guests++; }
			JSONArray a = new JSONArray();
			for (int id : seen) a.put(new JSONObject().put("userid", id).put("username", m.users.get(id).name).put("avatarurl", avatar(r, id)));
			return ok(r, new JSONObject().put("users", a).put("num_guests", guests));
		}
		case "get_profile": {
			User x = r.i("userid") > 0 ? m.users.get(r.i("userid")) : u;
			if (x == null) return fail(r.i("userid") > 0 ? "This user does not exist." : "You are not logged in.");
			return ok(r, new JSONObject().put("userid", x.id).put("username", x.name).put("avatarurl", avatar(r, x.id)).put("joindate", Model.date(x.joined))
				.put("posts", String.valueOf(postCount(x.id))).put("avatar_upload", x == u).put("avatar_resize", true).put("avatar_max_height", 100).put("avatar_max_width", 100)
				.put("ban", isMod(r) && x != u && !x.mod && !x.banned));
		}
		case "get_cms_sections": {
			JSONArray a = new JSONArray();
			for (Map.Entry<Integer, String> e : m.sections.entrySet()) a.put(new JSONObject().put("sectionid", e.getKey()).put("title", e.getValue()));
			return ok(r, new JSONObject().put("sections", a));
		}
		case "get_cms_section": {
			int id = r.i("sectionid") > 0 ? r.i("sectionid") : 1;
			if (!m.sections.containsKey(id)) return fail("This section does not exist.");
			List<Article> all = new ArrayList<>();
			for (Article a : m.articles) if (a.section == id) all.add(a);
			JSONArray a = new JSONArray();
			for (Article x : page(r, all))
				a.put(new JSONObject().put("articleid", x.id).put("threadid", x.thread).put("title", x.title).put("pubdate", Model.date(x.time)).put("preview", x.preview).put("image", r.base + x.image));
			return ok(r, new JSONObject().put("section_title", m.sections.get(id)).put("articles", a).put("total_articles", all.size()));
		}
		case "get_poll": case "vote_poll": return poll(r);
		case "get_pms": case "get_pm": case "delete_pm": return pm(r);
		case "get_thread": return Threads.getThread(this, r);
		}
		if (u == null) return fail("You must be logged in to do that.");
		JSONObject done = Threads.run(this, r);
		if (done != null) return done;
		switch (cmd) {
		case "mark_read":
			for (Thread t : m.threads.values()) if (r.i("forumid") <= 0 || inTree(t.forum, r.i("forumid"))) u.lastRead.put(t.id, last(t).id);
			return ok(r, new JSONObject());
		case "get_subscriptions": {
			List<Thread> all = new ArrayList<>();
			for (int id : u.subs) if (canRead(r, m.threads.get(id))) all.add(m.threads.get(id));
			return ok(r, threadList(r, sorted(all), new JSONObject()));
		}
		case "unsubscribe_thread":
			if (!u.subs.remove(r.i("threadid"))) return fail("You are not subscribed to this thread.");
			return ok(r, new JSONObject());
		case "upload_avatar":
			if (!r.files.containsKey("upload")) return fail("No file was uploaded.");
			u.avatarBytes = r.files.get("upload");
			u.avatar = "/forum/images/avatars/" + u.id + ".png?v=" + (++m.nextId); // a new address, so no cached copy is shown
			return ok(r, new JSONObject().put("avatarurl", avatar(r, u.id)));
		case "upload_attachment": {
			if (!r.files.containsKey("attachment")) return fail("No file was uploaded.");
			if (r.i("poststarttime") <= 0) return fail("The upload is not tied to a post.");
			Attachment a = new Attachment(); a.id = ++m.nextId; a.user = u.id; a.startTime = Long.parseLong(r.s("poststarttime").trim());
			a.name = r.fileNames.get("attachment"); a.bytes = r.files.get("attachment");
			m.attachments.put(a.id, a);
			return ok(r, new JSONObject().put("attachmentid", a.id).put("filename", a.name));
		}
		case "delete_attachment": {
			Attachment a = m.attachments.get(r.i("attachmentid"));
			if (a == null || a.user != u.id || a.post != 0 || r.i("poststarttime") > 0 && a.startTime != Long.parseLong(r.s("poststarttime").trim()))
				return fail("This attachment cannot be deleted.");
			m.attachments.remove(a.id);
			return ok(r, new JSONObject().put("attachmentid", a.id));
		}
		}
		if (!u.mod) return fail("You do not have permission to do that.");
		switch (cmd) {
		case "get_ban_data": return ok(r, new JSONObject().put("ban_usergroups", groups()));
		case "ban_user": {
			User x = m.users.get(r.i("userid"));
			if (x == null || x.mod) return fail("This user cannot be banned.");
			ban(x, r);
			return ok(r, new JSONObject());
		}
		case "get_spam_data": return spamData(r);
		case "moderation": return Moderation.run(this, r);
		}
		return fail("Unknown command: " + cmd);
	}

	void ban(User x, Req r) {
		x.banned = true;
		x.banReason = r.s("reason") + (r.s("period").length() > 0 ? " (" + r.s("period") + ")" : "");
		for (Session s : m.sessions.values()) if (s.user == x.id) s.user = 0;
	}

	JSONObject login(Req r) throws Exception {
		JSONObject d = new JSONObject().put("p", PLATFORM).put("v", VERSION).put("cms", true).put("cms_section", 1).put("reg", true);
		if (r.s("username").length() == 0) {
			r.session.user = 0;
			r.user = null;
			return ok(r, d.put("authenticated", false).put("requires_authentication", loginRequired)).put("ads", 0);
		}
		User x = m.user(r.s("username"));
		if (x == null || !x.md5.equals(Model.md5(r.s("password")))) return fail("Invalid user name or password.");
		if (x.banned) return fail("You have been banned: " + x.banReason);
		r.session.user = x.id;
		r.user = x;
		return ok(r, d.put("authenticated", true).put("username", x.name)).put("ads", 0);
	}

	JSONObject register(Req r) throws Exception {
		if (!r.p.containsKey("username"))
			return ok(r, new JSONObject().put("birthday", true).put("rules", "<b>Forum rules</b><br/>Be kind. No spam. You must be 13 or older to register."));
		String name = r.s("username").trim(), email = r.s("email").trim();
		if (name.length() < 3) return fail("The user name must be at least 3 characters long.");
		if (m.user(name) != null) return fail("The user name " + name + " is already taken. Please choose another.");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid email address.");
		for (User x : m.users.values()) if (x.email.equalsIgnoreCase(email)) return fail("This email address is already registered.");
		String md5 = r.s("password_md5").length() > 0 ? r.s("password_md5").toLowerCase() : r.s("password").length() >= 4 ? Model.md5(r.s("password")) : null;
		if (md5 == null) return fail("The password must be at least 4 characters long.");
		String[] b = r.s("birthday").split("/");
		if (b.length != 3) return fail("Please enter your birthday.");
		Calendar c = Calendar.getInstance();
		try { c.set(Integer.parseInt(b[2]), Integer.parseInt(b[0]) - 1, Integer.parseInt(b[1])); } catch (Exception e) { return fail("Please enter a valid birthday."); }
		c.add(Calendar.YEAR, 13);
		if (c.getTimeInMillis() > System.currentTimeMillis()) return fail("You must be 13 or older to register.");
		User x = m.addUser(name, "", email, false, System.currentTimeMillis());
		x.md5 = md5;
		x.avatar = "/forum/images/avatars/" + x.id + ".png";
		return ok(r, new JSONObject().put("emailverify", false).put("userid", x.id));
	}

	JSONObject getForum(Req r) throws Exception {
		int id = r.s("index").equals("1") ? 0 : r.i("forumid");
		Forum f = m.forums.get(id);
		if (id != 0 && f == null) return fail("This forum does not exist.");
		if (f != null && f.password != null && !r.session.unlocked.contains(id)) {
			if (!f.password.equals(r.s("password")))
				return fail(r.p.containsKey("password") ? "Wrong password." : "This forum is protected by a password.").put("code", PASSWORD_CODE);
			r.session.unlocked.add(id);
		}
		JSONObject d = new JSONObject();
		JSONArray forums = new JSONArray();
		for (Forum c : m.forums.values()) if (c.parent == id) forums.put(forumRow(r, c));
		d.put("forums", forums);
		boolean member = r.user != null && !r.user.banned;
		d.put("canpost", member && id != 0).put("canattach", member && id != 0);
		if (id == 0) return ok(r, d);
		if (f.membersOnly && r.user == null)
			return ok(r, d.put("threads", new JSONArray().put(new JSONObject().put("error", "Please log in to see the threads of " + f.name + "."))).put("total_threads", 0));
		List<Thread> all = new ArrayList<>();
		JSONArray sticky = new JSONArray(), ann = new JSONArray();
		for (Thread t : sorted(m.threads.values())) {
			if (t.forum != id || t.deleted) continue;
			if (t.announcement) ann.put(threadRow(r, t, null));
			else if (t.sticky) sticky.put(threadRow(r, t, null));
			else all.add(t);
		}
		if (Math.max(1, r.i("page")) == 1) d.put("threads_sticky", sticky).put("announcements", ann);
		JSONArray px = new JSONArray();
		for (int i = 0; i < prefixes(id).length; i += 2) px.put(new JSONObject().put("prefixid", prefixes(id)[i]).put("prefixcaption", prefixes(id)[i + 1]));
		if (px.length() > 0) d.put("prefixes", px).put("prefixrequired", prefixRequired(id));
		return ok(r, threadList(r, all, d));
	}

	JSONObject search(Req r) throws Exception {
		String cmd = r.s("cmd"), q = r.s("query").toLowerCase().trim();
		long now = System.currentTimeMillis();
		boolean posts = r.s("showposts").equals("1"), titleOnly = r.s("titleonly").equals("1"), starter = r.s("starteronly").equals("1");
		User by = r.s("searchuser").length() > 0 ? m.user(r.s("searchuser")) : r.i("userid") > 0 ? m.users.get(r.i("userid")) : null;
		if ((r.s("searchuser").length() > 0 || r.i("userid") > 0) && by == null) return fail("No user by that name was found.");
		long after = 0, before = Long.MAX_VALUE;
		String date = r.s("searchdate");
		if (cmd.equals("search_getnew") || r.s("search_id").equals("current")) {
			if (r.s("do").equals("getnew") && r.user == null) return fail("You must be logged in to see new posts.");
			after = now - Math.max(1, r.i("days")) * DAY;
		} else if (date.equals("lastvisit")) after = now - DAY;
		else if (r.i("searchdate") > 0) { if (r.s("beforeafter").equals("before")) before = now - r.i("searchdate") * DAY; else after = now - r.i("searchdate") * DAY; }
		if (cmd.equals("search") && q.length() == 0 && by == null && after == 0) return fail("Please enter some words to search for.");
		List<Post> hits = new ArrayList<>();
		Set<Integer> seen = new HashSet<>();
		for (Thread t : sorted(m.threads.values())) {
			if (!canRead(r, t) || t.deleted || r.i("forumid") > 0 && !inTree(t.forum, r.i("forumid"))) continue;
			if (r.s("do").equals("getnew")) { if (isNew(t, r.user)) hits.add(last(t)); continue; }
			for (int i = t.posts.size() - 1; i >= 0; i--) {
				Post p = t.posts.get(i);
				if (p.deleted || p.time < after || p.time > before) continue;
				if (by != null && (starter ? t.user != by.id : p.user != by.id)) continue;
				if (q.length() > 0) {
					String hay = (titleOnly ? t.title : t.title + " " + text(p.message)).toLowerCase();
					boolean all = true;
					for (String w : q.split("\\s+")) all &= hay.contains(w);
					if (!all) continue;
				}
				if (posts || seen.add(t.id)) hits.add(p);
			}
		}
		final String sort = r.s("sortby");
		final int dir = r.s("sortorder").equals("ascending") ? 1 : -1;
		Collections.sort(hits, (a, b) -> {
			Thread x = m.threads.get(a.thread), y = m.threads.get(b.thread);
			int c = sort.equals("title") || sort.equals("topictitle") || sort.equals("postsubject") ? x.title.compareToIgnoreCase(y.title)
				: sort.equals("replycount") ? x.posts.size() - y.posts.size() : sort.equals("views") ? x.views - y.views
				: sort.equals("threadstart") ? Long.compare(x.posts.get(0).time, y.posts.get(0).time)
				: sort.equals("postusername") || sort.equals("author") ? m.users.get(a.user).name.compareToIgnoreCase(m.users.get(b.user).name)
				: sort.equals("forum") ? m.forums.get(x.forum).name.compareToIgnoreCase(m.forums.get(y.forum).name) : Long.compare(a.time, b.time);
			return c * dir;
		});
		List<JSONObject> rows = new ArrayList<>();
		for (Post p : hits) rows.add(threadRow(r, m.threads.get(p.thread), posts ? p : null));
		int sid = ++m.nextId;
		searches.put(sid, rows);
		return ok(r, new JSONObject().put("threads", new JSONArray(page(r, rows))).put("total_threads", rows.size()).put("searchid", sid));
	}

	JSONObject poll(Req r) throws Exception {
		Thread t = m.threads.get(r.i("threadid"));
		if (!canRead(r, t) || t.poll == null) return fail("This thread has no poll.");
		Poll p = t.poll;
		if (r.s("cmd").equals("vote_poll")) {
			if (r.user == null) return fail("You must be logged in to vote.");
			if (p.closed || t.closed) return fail("This poll is closed.");
			if (p.votes.containsKey(r.user.id)) return fail("You have already voted in this poll.");
			Set<Integer> chosen = new HashSet<>();
			for (int o : ids(r.s("options"))) if (o >= 1 && o <= p.options.size()) chosen.add(o);
			if (chosen.isEmpty()) return fail("Please choose an option.");
			if (chosen.size() > 1 && !p.multiple) return fail("This poll allows only one choice.");
			p.votes.put(r.user.id, chosen);
			return ok(r, new JSONObject());
		}
		int[] count = new int[p.options.size()];
		int total = 0;
		for (Set<Integer> v : p.votes.values()) for (int o : v) { count[o - 1]++; total++; }
		Set<Integer> mine = r.user != null ? p.votes.get(r.user.id) : null;
		JSONArray opts = new JSONArray();
		for (int i = 0; i < count.length; i++)
			opts.put(new JSONObject().put("title", p.options.get(i)).put("votes", count[i]).put("percent", total == 0 ? 0 : count[i] * 100 / total).put("voted", mine != null && mine.contains(i + 1)));
		boolean canVote = r.user != null && mine == null && !p.closed && !t.closed;
		String status = p.closed || t.closed ? "This poll is closed." : mine != null ? "You have voted in this poll." : r.user == null ? "Log in to vote." : "This poll is open.";
		return ok(r, new JSONObject().put("title", p.title).put("pollstatus", status + " " + p.votes.size() + " voters.").put("total", total)
			.put("canvote", canVote).put("multiple", p.multiple).put("options", opts));
	}

	JSONObject pm(Req r) throws Exception {
		if (r.user == null) return fail("You must be logged in to read messages.");
		String cmd = r.s("cmd");
		if (cmd.equals("get_pms")) {
			int folder = r.i("folderid") < 0 ? -1 : 0;
			List<Pm> all = new ArrayList<>();
			for (Pm p : m.pms) if (p.owner == r.user.id && p.folder == folder) all.add(0, p);
			Collections.sort(all, (a, b) -> Long.compare(b.time, a.time));
			JSONArray a = new JSONArray();
			for (Pm p : page(r, all)) a.put(new JSONObject().put("id", p.id).put("username", folder == 0 ? m.users.get(p.from).name : names(p.to)).put("title", p.title)
				.put("message", text(p.message)).put("pm_timestamp", Model.date(p.time)).put("new_pm", p.state).put("avatarurl", avatar(r, folder == 0 ? p.from : p.to.get(0))));
			return ok(r, new JSONObject().put("pms", a).put("total_pms", all.size()));
		}
		Pm p = null;
		for (Pm x : m.pms) if (x.owner == r.user.id && x.id == r.i(cmd.equals("get_pm") ? "pmid" : "pm")) p = x;
		if (p == null) return fail("This message does not exist.");
		if (cmd.equals("delete_pm")) { m.pms.remove(p); return ok(r, new JSONObject()); }
		if (p.state == 1) p.state = 0;
		return ok(r, new JSONObject().put("pmid", p.id).put("username", m.users.get(p.from).name).put("to_usernames", names(p.to)).put("title", p.title)
			.put("message", p.message).put("pm_timestamp", Model.date(p.time)).put("quotable", text(p.message)).put("avatarurl", avatar(r, p.from)));
	}
	String names(List<Integer> ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) sb.append(sb.length() > 0 ? ", " : "").append(m.users.get(id).name);
		return sb.toString();
	}

	JSONObject spamData(Req r) throws Exception {
		List<Post> posts = Moderation.targets(this, r);
		if (posts.isEmpty()) return fail("Nothing to delete.");
		Set<Integer> users = new LinkedHashSet<>();
		for (Post p : posts) users.add(p.user);
		boolean canBan = false;
		for (int id : users) canBan |= !m.users.get(id).mod;
		return ok(r, new JSONObject().put("userids", new JSONArray(users)).put("canban", canBan)
			.put("usergroups", groups()));
	}
}
