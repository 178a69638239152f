// Stand-in for the forum servers and the forum directory (no real one can be reached): the data
// kept in memory, and the seed it starts with.
package forumserver;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Holds all forum and directory data in plain maps and lists in memory, filled by seed and never
 * saved. Unlike a real forum's stored data, every change is lost when the process stops.
 */
class Model {
	static class User {
		int id; String name, md5, email, avatar; long joined; boolean mod, banned; String banReason = "";
		Set<Integer> subs = new LinkedHashSet<>();
		Map<Integer, Integer> lastRead = new HashMap<>(); // thread id -> last post id seen
		byte[] avatarBytes;
	}
	static class Forum { int id, parent; String name, password, icon, link; boolean membersOnly; }
	static class Post {
		int id, thread, user; long time; String message, source; boolean deleted; // source: the BBCode as written
		List<Integer> attachments = new ArrayList<>();
	}
	static class Poll {
		String title; boolean multiple, closed; List<String> options = new ArrayList<>();
		Map<Integer, Set<Integer>> votes = new HashMap<>(); // user id -> 1-based options
	}
	static class Thread {
		int id, forum, user; String title, prefix = ""; boolean sticky, announcement, closed, deleted; int views; Poll poll;
		List<Post> posts = new ArrayList<>();
	}
	static class Pm { int id, owner, from, folder, state; List<Integer> to = new ArrayList<>(); String title, message, source; long time; }
	static class Attachment { int id, user, post; long startTime; String name; byte[] bytes; }
	static class Article { int id, section, thread; String title, preview, image; long time; }
	static class Conversation {
		int id; String title; boolean open; List<Integer> members = new ArrayList<>();
		Set<Integer> unread = new HashSet<>(), returning = new HashSet<>(); // returning: left, back on a new message
		List<Post> posts = new ArrayList<>();
	}
	static class Session { String id; int user; long seen; Set<Integer> unlocked = new HashSet<>(); }
	static class PushAccount { String name, md5, email, token, type; boolean active, verified; }
	static class DirForum { int id, cat; String name, desc; boolean isNew; }
	static class DirCat { int id, parent; String name; }

	Map<Integer, User> users = new LinkedHashMap<>();
	Map<Integer, Forum> forums = new LinkedHashMap<>();
	Map<Integer, Thread> threads = new LinkedHashMap<>();
	Map<Integer, Post> posts = new HashMap<>();
	List<Pm> pms = new ArrayList<>();
	Map<Integer, Attachment> attachments = new HashMap<>();
	Map<Integer, String> sections = new LinkedHashMap<>();
	List<Article> articles = new ArrayList<>();
	Map<Integer, Conversation> conversations = new LinkedHashMap<>();
	Map<String, Session> sessions = new HashMap<>();
	Map<String, PushAccount> pushAccounts = new HashMap<>();
	List<DirCat> dirCats = new ArrayList<>();
	List<DirForum> dirForums = new ArrayList<>();
	int nextId = 1000;

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) { throw new RuntimeException(e); }
	}
	static String date(long t) { return new SimpleDateFormat("MM-dd-yyyy hh:mm a").format(new Date(t)); }

	User user(String name) {
		for (User u : users.values()) if (u.name.equalsIgnoreCase(name)) return u;
		return null;
	}
	User addUser(String name, String password, String email, boolean mod, long joined) {
		User u = new User(); u.id = users.size() + 1; u.name = name; u.md5 = md5(password); u.email = email; u.mod = mod; u.joined = joined;
		users.put(u.id, u);
		return u;
	}
	Forum addForum(int id, int parent, String name, String icon) {
		Forum f = new Forum(); f.id = id; f.parent = parent; f.name = name; f.icon = icon;
		forums.put(id, f);
		return f;
	}
	Post addPost(Thread t, User u, String message, long time) {
		Post p = new Post(); p.id = ++nextId; p.thread = t.id; p.user = u.id; p.message = message; p.time = time;
		t.posts.add(p); posts.put(p.id, p);
		return p;
	}
	Thread addThread(int forum, User u, String title, String message, long time) {
		Thread t = new Thread(); t.id = ++nextId; t.forum = forum; t.user = u.id; t.title = title;
		threads.put(t.id, t);
		addPost(t, u, message, time);
		return t;
	}
	Pm sendPm(User from, List<User> to, String title, String message, String source, long time) {
		Pm sent;
		for (User r : to) {
			Pm p = new Pm(); p.id = ++nextId; p.owner = r.id; p.from = from.id; p.folder = 0; p.state = 1; p.title = title; p.message = message; p.time = time; p.source = source;
			for (User x : to) p.to.add(x.id);
			pms.add(p);
		}
		sent = new Pm(); sent.id = ++nextId; sent.owner = from.id; sent.from = from.id; sent.folder = -1; sent.title = title; sent.message = message; sent.time = time; sent.source = source;
		for (User x : to) sent.to.add(x.id);
		pms.add(sent);
		return sent;
	}

	/** The seed: users, the directory, a forum tree with threads, PMs, news and a conversation. */
	void seed() {
		long now = System.currentTimeMillis(), h = 3600000L;
		User alice = addUser("alice", "secret", "alice@example.org", true, now - 900 * 24 * h);
		User bob = addUser("bob", "hunter2", "bob@example.org", false, now - 400 * 24 * h);
		User carol = addUser("carol", "carol1", "carol@example.org", false, now - 200 * 24 * h);
		User dave = addUser("dave", "dave1", "dave@example.org", false, now - 30 * 24 * h);
		for (User u : users.values()) u.avatar = "/forum/images/avatars/" + u.id + ".png";

		String[][] cats = { { "1", "0", "Technology" }, { "2", "0", "Hobbies" }, { "3", "1", "Mobile" } };
		for (String[] c : cats) { DirCat d = new DirCat(); d.id = Integer.parseInt(c[0]); d.parent = Integer.parseInt(c[1]); d.name = c[2]; dirCats.add(d); }
		Object[][] dir = { { 1, 1, "Support Forum", "Help with the app", false }, { 2, 3, "Android Talk", "Phones, tablets and apps", true },
			{ 3, 1, "Linux Corner", "Everything penguin", false }, { 4, 2, "Garden Friends", "Plants, seeds and sheds", true }, { 5, 2, "Model Railways", "Track plans and layouts", false } };
		for (Object[] o : dir) {
			DirForum d = new DirForum(); d.id = (Integer) o[0]; d.cat = (Integer) o[1]; d.name = (String) o[2]; d.desc = (String) o[3]; d.isNew = (Boolean) o[4];
			dirForums.add(d);
		}
		PushAccount pa = new PushAccount(); pa.name = "alice"; pa.md5 = md5("secret"); pa.email = alice.email; pa.verified = true;
		pushAccounts.put("alice", pa);

		addForum(1, 0, "Main Category", "category.png");
		addForum(2, 1, "General Discussion", "general.png");
		addForum(3, 2, "Introductions", "intro.png");
		addForum(4, 1, "Help and Support", "help.png");
		addForum(5, 0, "Off Topic", "offtopic.png");
		addForum(6, 5, "Staff Room", "staff.png").password = "letmein";
		addForum(7, 5, "Members Lounge", "lounge.png").membersOnly = true;

		Thread welcome = addThread(2, alice, "Welcome to the forum", "Welcome everybody! Please read the rules before posting.<br/>Be nice.", now - 72 * h);
		welcome.sticky = true;
		Thread rules = addThread(2, alice, "Forum rules", "1. No spam.<br/>2. Stay on topic.<br/>3. Have fun.", now - 80 * h);
		rules.announcement = true;
		Thread poll = addThread(2, bob, "Which phone do you use?", "Tell us which phone you use, and vote in the poll.", now - 50 * h);
		poll.poll = new Poll(); poll.poll.title = "Your phone"; poll.poll.options.addAll(Arrays.asList("Android", "iPhone", "Other"));
		poll.poll.votes.put(alice.id, new HashSet<>(Arrays.asList(1))); poll.poll.votes.put(carol.id, new HashSet<>(Arrays.asList(1)));
		addPost(poll, carol, "Android here, of course.", now - 40 * h);
		Thread photo = addThread(2, carol, "My new garden shed", "Here is a photo of it:<br/><img src=\"%BASE%/forum/images/shed.png\"/><img src=\"%BASE%/forum/images/shed-door.png\"/><br/>Built it myself.", now - 30 * h);
		Post q = addPost(photo, bob, "<blockquote><div>Quote: carol</div>Built it myself.</blockquote>Great work, carol!", now - 20 * h);
		addPost(photo, carol, "Thanks bob!", now - 2 * h);
		for (int i = 1; i <= 12; i++) addThread(2, i % 2 == 0 ? bob : dave, "Chat thread number " + i, "Talking about topic " + i + ".", now - (100 + i) * h);
		Poll found = addThread(3, dave, "Hello from dave", "Hi all, I am new here.", now - 5 * h).poll = new Poll(); // several choices allowed
		found.title = "How did you find us?"; found.multiple = true; found.options.addAll(Arrays.asList("A friend", "A search", "The app"));
		addThread(4, bob, "Cannot upload avatar", "The upload fails for me, any ideas?", now - 10 * h);
		addThread(6, alice, "Moderator notes", "Keep an eye on the chat threads.", now - 9 * h);
		addThread(7, bob, "Lounge chatter", "Members only talk here.", now - 8 * h);
		addThread(5, carol, "Favourite films", "What are your favourite films?", now - 12 * h);
		bob.subs.add(photo.id); bob.subs.add(poll.id);
		for (Thread t : threads.values()) for (User u : users.values()) if (t.posts.get(0).time < now - 60 * h) u.lastRead.put(t.id, t.posts.get(t.posts.size() - 1).id);
		bob.lastRead.put(photo.id, q.id);

		sendPm(alice, Arrays.asList(bob), "Hello bob", "Hi bob, welcome aboard!", null, now - 6 * h);
		sendPm(carol, Arrays.asList(bob, alice), "Garden meetup", "Shall we meet on Saturday?", null, now - 3 * h);
		sendPm(bob, Arrays.asList(alice), "Question", "How do I change my avatar?<br/><img src=\"%BASE%/forum/images/avatar-menu.png\"/>", null, now - 4 * h);
		for (Pm p : pms) if (p.title.equals("Hello bob") && p.owner == bob.id) p.state = 2;

		sections.put(1, "News"); sections.put(2, "Reviews");
		Object[][] arts = { { 1, "Forum opens its doors", "We are open! Come and say hello.", welcome.id }, { 1, "New poll feature", "Polls are here: vote on your phone.", poll.id },
			{ 2, "Review: the garden shed", "A look at carol's new shed.", photo.id } };
		for (Object[] o : arts) {
			Article a = new Article(); a.id = ++nextId; a.section = (Integer) o[0]; a.title = (String) o[1]; a.preview = (String) o[2]; a.thread = (Integer) o[3];
			a.time = now - a.id * h / 100; a.image = "/forum/images/news" + a.id + ".png";
			articles.add(a);
		}
		Conversation c = new Conversation(); c.id = ++nextId; c.title = "Planning the meetup"; c.members.addAll(Arrays.asList(alice.id, bob.id, carol.id)); c.unread.add(bob.id);
		Threads.converse(this, c, carol, "Who is coming on Saturday?", now - 7 * h); Threads.converse(this, c, alice, "I am!", now - 6 * h);
		conversations.put(c.id, c);

		for (User u : new User[] { carol, dave }) { Session s = new Session(); s.id = "seed" + u.id; s.user = u.id; s.seen = now; sessions.put(s.id, s); }
		for (int i = 0; i < 2; i++) { Session s = new Session(); s.id = "guest" + i; s.seen = now; sessions.put(s.id, s); }
	}
}
