/*
 * Robolectric tests for the pieces the screens share: the application's cookie store, the request
 * queue's limit and order, AppPrefs' persistence and the forum database. The first two tests talk
 * to real sockets: the test server reached through Screens, or a loopback ServerSocket opened in
 * the test itself. The queue test uses the RequestQueue singleton and must release every job it
 * holds so later tests find free slots. The prefs test clears the AppPrefs singleton first,
 * because it would otherwise keep an earlier test's application.
 */
package net.dradebex.android.forumrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.dradebex.android.forumrunner.model.ForumDetails;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ForumDatabase;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;
import net.dradebex.android.forumrunner.utils.network.RequestQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every job rests on: the cookie store, the request queue, AppPrefs, the database. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	/**
	 * Sends one POST to the test server's request.php with the application's cookie store and
	 * returns the parsed JSON reply; params alternate name, value.
	 */
	private JSONObject post(ForumRunnerApplication app, String... params) throws Exception {
		Object[] reply = new Object[1];
		HttpRequestTask task = new HttpRequestTask(new Handler(Looper.getMainLooper(), m -> {
			// Messages 1 and 2 both carry the body string, so the test reads success from the JSON
			// rather than from the message kind.
			if (m.what == 1 || m.what == 2) reply[0] = m.obj;
			return true;
		}), app.cookieStore);
		// Steps by two over name/value pairs; an odd count makes params[i + 1] throw.
		for (int i = 0; i < params.length; i += 2)
			task.addParam(params[i], params[i + 1]);
		task.post(Screens.server().baseUrl() + "/forum/forumrunner/request.php");
		// Runs the main looper until the handler has stored a reply, for up to 10000 ms.
		Screens.idleUntil(() -> reply[0] != null, 10000);
		return new JSONObject((String) reply[0]);
	}

	@Test
	public void cookieStoreKeepsTheLoginForTheNextRequest() throws Exception {
		ForumRunnerApplication app = Screens.app();
		// Without a session mark_read fails; after login the same call succeeds, which shows that
		// the task sends the cookies the login left in app.cookieStore.
		assertFalse(post(app, "cmd", "mark_read").getBoolean("success"));
		assertTrue(post(app, "cmd", "login", "username", "bob", "password", "hunter2").getBoolean("success"));
		assertFalse(app.cookieStore.getCookies().isEmpty());
		assertTrue(post(app, "cmd", "mark_read").getBoolean("success"));
	}

	@Test
	public void aCancelledRequestClosesItsConnection() throws Exception {
		// Port 0 takes any free port, and the server listens on loopback only with a backlog of
		// one.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			HttpRequestTask task = new HttpRequestTask(new Handler(Looper.getMainLooper()), Screens.app().cookieStore);
			// The flag is set before configure, so the request already counts as cancelled when
			// the answer comes; the accept below still receives its connection.
			task.cancelled = true;
			task.configure(0, "http://127.0.0.1:" + server.getLocalPort() + "/", null, null);
			Socket s = server.accept();
			s.setSoTimeout(5000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			while (!in.readLine().isEmpty()) ;
			// Announces a 5-byte body so the task has a body it could read.
			s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello".getBytes());
			// The body is left unread; the task closes the connection all the same.
			assertEquals(-1, in.read());
		}
	}

	@Test
	public void requestQueueRunsFiveAtOnceAndTheRestInOrder() throws Exception {
		RequestQueue queue = RequestQueue.getInstance();
		List<Integer> started = Collections.synchronizedList(new ArrayList<Integer>());
		// One latch per job holds that job running until the test releases it.
		CountDownLatch[] release = new CountDownLatch[8];
		for (int i = 0; i < 8; i++) {
			final int n = i;
			release[n] = new CountDownLatch(1);
			queue.enqueue(new Runnable() {
				public void run() {
					started.add(n);
					try {
						release[n].await();
					} catch (InterruptedException e) {
					}
					// finish frees the job's slot; without it the queue would not start the next
					// waiting job.
					queue.finish(this);
				}
			});
		}
		// Allows the first five jobs time to start; the other three must still be waiting.
		Thread.sleep(300);
		assertEquals(5, started.size());
		// Each freed slot starts the oldest waiting request.
		for (int n = 5; n < 8; n++) {
			// Releasing job n-5 frees one slot; for n = 5, job 0 ends and job 5 must be the sixth
			// to start. The loop polls for up to 5 s.
			release[n - 5].countDown();
			long end = System.currentTimeMillis() + 5000;
			while (started.size() <= n && System.currentTimeMillis() < end)
				Thread.sleep(10);
			assertEquals(n + 1, started.size());
			// The newly started job is the oldest waiting one, so the order of starts matches the
			// order of enqueueing.
			assertEquals(n, (int) started.get(n));
		}
		// Releases every job so that no worker stays blocked after the test.
		for (CountDownLatch l : release)
			l.countDown();
	}

	@Test
	public void appPrefsComeBackInANewInstance() throws Exception {
		ForumRunnerApplication app = Screens.app();
		// The singleton may hold an earlier test's application (and its preferences): start afresh.
		org.robolectric.util.ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
		AppPrefs prefs = AppPrefs.getInstance(app);
		prefs.setForumId(3);
		prefs.setUserName("bob");
		prefs.setLoggedIn(true);
		// The private constructor builds a second instance from the same application, so the
		// values must come back from the stored preferences, not from the first instance's memory.
		Constructor<AppPrefs> c = AppPrefs.class.getDeclaredConstructor(android.content.Context.class);
		c.setAccessible(true);
		AppPrefs again = c.newInstance(app);
		assertEquals(3, again.getForumId());
		assertEquals("bob", again.getUserName());
		assertTrue(again.isLoggedIn());
	}

	@Test
	public void databaseKeepsForumsFavoritesAndLogins() {
		ForumDatabase db = Screens.app().accountStore;
		db.saveForum(7, "Android Talk", "http://127.0.0.1:1/forum");
		assertEquals("Android Talk", db.getForum(7).get("forumName"));
		db.addFavorite(7, 12, "Phones"); // a subforum brings its forum into the favourites too
		// Parent 0 gives the top-level forums, and a forum id gives that forum's subforum
		// favourites.
		ArrayList<ForumDetails> top = db.getFavoriteItems(0);
		assertEquals(1, top.size());
		assertEquals(7, top.get(0).id);
		assertEquals(12, ((ForumDetails) db.getFavoriteItems(7).get(0)).subforumId);
		// With the last argument true, removing forum 7 also removes its subforum; both lists are
		// checked empty.
		db.removeFavorite(0, 7, true);
		assertTrue(db.getFavoriteItems(0).isEmpty() && db.getFavoriteItems(7).isEmpty());
		db.saveLogin(7, "bob", "hunter2");
		// Raw HashMap keyed by "username" and "password".
		HashMap login = db.getLogin(7);
		assertEquals("bob", login.get("username"));
		assertEquals("hunter2", login.get("password"));
	}
}
