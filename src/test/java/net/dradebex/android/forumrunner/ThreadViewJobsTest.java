/*
 * Robolectric tests follow a thread from the forum list and the news list through paging,
 * subscribing, polls, moderation, replies and link taps, against the local forum server. login
 * saves forum 1 with a login and opens ForumActivity, then waits for AppPrefs to report the
 * session; later steps rely on that session cookie. Helpers click list rows and return the intent
 * they start, and wait until a screen's text contains a string. ask and threadId send form POSTs
 * to the server outside the app to look up or change test data. The moderation helpers open the
 * moderate menu dialog and pick a row by its label.
 */
package net.dradebex.android.forumrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import org.json.JSONArray;
import org.json.JSONObject;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import net.dradebex.android.forumrunner.activity.EditorActivity;

import net.dradebex.android.forumrunner.activity.ForumActivity;
import net.dradebex.android.forumrunner.activity.ForumBrowserActivity;
import net.dradebex.android.forumrunner.activity.NewsActivity;
import net.dradebex.android.forumrunner.activity.ThreadViewActivity;
import net.dradebex.android.forumrunner.model.EmptyMarker;
import net.dradebex.android.forumrunner.model.PageRange;
import net.dradebex.android.forumrunner.model.PostContent;
import net.dradebex.android.forumrunner.model.TextSetting;
import net.dradebex.android.forumrunner.activity.PollActivity;
import android.widget.RadioGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import net.dradebex.android.forumrunner.model.ThreadItem;
import net.dradebex.android.forumrunner.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading a thread: opened from the lists, paging, subscribing, taps, polls, moderation, replies. */
@RunWith(RobolectricTestRunner.class)
public class ThreadViewJobsTest {
	/** Opens forum 1 (the stand-in) as ForumActivity does: the saved login is sent with cmd=login. */
	static void login(String user, String password) throws Exception {
		ForumRunnerApplication app = Screens.app();
		app.accountStore.saveForum(1, "Support", Screens.server().baseUrl() + "/forum");
		AppPrefs.getInstance(app).setForumId(1);
		app.accountStore.saveLogin(1, user, password);
		Intent i = new Intent(app, ForumActivity.class);
		i.putExtra("forumID", 1);
		Screens.launch(i);
		// ForumActivity logs in on its own; the session counts only once AppPrefs reports it, up
		// to 20 seconds later.
		Screens.idleUntil(() -> AppPrefs.getInstance(app).isLoggedIn(), 20000);
	}

	/** The list row that the given condition picks, clicked, and the screen it starts. */
	static Intent click(ListView l, java.util.function.Predicate<Object> which) throws Exception {
		// Rows arrive asynchronously, so the helper waits for a non-empty adapter before scanning.
		Screens.idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0, 20000);
		// Cleared so that nextStarted returns the activity this click starts, not one left from
		// earlier.
		shadowOf(Screens.app()).clearNextStartedActivities();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (which.test(l.getAdapter().getItem(i))) {
				// Adapter item i sits at list position i plus the header count; the view passed is
				// null and the id 0.
				l.performItemClick(null, i + l.getHeaderViewsCount(), 0);
				return Screens.nextStarted(5000);
			}
		// Reached only when no adapter item passes the predicate.
		throw new AssertionError("no such row");
	}

	static ThreadViewActivity open(Intent i, String expect) throws Exception {
		ThreadViewActivity tv = Screens.launch(i);
		waitFor(tv, expect);
		return tv;
	}

	static void waitFor(android.app.Activity a, String expect) throws Exception {
		// Screens.show includes list rows, so text inside posts counts.
		Screens.idleUntil(() -> Screens.show(a).contains(expect), 20000);
	}

	/**
	 * Same walk as all in the gallery test, but it keeps any view of class c as a plain View.
	 */
	static List<View> views(View v, Class<?> c, List<View> out) {
		if (c.isInstance(v))
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), c, out);
		return out;
	}

	@Test
	public void threadOpensFromForumListNewsAndRendersPosts() throws Exception {
		login("alice", "secret");
		ForumRunnerApplication app = Screens.app();
		Intent fi = new Intent(app, ForumBrowserActivity.class);
		fi.putExtra("forumID", 5);
		ForumBrowserActivity list = Screens.launch(fi);
		// Forum 5's list row titled "Favourite films" is clicked, and the thread view must show
		// its first post's text.
		ThreadViewActivity tv = open(click((ListView) list.findViewById(R.id.list),
				o -> o instanceof ThreadItem && ((ThreadItem) o).threadTitle.equals("Favourite films")), "What are your favourite films?");
		assertTrue(Screens.show(tv).contains("carol"));

		Intent ni = new Intent(app, NewsActivity.class);
		ni.putExtra("sectionID", 2);
		NewsActivity news = Screens.launch(ni);
		// On the news list each row is a PageRange; the first whose name contains "shed" opens the
		// shed thread.
		tv = open(click((ListView) news.findViewById(R.id.list), o -> ((PageRange) o).name.contains("shed")), "Thanks bob!");
		String shown = Screens.show(tv);
		assertTrue(shown.contains("My new garden shed"));
		ListView posts = (ListView) tv.findViewById(R.id.list);
		View first = posts.getAdapter().getView(0, null, posts);
		// Images inside the first post's text become ImageViews under posttext; that post holds
		// two.
		List<View> images = views(first.findViewById(R.id.posttext), ImageView.class, new ArrayList<>());
		assertEquals(2, images.size());
		shadowOf(app).clearNextStartedActivities();
		images.get(0).performClick();
		Intent gallery = Screens.nextStarted(2000);
		// The tapped image's url reaches the gallery as selectedImage.
		assertTrue(gallery.getStringExtra("selectedImage").endsWith("/forum/images/shed.png"));
	}

	static PostContent post(ListView l, String text) {
		// Returns the first post whose message contains text.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (l.getAdapter().getItem(i) instanceof PostContent && ((PostContent) l.getAdapter().getItem(i)).message.contains(text))
				return (PostContent) l.getAdapter().getItem(i);
		throw new AssertionError("no post " + text);
	}

	/** Opens the context menu of the post showing the text, by a tap on its header, and picks an item. */
	static void contextItem(ThreadViewActivity tv, String text, int label) throws Exception {
		ListView l = (ListView) tv.findViewById(R.id.list);
		int pos = 0;
		// Compares by identity with the item post() found in this same adapter, so the loop stops
		// at that row; post() throws first when no post matches.
		while (l.getAdapter().getItem(pos) != post(l, text))
			pos++;
		// the row must be laid out: the menu opens on the row the list shows
		l.setSelection(pos);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// The child index is the adapter position minus the first visible position.
		l.getChildAt(pos - l.getFirstVisiblePosition()).findViewById(R.id.headerbar).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = ((AlertDialog) menu).getListView();
		// There is no break, so every item whose label matches is clicked.
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (items.getAdapter().getItem(i).toString().equals(tv.getString(label)))
				items.performItemClick(null, i, 0);
	}

	static int adRow(ListView l) {
		// No upper bound: the loop relies on an ad row being present.
		for (int i = 0; ; i++)
			if (l.getAdapter().getItem(i) instanceof TextSetting)
				return i;
	}

	@Test
	public void pagingFirstPrevNextLastJumpAndOpenAtPost() throws Exception {
		login("bob", "hunter2");
		// A board with ads, AdMob ones (its login reply's "ads" 2 and "admob" id)
		AppPrefs.getInstance(Screens.app()).setFeatureFlags(ForumRunnerApplication.FLAG_ADS);
		AppPrefs.getInstance(Screens.app()).setAdPublisherId("ca-app-pub-1");
		// Two posts per page makes the shed thread's three posts span two pages, so it opens at
		// "Page 1 of 2".
		ForumRunnerApplication.prefs.edit().putString("itemsPerPage", "2").commit();
		Intent ni = new Intent(Screens.app(), NewsActivity.class);
		ni.putExtra("sectionID", 2);
		ThreadViewActivity tv = open(click((ListView) ((NewsActivity) Screens.launch(ni)).findViewById(R.id.list), o -> true), "Page 1 of 2");
		ListView l = (ListView) tv.findViewById(R.id.list);
		assertFalse(Screens.show(tv).contains("Thanks bob!"));
		// The pager row is built once here, and its buttons keep driving the same activity across
		// every page change below.
		View pager = l.getAdapter().getView(0, null, l);
		// Kept as the old view that the next page's ad row is given to reuse.
		View ad = l.getAdapter().getView(adRow(l), null, l);
		pager.findViewById(R.id.pager_nextpage).performClick();
		waitFor(tv, "Thanks bob!");
		assertTrue(Screens.show(tv).contains("Page 2 of 2"));
		// The next page's ad row, in the recycled ad row's view, shows one ad. Another board opened
		// since names no AdMob id: the web ad row then gets that view too.
		assertEquals(1, views(l.getAdapter().getView(adRow(l), ad, l), com.google.ads.AdView.class, new ArrayList<>()).size());
		// With the ad publisher id gone, the web ad row is used from here on.
		AppPrefs.getInstance(Screens.app()).setAdPublisherId(null);
		int lastPost = post(l, "Thanks bob!").postId;
		pager.findViewById(R.id.pager_prevpage).performClick();
		waitFor(tv, "Great work");
		// The same reused view now comes back as a WebView ad.
		assertTrue(l.getAdapter().getView(adRow(l), ad, l) instanceof android.webkit.WebView);
		pager.findViewById(R.id.pager_lastpage).performClick();
		waitFor(tv, "Thanks bob!");
		pager.findViewById(R.id.pager_firstpage).performClick();
		waitFor(tv, "Here is a photo");

		// The page dialog clamps what it is given to 1..pageCount.
		for (String[] jump : new String[][] { { "9", "Thanks bob!" }, { "0", "Here is a photo" } }) {
			pager.findViewById(R.id.pager_page).performClick();
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.page_edit)).setText(jump[0]);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(tv, jump[1]);
		}

		// Opened at a post (as a post search result does), the page holding it is shown.
		Intent at = new Intent(tv.getIntent());
		// lastPost lies on page 2, so opening at it must show that page with no paging.
		at.putExtra("postID", lastPost);
		waitFor(Screens.launch(at), "Thanks bob!");
	}

	@Test
	public void subscribeAndUnsubscribe() throws Exception {
		login("dave", "dave1");
		// threadId asks the server outside the app for the thread's id.
		ThreadViewActivity tv = openThread(threadId(5, "Favourite films"), "favourite films?");
		shadowOf(tv).clickMenuItem(R.id.subscribe);
		Screens.idleUntil(() -> Screens.app().getString(R.string.youhavebeensubscribed).equals(ShadowToast.getTextOfLatestToast()), 20000);

		// Each reopen builds a new thread view, so the menu reflects the subscription state the
		// server reports.
		tv = openThread(threadId(5, "Favourite films"), "favourite films?");
		assertTrue(menu(tv).findItem(R.id.unsubscribe).isVisible());
		shadowOf(tv).clickMenuItem(R.id.unsubscribe);
		Screens.idleUntil(() -> Screens.app().getString(R.string.youhavebeenunsubscribed).equals(ShadowToast.getTextOfLatestToast()), 20000);
		tv = openThread(threadId(5, "Favourite films"), "favourite films?");
		assertTrue(menu(tv).findItem(R.id.subscribe).isVisible());
	}

	@Test
	public void pollShowsResultsAndTakesOneVote() throws Exception {
		login("dave", "dave1");
		Intent ni = new Intent(Screens.app(), NewsActivity.class);
		ni.putExtra("sectionID", 1);
		// Section 1's news row whose name contains "poll" opens the poll thread.
		ThreadViewActivity tv = open(click((ListView) ((NewsActivity) Screens.launch(ni)).findViewById(R.id.list),
				o -> ((PageRange) o).name.contains("poll")), "View Poll");
		// The poll's row in the thread list is an EmptyMarker item.
		PollActivity poll = Screens.launch(click((ListView) tv.findViewById(R.id.list), o -> o instanceof EmptyMarker));
		waitFor(poll, "Android (2 votes - 100%)");
		// Voting with nothing chosen: the server's message.
		poll.findViewById(R.id.vote_button).performClick();
		// Voting with nothing chosen sends the vote anyway, and the server's refusal shows as an
		// alert.
		Screens.idleUntil(() -> alert("Please choose an option."), 20000);
		((RadioGroup) poll.findViewById(R.id.radiogroup)).getChildAt(1).performClick();
		poll.findViewById(R.id.vote_button).performClick();
		waitFor(poll, "You have voted in this poll. 3 voters.");
		RadioGroup results = (RadioGroup) poll.findViewById(R.id.radiogroup);
		// After the vote, 1 of 3 votes gives 33 percent.
		assertEquals("iPhone (1 votes - 33%)", ((TextView) results.getChildAt(1)).getText().toString());
		assertTrue(((RadioButton) results.getChildAt(1)).isChecked());
		// Once voted, the vote buttons hide and the results show in the web view.
		assertFalse(poll.findViewById(R.id.buttonbar).isShown());
		assertTrue(poll.findViewById(R.id.webview).isShown());
	}

	@Test
	public void pollTakesSeveralChoicesWhereItAllowsThem() throws Exception {
		login("carol", "carol1");
		int id = threadId(3, "Hello from dave");
		ThreadViewActivity tv = openThread(id, "I am new here.");
		PollActivity poll = Screens.launch(click((ListView) tv.findViewById(R.id.list), o -> o instanceof EmptyMarker));
		// Both the seeded poll for this thread and this option start with no votes.
		waitFor(poll, "The app (0 votes - 0%)");
		ViewGroup options = (ViewGroup) poll.findViewById(R.id.options); // the (hidden) radio group, then a box per option
		((CheckBox) options.getChildAt(1)).setChecked(true);
		((CheckBox) options.getChildAt(3)).setChecked(true);
		poll.findViewById(R.id.vote_button).performClick();
		waitFor(poll, "You have voted in this poll. 1 voters.");
		// One voter chose two options, so each holds 1 of 2 votes, which is 50 percent.
		assertEquals("A friend (1 votes - 50%)", ((CheckBox) options.getChildAt(1)).getText().toString());
		assertEquals("The app (1 votes - 50%)", ((CheckBox) options.getChildAt(3)).getText().toString());
		assertTrue(((CheckBox) options.getChildAt(3)).isChecked() && !((CheckBox) options.getChildAt(2)).isChecked());

		// A moderator deletes the thread meanwhile: opening its poll again shows the server's message.
		String[] mod = new String[1];
		// The moderator logs in on a separate cookie session held in mod[0], apart from the app's
		// own.
		ask(mod, "cmd", "login", "username", "alice", "password", "secret");
		ask(mod, "cmd", "moderation", "do", "dodeletethread", "threadid", String.valueOf(id));
		Screens.launch(click((ListView) tv.findViewById(R.id.list), o -> o instanceof EmptyMarker));
		// The poll row still shows in the open thread view, but the server now answers with this
		// message.
		Screens.idleUntil(() -> alert("This thread has no poll."), 20000);
	}

	/** A form POST to the stand-in outside the app (test data only); cookie[0] carries its session. */
	static JSONObject ask(String[] cookie, String... params) throws Exception {
		// Writing the body and then reading a header sends the request, so each call is one POST.
		HttpURLConnection c = (HttpURLConnection) new URL(Screens.server().baseUrl() + "/forum/forumrunner/request.php").openConnection();
		c.setDoOutput(true);
		if (cookie[0] != null)
			c.setRequestProperty("Cookie", cookie[0]);
		StringBuilder body = new StringBuilder();
		// Params alternate name, value; only values are URL-encoded, and an odd count would throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
			body.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		if (c.getHeaderField("Set-Cookie") != null)
			cookie[0] = c.getHeaderField("Set-Cookie").split(";")[0];
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	static int threadId(int forum, String title) throws Exception {
		JSONObject data = ask(new String[1], "cmd", "get_forum", "forumid", String.valueOf(forum), "perpage", "50").getJSONObject("data");
		JSONArray threads = data.getJSONArray("threads");
		// Sticky threads come in their own array, so they are appended and searched too.
		for (int i = 0; i < data.getJSONArray("threads_sticky").length(); i++)
			threads.put(data.getJSONArray("threads_sticky").get(i));
		for (int i = 0; i < threads.length(); i++)
			if (threads.getJSONObject(i).getString("thread_title").equals(title))
				return threads.getJSONObject(i).getInt("thread_id");
		// Thrown when no thread has the title; the move test relies on this while the thread is
		// not yet in the target forum.
		throw new AssertionError("no thread " + title);
	}

	/** The thread as a forum list row opens it (ForumBrowserItemClickListener's extras). */
	static ThreadViewActivity openThread(int id, String expect) throws Exception {
		Intent i = new Intent(Screens.app(), ThreadViewActivity.class);
		// Only the thread id is passed; the title comes from the server's reply.
		i.putExtra("threadID", id);
		return open(i, expect);
	}

	static android.view.Menu menu(ThreadViewActivity tv) {
		// A fresh menu is created and prepared on each call, so item visibility matches the
		// activity's state at that moment.
		org.robolectric.fakes.RoboMenu m = new org.robolectric.fakes.RoboMenu(tv);
		tv.onCreateOptionsMenu(m);
		tv.onPrepareOptionsMenu(m);
		return m;
	}

	/** Whether a shown alert says (or starts with) the text. */
	static boolean alert(String text) {
		// Only showing alert dialogs with a message count, matched by prefix.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getMessage() != null
					&& shadowOf((AlertDialog) d).getMessage().toString().startsWith(text))
				return true;
		return false;
	}

	static List<String> moderationRows(ThreadViewActivity tv) {
		shadowOf(tv).clickMenuItem(R.id.moderate);
		// The moderate dialog is left open; moderate clicks its row next.
		ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			out.add(rows.getAdapter().getItem(i).toString());
		return out;
	}

	static void moderate(ThreadViewActivity tv, int label) {
		// Picks the row whose label matches the string resource in the dialog that moderationRows
		// just opened.
		int row = moderationRows(tv).indexOf(tv.getString(label));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, 0);
	}

	/** A lock, stick or undelete: the thread view stays and loads the thread again (its progress dialog shows until then). */
	static void moderateAndReload(ThreadViewActivity tv, int label) throws Exception {
		moderate(tv, label);
		// After the click, the latest dialog is the progress dialog shown while the thread loads
		// again.
		Dialog loading = ShadowDialog.getLatestDialog();
		Screens.idleUntil(() -> !loading.isShowing(), 20000);
		assertFalse(tv.isFinishing());
	}

	@Test
	public void moderatorLocksSticksMovesAndDeletesThreads() throws Exception {
		login("alice", "secret");
		int id = threadId(2, "Chat thread number 3");
		ThreadViewActivity tv = openThread(id, "Talking about topic 3.");
		// The moderator sees exactly these four rows for an open, unstuck thread, in this order.
		assertEquals(List.of("Delete Thread", "Move Thread", "Close thread", "Stick thread"), moderationRows(tv));
		moderateAndReload(tv, R.string.lockthread);
		// After locking, the lock row offers opening instead.
		assertTrue(moderationRows(tv).contains("Open thread"));
		moderateAndReload(tv, R.string.stickthread);
		assertTrue(moderationRows(tv).contains("Unstick thread"));

		tv = openThread(id, "Talking about topic 3.");
		moderate(tv, R.string.movethread);
		// The move dialog's forum spinner appears only after the forum list has loaded.
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.forum) != null, 20000);
		AlertDialog move = (AlertDialog) ShadowDialog.getLatestDialog();
		Spinner forums = (Spinner) move.findViewById(R.id.forum);
		for (int i = 0; i < forums.getCount(); i++)
			if (forums.getItemAtPosition(i).toString().endsWith("Help and Support"))
				forums.setSelection(i);
		((Spinner) move.findViewById(R.id.leaveredirect)).setSelection(1);
		move.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// threadId throws until the thread shows up in forum 4, so errors count as not yet moved.
		Screens.idleUntil(() -> { try { return threadId(4, "Chat thread number 3") == id; } catch (Throwable e) { return false; } }, 20000);

		// Deleting the thread: get_spam_data first (flag 0x80), then the delete dialog; "remove" deletes it.
		tv = openThread(id, "Talking about topic 3.");
		moderate(tv, R.string.deletethread);
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.deletehow) != null, 20000);
		AlertDialog del = (AlertDialog) ShadowDialog.getLatestDialog();
		((RadioButton) del.findViewById(R.id.remove)).setChecked(true);
		del.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting closes the thread view, and the server no longer serves the thread afterwards.
		Screens.idleUntil(tv::isFinishing, 20000);
		assertFalse(ask(new String[1], "cmd", "get_thread", "threadid", String.valueOf(id)).getBoolean("success"));
	}

	@Test
	public void moderatorDeletesSelectedPostAsSpamBansItsAuthorAndUndeletes() throws Exception {
		// The nanoTime suffix makes the name differ from run to run, so registering does not meet
		// an existing account.
		String name = "spammer" + System.nanoTime() % 100000;
		String[] spammer = new String[1];
		ask(spammer, "cmd", "register", "username", name, "password", "spam1", "email", name + "@example.org", "birthday", "01/01/1990");
		ask(spammer, "cmd", "login", "username", name, "password", "spam1");
		int id = threadId(2, "Chat thread number 5");
		// The reply is posted on the new account's own session, kept in spammer[0].
		assertTrue(ask(spammer, "cmd", "post_reply", "threadid", String.valueOf(id), "message", "Buy cheap watches").getBoolean("success"));

		login("alice", "secret");
		ThreadViewActivity tv = openThread(id, "Buy cheap watches");
		// Delete Posts is offered only once a post is selected.
		assertFalse(moderationRows(tv).contains("Delete Posts"));
		contextItem(tv, "Buy cheap watches", R.string.selectpost);
		assertEquals(1, tv.selectedPostIds.size());
		moderate(tv, R.string.deleteposts);
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.deleteasspam) != null, 20000);
		AlertDialog del = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) del.findViewById(R.id.deleteasspam)).setChecked(true);
		// Ticking delete as spam reveals the ban options.
		assertTrue(del.findViewById(R.id.banusers).isShown());
		((CheckBox) del.findViewById(R.id.banaffectedusers)).setChecked(true);
		((EditText) del.findViewById(R.id.banreason)).setText("spam");
		del.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(tv, "This post was deleted by a moderator.");
		// The banned account's next login is refused with a message about the ban.
		assertTrue(ask(new String[1], "cmd", "login", "username", name, "password", "spam1").getString("message").contains("banned"));

		// Undeleting acts on the selected posts, so the post is selected again first.
		contextItem(tv, "Buy cheap watches", R.string.selectpost);
		moderateAndReload(tv, R.string.undeleteposts);
		assertFalse(Screens.show(tv).contains("deleted by a moderator"));
	}

	@Test
	public void replyAndQuoteFromTheThreadThenTapItsLinks() throws Exception {
		login("bob", "hunter2");
		int id = threadId(2, "Chat thread number 7"), other = threadId(2, "Chat thread number 9");
		ThreadViewActivity tv = openThread(id, "Talking about topic 7.");
		// Replying is a locked feature: the menu and the context menu show the unlock notice.
		shadowOf(tv).clickMenuItem(R.id.reply);
		assertTrue(alert(tv.getString(R.string.unlocklocked)));
		// Clears the recorded dialogs so the check after the context menu sees only the alert it
		// opens.
		ShadowDialog.reset();
		contextItem(tv, "Talking about topic 7.", R.string.quotepost);
		assertTrue(alert(tv.getString(R.string.unlocklocked)));

		// Behind the lock: the editor as quote() starts it (protocol: editorType 1, threadID, postID, body).
		PostContent quoted = post((ListView) tv.findViewById(R.id.list), "Talking about topic 7.");
		Intent i = new Intent(tv, EditorActivity.class);
		i.putExtra("editorType", 1);
		i.putExtra("threadID", id);
		i.putExtra("postID", quoted.postId);
		// The body is the quote in BBCode, with two newlines after it.
		i.putExtra("body", String.format("[QUOTE=\"%s\"]%s[/QUOTE]\n\n", quoted.username, quoted.quotable));
		EditorActivity editor = Screens.launch(i);
		EditText body = (EditText) editor.findViewById(R.id.body);
		// A thread link without its id is tapped too: it opens nothing. A link that ends in a picture keeps its words.
		body.append("Agreed, see [url=tt://threadTableView/" + other + "]topic 9[/url] and [url=http://example.org/x]this[/url] (not [url=tt://threadTableView/]that[/url]) [url=ftp://example.org/f]file[/url]"
				+ " [url=http://example.org/x]My shed: [img]" + Screens.server().baseUrl() + "/forum/images/shed.png[/img][/url]");
		editor.send(null);
		Screens.idleUntil(editor::isFinishing, 20000);
		// Request code 2 passes the editor's result back to the thread view, which then loads the
		// thread again to show the reply.
		shadowOf(tv).callOnActivityResult(2, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor(tv, "Agreed, see");
		assertTrue(Screens.show(tv).contains("Quote: dave") && Screens.show(tv).contains("My shed:"));

		ListView l = (ListView) tv.findViewById(R.id.list);
		// The reply is the last post, so its row is built from the adapter's last item.
		View row = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		shadowOf(Screens.app()).clearNextStartedActivities();
		// Clickable TextViews with a tag are the link views; tapping them all starts one activity
		// for each link that opens anything.
		for (View v : views(row, TextView.class, new ArrayList<>()))
			if (v.isClickable() && v.getTag() != null)
				v.performClick();
		// A link of another scheme opens as it is written.
		Intent thread = null;
		List<String> opened = new ArrayList<>();
		for (Intent a; (a = shadowOf(Screens.app()).getNextStartedActivity()) != null; )
			if (a.getData() == null) thread = a; else opened.add(a.getData().toString());
		assertEquals(other, thread.getIntExtra("threadID", 0));
		assertTrue(opened.contains("http://example.org/x") && opened.contains("ftp://example.org/f"));
		waitFor(Screens.launch(thread), "Talking about topic 9.");

		row.findViewById(R.id.postavatar).performClick();
		// Tapping the reply's avatar opens that user's profile with userID 2.
		assertEquals(2, Screens.nextStarted(2000).getIntExtra("userID", 0));
	}
}
