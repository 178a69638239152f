// Stand-in for the forum servers and the forum directory (no real one can be reached): the
// moderator actions of cmd=moderation (do=...), for users with the moderator flag.
package forumserver;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;
import forumserver.ForumServer.Req;
import forumserver.Model.*;
import forumserver.Model.Thread;

class Moderation {
	/** The posts an action is about: the listed postids, else every post of threadid. */
	static List<Post> targets(Board b, Req r) {
		List<Post> l = new ArrayList<>();
		if (r.s("postids").length() > 0) { for (int id : Board.ids(r.s("postids"))) if (b.m.posts.containsKey(id)) l.add(b.m.posts.get(id)); }
		else if (b.m.threads.containsKey(r.i("threadid"))) l.addAll(b.m.threads.get(r.i("threadid")).posts);
		return l;
	}

	static void deletePosts(Model m, List<Post> posts, boolean remove, String reason) {
		for (Post p : posts) {
			Thread t = m.threads.get(p.thread);
			if (t == null) continue;
			if (!remove) { p.deleted = true; continue; }
			t.posts.remove(p);
			m.posts.remove(p.id);
			if (t.posts.isEmpty()) m.threads.remove(t.id);
		}
	}
	static void deleteThread(Model m, Thread t, boolean remove) {
		if (!remove) { t.deleted = true; return; }
		for (Post p : t.posts) m.posts.remove(p.id);
		m.threads.remove(t.id);
	}

	static JSONObject run(Board b, Req r) throws Exception {
		Model m = b.m;
		String what = r.s("do");
		Thread t = m.threads.get(r.i("threadid"));
		if (what.equals("getforums")) {
			JSONArray a = new JSONArray();
			for (Forum f : m.forums.values()) {
				String indent = "";
				for (int p = f.parent; p != 0; p = m.forums.get(p).parent) indent += "- ";
				a.put(new JSONObject().put("id", f.id).put("title", indent + f.name));
			}
			return b.ok(r, new JSONObject().put("forums", a));
		}
		boolean remove = r.s("deletetype").equals("2") || what.equals("deletethread") || what.equals("deleteposts");
		switch (what) {
		case "deleteposts": case "dodeleteposts": case "undeleteposts": case "dodeletespam":
			List<Post> posts = targets(b, r);
			if (posts.isEmpty()) return Board.fail("No posts were chosen.");
			if (what.equals("undeleteposts")) { for (Post p : posts) p.deleted = false; return b.ok(r, new JSONObject()); }
			if (what.equals("dodeletespam")) {
				Set<Integer> users = new HashSet<>(Board.ids(r.s("userids")));
				if (r.s("deleteother").equals("1"))
					for (Post p : new ArrayList<>(m.posts.values())) if (users.contains(p.user) && !posts.contains(p)) posts.add(p);
				if (r.s("banusers").equals("1"))
					for (int id : users) if (m.users.containsKey(id) && !m.users.get(id).mod) b.ban(m.users.get(id), r);
				if (r.s("type").equals("thread") && t != null) { deleteThread(m, t, remove); posts.removeAll(t.posts); }
			}
			deletePosts(m, posts, remove, r.s("deletereason"));
			return b.ok(r, new JSONObject());
		}
		if (t == null) return Board.fail("This thread does not exist.");
		switch (what) {
		case "deletethread": case "dodeletethread": deleteThread(m, t, remove); break;
		case "openclosethread": t.closed = !t.closed; break;
		case "lock": t.closed = true; break;
		case "unlock": t.closed = false; break;
		case "stick": t.sticky = !t.sticky; break;
		case "unstick": t.sticky = false; break;
		case "domovethread": {
			Forum dest = m.forums.get(r.i("destforumid"));
			if (dest == null) return Board.fail("Please choose a forum to move the thread to.");
			if (dest.id == t.forum) return Board.fail("The thread is already in " + dest.name + ".");
			if (r.s("title").trim().length() > 0) t.title = r.s("title").trim();
			if (r.s("redirect").equals("perm")) {
				Thread moved = m.addThread(t.forum, r.user, "Moved: " + t.title, "This thread was moved to <a href=\"%BASE%/forum/showthread.php?t=" + t.id + "\">" + dest.name + "</a>.", t.posts.get(0).time);
				moved.closed = true;
				r.user.lastRead.put(moved.id, Board.last(moved).id);
			}
			t.forum = dest.id;
			break;
		}
		default: return Board.fail("Unknown moderation action: " + what);
		}
		return b.ok(r, new JSONObject().put("threadid", t.id));
	}
}
