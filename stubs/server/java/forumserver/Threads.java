// Stand-in for the forum servers and the forum directory (no real one can be reached): thread
// pages, posting, private messages sent, subscriptions and conversations.
package forumserver;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import forumserver.ForumServer.Req;
import forumserver.Model.*;
import forumserver.Model.Thread;

class Threads {
	/** BBCode as the editor writes it, made into the HTML the post renderer reads. */
	static String html(String bb) {
		// Only quote, b, i, u, url, img and attach tags become HTML in this stub; any other
		// BBCode, such as color, size or list, stays as plain text, where a real board renders
		// those tags.
		String s = bb.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		s = s.replaceAll("(?i)\\[quote=\"?([^\\]\"]*)\"?\\]\\s*", "<blockquote><div>Quote: $1</div>").replaceAll("(?i)\\[quote\\]\\s*", "<blockquote>").replaceAll("(?i)\\[/quote\\]\\s*", "</blockquote>");
		s = s.replaceAll("(?is)\\[(b|i|u)\\](.*?)\\[/\\1\\]", "<$1>$2</$1>");
		s = s.replaceAll("(?is)\\[url=\"?([^\\]\"]*)\"?\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>").replaceAll("(?is)\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>");
		s = s.replaceAll("(?is)\\[img\\](.*?)\\[/img\\]", "<img src=\"$1\"/>");
		s = s.replaceAll("(?is)\\[attach\\](\\d+)\\[/attach\\]", "<img src=\"%BASE%/forum/attachment.php?attachmentid=$1\"/>").replaceAll("(?i)\\[attachment=(\\d+)[^\\]]*\\]", "<img src=\"%BASE%/forum/attachment.php?attachmentid=$1\"/>");
		return s.replace("\r", "").replace("\n", "<br/>");
	}
	static String quotable(String source, String message) {
		return source != null ? source.replaceAll("(?is)\\[quote[^\\]]*\\].*?\\[/quote\\]\\s*", "").trim() : Board.text(message);
	}
	/** Uploads made with this post's poststarttime now belong to the post. */
	static void bind(Model m, Req r, Post p) {
		for (Attachment a : m.attachments.values())
			if (a.user == r.user.id && a.post == 0 && String.valueOf(a.startTime).equals(r.s("poststarttime").trim())) { a.post = p.id; p.attachments.add(a.id); }
	}
	/** The users named in "recipients"; a null first entry (with "missing" set) when one does not exist. */
	static List<User> recipients(Model m, Req r) {
		List<User> to = new ArrayList<>();
		for (String n : r.s("recipients").split("[,;]")) {
			User x = m.user(n.trim());
			if (x == null && n.trim().length() > 0) { r.p.put("missing", n.trim()); to.add(0, null); return to; }
			if (x != null && !to.contains(x)) to.add(x);
		}
		return to;
	}
	static Post converse(Model m, Conversation c, User u, String message, long now) {
		Post p = new Post(); p.id = ++m.nextId; p.thread = -c.id; p.user = u.id; p.time = now; p.message = html(message); p.source = message;
		c.posts.add(p);
		return p;
	}
	static String withAttachments(Post p) {
		String s = p.message;
		for (int id : p.attachments) if (!s.contains("attachmentid=" + id + "\"")) s += "<br/><img src=\"%BASE%/forum/attachment.php?attachmentid=" + id + "\"/>";
		return s;
	}

	static JSONObject getThread(Board b, Req r) throws Exception {
		Model m = b.m;
		User u = r.user;
		JSONObject d = new JSONObject();
		List<Post> posts = new ArrayList<>();
		Thread t = null;
		if (r.p.containsKey("conversationid")) {
			Conversation c = m.conversations.get(r.i("conversationid"));
			if (u == null) return Board.fail("You must be logged in to read conversations.");
			if (c == null || !c.members.contains(u.id)) return Board.fail("This conversation does not exist.");
			c.unread.remove(u.id);
			posts.addAll(c.posts);
			d.put("title", c.title).put("canpost", true).put("canattach", false);
		} else {
			if (r.p.containsKey("articleid")) {
				for (Article a : m.articles) if (a.id == r.i("articleid")) t = m.threads.get(a.thread);
			} else if (r.p.containsKey("threadid")) t = m.threads.get(r.i("threadid"));
			else for (Thread x : b.sorted(m.threads.values())) if (t == null && x.announcement && x.forum == r.i("forumid")) t = x;
			if (!b.canRead(r, t)) return Board.fail("This thread does not exist, or you may not read it.");
			for (Post p : t.posts) if (!p.deleted || Board.isMod(r)) posts.add(p);
			t.views++;
			boolean member = u != null && !u.banned && (!t.closed || u.mod);
			d.put("threadid", t.id).put("forumid", t.forum).put("title", (t.prefix.length() > 0 ? t.prefix + ": " : "") + t.title).put("poll", t.poll != null)
				.put("subscribed", u != null && u.subs.contains(t.id)).put("canpost", member).put("canattach", member);
			if (Board.isMod(r)) {
				boolean hidden = false;
				for (Post p : t.posts) hidden |= p.deleted;
				d.put("flags", 1 | (t.sticky ? 4 : 2) | 8 | (t.closed ? 16 : 32) | 64 | 128 | (hidden ? 256 : 0));
			}
		}
		int per = Board.per(r), page = r.i("page");
		if (page <= 0) {
			page = 1;
			for (int i = 0; i < posts.size(); i++) if (posts.get(i).id == r.i("postid")) page = i / per + 1;
		}
		JSONArray a = new JSONArray(), images = new JSONArray();
		int lastSeen = 0;
		for (int i = (page - 1) * per; i < posts.size() && i < page * per; i++) {
			Post p = posts.get(i);
			User w = m.users.get(p.user);
			int count = b.postCount(w.id);
			String msg = (p.deleted ? "<div><i>This post was deleted by a moderator.</i></div>" : "") + withAttachments(p);
			a.put(new JSONObject().put("postid", p.id).put("userid", w.id).put("username", w.name).put("usertitle", w.mod ? "Moderator" : count > 5 ? "Member" : "Junior Member")
				.put("numposts", count).put("avatarurl", b.avatar(r, w.id)).put("post_timestamp", Model.date(p.time)).put("message", msg).put("quotable", quotable(p.source, p.message)));
			// Every image the page shows, attachments with their own thumbnail, others through image.php.
			for (Matcher mt = Pattern.compile("<img src=\"([^\"]+)\"").matcher(msg); mt.find(); ) {
				String img = mt.group(1);
				images.put(new JSONObject().put("img", img).put("tmb", img.contains("attachment.php") ? img + "&thumb=1" : "%BASE%/forum/forumrunner/image.php?url=" + img + "&w=120&h=120"));
			}
			lastSeen = Math.max(lastSeen, p.id);
		}
		if (t != null && u != null && (!u.lastRead.containsKey(t.id) || u.lastRead.get(t.id) < lastSeen)) u.lastRead.put(t.id, lastSeen);
		return b.ok(r, d.put("page", page).put("total_posts", posts.size()).put("posts", a).put("images", images));
	}

	/** Commands that need a logged-in user: posting, PMs sent, subscribing, conversations. */
	static JSONObject run(Board b, Req r) throws Exception {
		Model m = b.m;
		User u = r.user;
		String cmd = r.s("cmd"), message = r.s("message").trim(), title = r.s("title").trim();
		long now = System.currentTimeMillis();
		if (Arrays.asList("post_reply", "new_thread", "send_pm", "start_conversation", "reply_conversation").contains(cmd)) {
			if (message.length() < 2) return Board.fail("The message is too short. Please write at least 2 characters.");
			if (title.length() == 0 && (cmd.equals("new_thread") || cmd.equals("send_pm") || cmd.equals("start_conversation"))) return Board.fail("Please enter a title.");
		}
		switch (cmd) {
		case "subscribe_thread": {
			Thread t = m.threads.get(r.i("threadid"));
			if (!b.canRead(r, t)) return Board.fail("This thread does not exist.");
			if (!u.subs.add(t.id)) return Board.fail("You are already subscribed to this thread.");
			return b.ok(r, new JSONObject().put("threadid", t.id));
		}
		case "post_reply": {
			Thread t = m.threads.get(r.i("threadid"));
			if (!b.canRead(r, t)) return Board.fail("This thread does not exist.");
			if (t.closed && !u.mod) return Board.fail("This thread is closed.");
			Post p = m.addPost(t, u, html(message), now);
			p.source = message;
			bind(m, r, p);
			u.lastRead.put(t.id, p.id);
			return b.ok(r, new JSONObject().put("threadid", t.id).put("postid", p.id));
		}
		case "new_thread": {
			Forum f = m.forums.get(r.i("forumid"));
			if (f == null || f.password != null && !r.session.unlocked.contains(f.id)) return Board.fail("You cannot post in this forum.");
			String prefix = r.s("prefixid");
			int at = Arrays.asList(Board.prefixes(f.id)).indexOf(prefix);
			if (prefix.length() > 0 && (at < 0 || at % 2 != 0)) return Board.fail("This prefix cannot be used here.");
			if (prefix.length() == 0 && Board.prefixRequired(f.id)) return Board.fail("Please choose a prefix for your thread.");
			Thread t = m.addThread(f.id, u, title, html(message), now);
			t.prefix = prefix.length() > 0 ? Board.prefixes(f.id)[at + 1] : "";
			t.posts.get(0).source = message;
			bind(m, r, t.posts.get(0));
			u.lastRead.put(t.id, t.posts.get(0).id);
			return b.ok(r, new JSONObject().put("threadid", t.id).put("postid", t.posts.get(0).id));
		}
		case "send_pm": {
			List<User> to = recipients(m, r);
			if (to.size() == 0 || to.get(0) == null) return Board.fail(to.size() == 0 ? "Please enter at least one recipient." : "The user " + r.s("missing") + " does not exist.");
			Post tmp = new Post();
			tmp.message = html(message);
			bind(m, r, tmp);
			Pm sent = m.sendPm(u, to, title, withAttachments(tmp), message, now);
			for (Pm p : m.pms) if (p.id == r.i("pmid") && p.owner == u.id && p.folder == 0) p.state = 2;
			return b.ok(r, new JSONObject().put("pmid", sent.id));
		}
		case "get_conversations": {
			List<Conversation> all = new ArrayList<>();
			for (Conversation c : m.conversations.values()) if (c.members.contains(u.id)) all.add(c);
			Collections.sort(all, (x, y) -> Long.compare(y.posts.get(y.posts.size() - 1).time, x.posts.get(x.posts.size() - 1).time));
			JSONArray a = new JSONArray();
			for (Conversation c : Board.page(r, all)) {
				Post last = c.posts.get(c.posts.size() - 1);
				a.put(new JSONObject().put("conversationid", c.id).put("title", c.title).put("username", m.users.get(last.user).name).put("lastposttime", Model.date(last.time))
					.put("total_posts", c.posts.size()).put("new_posts", c.unread.contains(u.id)).put("avatarurl", b.avatar(r, last.user)));
			}
			return b.ok(r, new JSONObject().put("conversations", a).put("total_conversations", all.size()));
		}
		case "start_conversation": {
			Conversation c = new Conversation();
			c.id = ++m.nextId; c.title = title; c.open = r.s("action").equals("invitation");
			List<User> to = recipients(m, r);
			if (to.size() == 0 || to.get(0) == null) return Board.fail(to.size() == 0 ? "Please enter at least one recipient." : "The user " + r.s("missing") + " does not exist.");
			c.members.add(u.id);
			for (User x : to) if (x != u) { c.members.add(x.id); c.unread.add(x.id); }
			converse(m, c, u, message, now);
			m.conversations.put(c.id, c);
			return b.ok(r, new JSONObject().put("conversationid", c.id));
		}
		case "reply_conversation": case "leave_conversation": {
			Conversation c = m.conversations.get(r.i("conversationid"));
			if (c == null || !c.members.contains(u.id)) return Board.fail("This conversation does not exist.");
			if (cmd.equals("leave_conversation")) {
				c.members.remove((Integer) u.id);
				c.unread.remove(u.id);
				if (r.s("ignore").equals("0")) c.returning.add(u.id);
				return b.ok(r, new JSONObject());
			}
			Post p = converse(m, c, u, message, now);
			for (int id : c.returning) c.members.add(id);
			c.returning.clear();
			for (int id : c.members) if (id != u.id) c.unread.add(id);
			return b.ok(r, new JSONObject().put("postid", p.id));
		}
		}
		return null;
	}
}
