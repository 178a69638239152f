/*
 * Robolectric tests drive a forum screen against the local test server that Screens provides, from
 * the guest and logged-in forum index through its tab bar, subforums, login, registration,
 * new-posts tabs, search and favourites. Each test opens the forum with open() or its own intent,
 * then acts on the tab bar, on the list of the tab screen that list() finds, and on dialogs found
 * through Robolectric shadows. It waits with Screens.idleUntil until the expected text or state
 * appears. The app field, the AppPrefs singleton, the account store and
 * ForumRunnerApplication.prefs are shared state that clean() partly resets before each test.
 */
package net.dradebex.android.forumrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import net.dradebex.android.forumrunner.activity.ForumActivity;
import net.dradebex.android.forumrunner.activity.ForumBrowserActivity;
import net.dradebex.android.forumrunner.activity.RegistrationActivity;
import net.dradebex.android.forumrunner.dialogs.LoginDialog;
import net.dradebex.android.forumrunner.model.NameSize;
import net.dradebex.android.forumrunner.model.ThreadInfo;
import net.dradebex.android.forumrunner.model.ThreadItem;
import net.dradebex.android.forumrunner.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: a forum opened as the directory opens it, logging in and out, its tabs and its lists. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {
	/**
	 * Set again before each test; tests check its account store and preferences after acting on
	 * the screen.
	 */
	private ForumRunnerApplication app;

	@Before
	public void clean() throws Exception {
		app = Screens.app();
		Screens.server();
		// Logs out first because the tests count guest tabs (5) and logged-in tabs (8), and a
		// login carried over would change those counts.
		app.logout(false);
	}

	/** Opens forum 2 of the directory with the intent CategoryItemClickListener builds, and waits for its index. */
	private ForumActivity open() throws Exception {
		// Points forum 2 at the test server's /forum path, so the activity loads its index from
		// there.
		app.accountStore.saveForum(2, "Android Talk", Screens.server().baseUrl() + "/forum");
		AppPrefs.getInstance(app).setForumId(2);
		Intent i = new Intent(app, ForumActivity.class).putExtra("forumID", 2).putExtra("forumName", "Android Talk");
		ForumActivity fa = Screens.launch(i);
		// The first index load gets 20 seconds, against the 10 used for later waits.
		Screens.idleUntil(() -> shown(fa).contains("Main Category"), 20000);
		return fa;
	}

	/**
	 * The rendered screen text; tests only search it with contains, so the layout of that text
	 * matters only where a test matches newlines.
	 */
	private static String shown(ForumActivity fa) {
		return Screens.show(fa);
	}

	/** The tab's screen that the tab bar shows (the local activity manager's own idea of it stays unset here). */
	private static ForumBrowserActivity list(ForumActivity fa) {
		// Child 0 of the content layout is the decor view of the visible tab's window; each tab's
		// activity, looked up by its title string, is compared against it by identity.
		View shown = ((android.view.ViewGroup) fa.findViewById(R.id.contentViewLayout)).getChildAt(0);
		for (String t : AppConfig.getTabNames()) {
			android.app.Activity a = fa.getLocalActivityManager().getActivity(fa.getString(AppConfig.getTabTitle(t)));
			if (a != null && a.getWindow().getDecorView() == shown)
				return (ForumBrowserActivity) a;
		}
		// Reached when no tab activity's window is the one shown, for example before the tabs are
		// built.
		throw new AssertionError("no tab screen");
	}

	private static int tabs(ForumActivity fa) {
		// Counts the buttons in the bottom menu: 0 while the login dialog blocks the forum, 5 for
		// a guest and 8 once logged in, as the tests assert.
		return ((RadioGroup) fa.findViewById(R.id.bottomMenu)).getChildCount();
	}

	/** Taps the list row whose forum or thread title is the given one. */
	private static void tapRow(ForumBrowserActivity b, String title) {
		ListView l = (ListView) b.findViewById(R.id.list);
		// Only ThreadInfo rows can match; other row types, such as headers, are skipped.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			if (o instanceof ThreadInfo && title.equals(((ThreadInfo) o).title)) {
				// The click passes no view and id 0, so the list's click listener gets only the
				// position.
				l.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The tab host of the list's tab row. */
	private static TabHost tabRow(ForumBrowserActivity b) {
		ListView l = (ListView) b.findViewById(R.id.list);
		// The adapter's row types 4 and 6 are the ones this helper treats as the tab row; the
		// first such row is used.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (l.getAdapter().getItemViewType(i) == 4 || l.getAdapter().getItemViewType(i) == 6)
				return (TabHost) l.getAdapter().getView(i, null, l).findViewById(R.id.tabhost);
		throw new AssertionError("no tab row");
	}

	/** How many bitmaps a tab button's drawable draws (its icon, and its badge dot if any). */
	private static int bitmapsDrawn(ForumActivity fa, int tab) {
		// A one-element array, because the anonymous Canvas below can capture only effectively
		// final locals but must still count.
		int[] n = { 0 };
		((RadioButton) ((RadioGroup) fa.findViewById(R.id.bottomMenu)).getChildAt(tab)).getButtonDrawable().getCurrent()
				.draw(new Canvas(Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888)) {
					// Only this drawBitmap overload is counted; a drawable that drew through
					// another overload would count as 0.
					@Override
					public void drawBitmap(Bitmap b, float left, float top, Paint p) {
						n[0]++;
					}
				});
		// For example, 1 for a tab showing its icon only, 2 for an icon plus a badge dot.
		return n[0];
	}

	/**
	 * Needs the guest login row to be showing; it only submits the dialog and does not wait for
	 * the reply.
	 */
	private void logIn(ForumBrowserActivity b, String user, String password) {
		b.findViewById(R.id.login_button).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.username_edit)).setText(user);
		((EditText) d.findViewById(R.id.password_edit)).setText(password);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void openLogInWithAWrongPasswordThenRightAndLogOut() throws Exception {
		ForumActivity fa = open();
		assertEquals(5, tabs(fa)); // forums, news (cms), new posts, search, online
		ForumBrowserActivity b = list(fa);
		assertEquals(View.VISIBLE, b.findViewById(R.id.loginrow).getVisibility());

		logIn(b, "bob", "wrong");
		// Appending "" turns the message into a string, so a dialog with no message compares as
		// "null" instead of throwing.
		Screens.idleUntil(() -> "Invalid user name or password.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + ""), 10000);
		// A refused login leaves the guest tab bar unchanged.
		assertEquals(5, tabs(fa));

		logIn(b, "bob", "hunter2");
		Screens.idleUntil(() -> tabs(fa) == 8, 10000);
		assertEquals("bob", AppPrefs.getInstance(app).getUserName());
		// A successful login is stored for forum 2 in the account store, besides becoming the
		// current user name.
		assertEquals("bob", app.accountStore.getLogin(2).get("username"));

		// Looked up again because the tab bar was rebuilt by the login, and the index must load
		// before the menu is used.
		ForumBrowserActivity after = list(fa);
		Screens.idleUntil(() -> shown(fa).contains("Main Category"), 10000);
		after.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
		// Logging out asks for confirmation first; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> tabs(fa) == 5, 10000);
		assertFalse(AppPrefs.getInstance(app).isLoggedIn());

		// A board whose request.php answers an empty page: the login shows the parse error.
		com.sun.net.httpserver.HttpServer blank = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		// A length of -1 in sendResponseHeaders sends the 200 status with no body at all.
		blank.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
		blank.start();
		try {
			// Forum 2 is repointed to the empty server before the activity is launched again.
			app.accountStore.saveForum(2, "Android Talk", "http://127.0.0.1:" + blank.getAddress().getPort() + "/forum");
			Screens.launch(new Intent(app, ForumActivity.class).putExtra("forumID", 2).putExtra("forumName", "Android Talk"));
			Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& app.getString(R.string.parseerror).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + ""), 10000);
		} finally {
			// Stopped in finally with no delay, so a failed wait does not leave the port open.
			blank.stop(0);
		}
	}

	@Test
	public void aForumThatAsksForALoginOpensWithTheLoginDialogAndClosesOnLogout() throws Exception {
		// Makes the test server refuse guests, so the forum cannot show its tabs before a login.
		Screens.server().loginRequired(true);
		app.accountStore.saveForum(2, "Android Talk", Screens.server().baseUrl() + "/forum");
		AppPrefs.getInstance(app).setForumId(2);
		Intent i = new Intent(app, ForumActivity.class).putExtra("forumID", 2).putExtra("forumName", "Android Talk");
		String[] passwords = { "wrong", "hunter2" };
		ForumActivity fa = null;
		for (String password : passwords) { // opened again after the refusal
			// A separate variable for the lambda below, since fa is reassigned by the loop and
			// cannot be captured.
			ForumActivity opened = fa = Screens.launch(i);
			Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			// The login dialog of a forum that requires a login offers registration on its neutral
			// button.
			assertEquals(app.getString(R.string.Register), d.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
			// No tabs are built while the login dialog is waiting.
			assertEquals(0, tabs(fa));
			((EditText) d.findViewById(R.id.username_edit)).setText("bob");
			((EditText) d.findViewById(R.id.password_edit)).setText(password);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			if (password.equals("wrong"))
				Screens.idleUntil(() -> "Invalid user name or password.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + ""), 10000);
			else
				Screens.idleUntil(() -> tabs(opened) == 8, 10000);
		}
		// An effectively final copy of the last opened activity, so the lambdas below can use it.
		ForumActivity in = fa;
		Screens.idleUntil(() -> shown(in).contains("Main Category"), 10000);
		list(fa).onOptionsItemSelected(new RoboMenuItem(R.id.logout));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(in::isFinishing, 10000); // logged out of a forum that shows guests nothing: it closes
	}

	@Test
	public void savedLoginTabsBadgesAndBackToFirstTab() throws Exception {
		// A saved login for forum 2, so open() logs bob in without the dialog.
		app.accountStore.saveLogin(2, "bob", "hunter2");
		ForumActivity fa = open();
		assertEquals(8, tabs(fa));
		assertEquals("bob", AppPrefs.getInstance(app).getUserName());
		// the badges: bob's unread message and his two subscribed threads with new posts, drawn as a dot
		assertEquals("1", AppPrefs.getInstance(app).getUnreadMessages());
		assertEquals("2", AppPrefs.getInstance(app).getUnreadSubscriptions());
		assertEquals(1, bitmapsDrawn(fa, 0)); // forums: the icon only
		assertEquals(2, bitmapsDrawn(fa, 3)); // messages: icon and badge
		assertEquals(2, bitmapsDrawn(fa, 4)); // subscribed

		((RadioGroup) fa.findViewById(R.id.bottomMenu)).getChildAt(2).performClick();
		Screens.idleUntil(() -> shown(fa).contains("My new garden shed"), 10000);
		// the back key as ForumActivity hands it to the tab's screen
		list(fa).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first tab's button has the id 0, so this waits for the back key to return to the
		// first tab.
		Screens.idleUntil(() -> ((RadioGroup) fa.findViewById(R.id.bottomMenu)).getCheckedRadioButtonId() == 0, 5000);
	}

	@Test
	public void subforumThreadsStickiesPagingMarkReadAndBack() throws Exception {
		app.accountStore.saveLogin(2, "carol", "carol1");
		ForumActivity fa = open();
		// A board with ads, AdMob ones (its login reply's "ads" 2 and "admob" id)
		AppPrefs.getInstance(app).setFeatureFlags(ForumRunnerApplication.FLAG_ADS);
		AppPrefs.getInstance(app).setAdPublisherId("ca-app-pub-1");
		ForumBrowserActivity b = list(fa);
		tapRow(b, "Main Category");
		Screens.idleUntil(() -> shown(fa).contains("General Discussion"), 10000);
		tapRow(b, "General Discussion");
		// The first page shows 10 of the forum's 14 threads, and the footer says so.
		Screens.idleUntil(() -> shown(fa).contains("Viewing 10 of 14 threads."), 10000);
		assertTrue(shown(fa).contains("Introductions")); // its subforum
		assertFalse(shown(fa).contains("Welcome to the forum"));
		assertTrue(shown(fa).contains("Thanks bob!")); // the preview, by default "Last post"

		TabHost row = tabRow(b);
		// The thread tab row has three tabs; tabs 1 and 2 each show threads that tab 0 leaves out.
		assertEquals(3, row.getTabWidget().getChildCount());
		row.setCurrentTab(1);
		assertTrue(shown(fa).contains("Welcome to the forum"));
		assertFalse(shown(fa).contains("Chat thread number 1\n"));
		tabRow(b).setCurrentTab(2);
		assertTrue(shown(fa).contains("Forum rules"));
		tabRow(b).setCurrentTab(0);

		ListView l = (ListView) b.findViewById(R.id.list);
		// The ad row bound again in its own view shows one ad. Another board opened since names no
		// AdMob id: the next page's web ad row gets this recycled AdMob row's view.
		View adRow = l.getAdapter().getView(ThreadViewJobsTest.adRow(l), null, l);
		assertEquals(1, ((android.view.ViewGroup) l.getAdapter().getView(ThreadViewJobsTest.adRow(l), adRow, l)).getChildCount());
		AppPrefs.getInstance(app).setAdPublisherId(null);
		// The last row is the load-more row; its button fetches the next page.
		View more = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		((Button) more.findViewById(R.id.button)).performClick();
		Screens.idleUntil(() -> shown(fa).contains("Chat thread number 12"), 10000);
		// With no AdMob id now set, the recycled AdMob view is not reused: binding the same
		// position returns a web view instead.
		assertTrue(l.getAdapter().getView(ThreadViewJobsTest.adRow(l), adRow, l) instanceof WebView);
		// Once every thread is loaded the "Viewing x of y" footer is gone.
		assertFalse(shown(fa).contains("Viewing"));
		// refresh: both pages again in one request, with the subforum and the section header, previews now "First post"
		ForumRunnerApplication.prefs.edit().putString("previewType", "1").commit();
		b.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		Screens.idleUntil(() -> shown(fa).contains("Chat thread number 12"), 10000);
		assertTrue(shown(fa).contains("Here is a photo of it:"));
		assertFalse(shown(fa).contains("Thanks bob!"));
		// The subforum is followed by its section header, with the newlines and indent of the
		// rendered text.
		assertTrue(shown(fa).contains("Introductions\n  Threads\n"));
		assertFalse(shown(fa).contains("Viewing"));

		b.onOptionsItemSelected(new RoboMenuItem(R.id.markread));
		// Marking read asks for confirmation; the toast that follows carries the asread string.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> !shown(fa).contains("Loading"), 10000);
		Screens.idleUntil(() -> app.getString(R.string.asread).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000);

		// Back from the subforum's thread list returns to its parent list, which holds Help and
		// Support.
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shown(fa).contains("Help and Support"));
	}

	@Test
	public void forumPasswordIsAskedForAndAWrongOneRefused() throws Exception {
		ForumActivity fa = open();
		ForumBrowserActivity b = list(fa);
		tapRow(b, "Off Topic");
		Screens.idleUntil(() -> shown(fa).contains("Staff Room"), 10000);
		tapRow(b, "Staff Room");
		// The first password is refused and the dialog is asked for again; the second opens the
		// forum.
		for (String password : new String[] { "nope", "letmein" }) {
			// the password dialog, not the progress dialog of the forum's load
			Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
					&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.password_edit) != null, 10000);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) d.findViewById(R.id.password_edit)).setText(password);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		Screens.idleUntil(() -> shown(fa).contains("Moderator notes"), 10000);
	}

	@Test
	public void registerFromTheForumList() throws Exception {
		ForumActivity fa = open();
		list(fa).findViewById(R.id.register_button).performClick();
		// The register button starts another activity, which is taken from the started intents and
		// launched here.
		Intent next = Screens.nextStarted(5000);
		RegistrationActivity r = Screens.launch(next);
		// The birthday field appears once the registration form has loaded, so typing waits for
		// it.
		Screens.idleUntil(() -> r.findViewById(R.id.birthday).getVisibility() == View.VISIBLE, 10000);
		((EditText) r.findViewById(R.id.username)).setText("bob");
		((EditText) r.findViewById(R.id.password)).setText("pass1234");
		((EditText) r.findViewById(R.id.confirmpassword)).setText("pass1234");
		r.findViewById(R.id.registerbutton).performClick();
		// The youmustenter message is formatted with the email label, as the form does for an
		// empty field.
		assertEquals(java.text.MessageFormat.format(app.getString(R.string.youmustenter), app.getString(R.string.email)),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) r.findViewById(R.id.email)).setText("newbie@example.org");
		r.findViewById(R.id.viewforumrules).performClick();
		android.app.Activity rules = Screens.launch(Screens.nextStarted(5000));
		// The rules screen shows the rules text loaded as data into its web view.
		assertTrue(shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadData().data.contains("Be kind."));
		r.findViewById(R.id.registerbutton).performClick();
		assertEquals(app.getString(R.string.youmustagreerules), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((CheckBox) r.findViewById(R.id.agreeforumrules)).setChecked(true);
		// the birthday picker opens at today's date, then is set to 20 May 1990
		EditText birthday = (EditText) r.findViewById(R.id.birthday);
		// The null entry accepts the picker's default date; the second sets a date, the month
		// being zero-based, so 4 is May.
		for (int[] date : new int[][] { null, { 1990, 4, 20 } }) {
			birthday.performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			if (date != null)
				picker.updateDate(date[0], date[1], date[2]);
			picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Formatted as MM/dd/yyyy, so 20 May 1990 shows as 05/20/1990 and the default shows
			// today's date.
			String expected = date == null ? new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date()) : "05/20/1990";
			Screens.idleUntil(() -> birthday.getText().toString().equals(expected), 5000);
		}
		r.findViewById(R.id.registerbutton).performClick();
		// The test server rejects the name bob as already taken.
		Screens.idleUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("already taken"), 10000);
		// A name ending in a number from 0 to 99999 taken from the clock, so a rerun is unlikely
		// to reuse a registered name.
		String name = "newbie" + System.nanoTime() % 100000;
		((EditText) r.findViewById(R.id.username)).setText(name);
		r.findViewById(R.id.registerbutton).performClick();
		Screens.idleUntil(r::isFinishing, 10000);
		AppPrefs.getInstance(app).setUserName(null);
		// The new account then logs in from the guest forum list and gets the logged-in tab bar.
		logIn(list(fa), name, "pass1234");
		Screens.idleUntil(() -> tabs(fa) == 8, 10000);
	}

	@Test
	public void newPostsTabHeadersFiltersAndSearchInForum() throws Exception {
		app.accountStore.saveLogin(2, "bob", "hunter2");
		// With 2 items a page, the 5 current threads come in three pages: 2, 4, then the last,
		// whose footer is gone and which holds Favourite films.
		ForumRunnerApplication.prefs.edit().putString("daysForCurrent", "1").putString("itemsPerPage", "2").commit();
		ForumActivity fa = open();
		((RadioGroup) fa.findViewById(R.id.bottomMenu)).getChildAt(2).performClick();
		Screens.idleUntil(() -> shown(fa).contains("My new garden shed"), 10000);
		ForumBrowserActivity b = list(fa);
		ListView l = (ListView) b.findViewById(R.id.list);
		assertTrue(shown(fa).contains("Viewing 2 of 5 threads."));
		for (String seen : new String[] { "Viewing 4 of 5 threads.", "Favourite films" }) { // pages 2 and 3
			((Button) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).findViewById(R.id.button)).performClick();
			Screens.idleUntil(() -> shown(fa).contains(seen), 10000);
		}
		b.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)); // all three pages again in one request
		Screens.idleUntil(() -> shown(fa).contains("Favourite films"), 10000);
		assertFalse(shown(fa).contains("Viewing"));
		// one forum header each time the forum changes, across the page join too
		String header = null, last = null;
		// Each forum header must name a different forum from the thread just before it, and each
		// thread must belong to the latest header.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			if (o instanceof NameSize) {
				assertFalse(((NameSize) o).name.equals(last));
				header = ((NameSize) o).name;
			} else if (o instanceof ThreadItem) {
				assertEquals(header, last = ((ThreadItem) o).forumTitle);
			}
		}
		assertFalse(shown(fa).contains("Chat thread")); // older than a day

		tabRow(b).setCurrentTab(1); // since the last visit: bob's unread threads, the poll of 40 hours ago too
		Screens.idleUntil(() -> shown(fa).contains("Viewing 2 of 6 threads."), 10000);
		tabRow(b).setCurrentTab(2); // participated: bob's threads
		Screens.idleUntil(() -> shown(fa).contains("Viewing 2 of 10 threads."), 10000);
		tabRow(b).setCurrentTab(0); // the last day again, all pages kept
		assertTrue(shown(fa).contains("Favourite films"));

		((RadioGroup) fa.findViewById(R.id.bottomMenu)).getChildAt(0).performClick();
		ForumBrowserActivity forums = list(fa);
		tapRow(forums, "Main Category");
		Screens.idleUntil(() -> shown(fa).contains("Help and Support"), 10000);
		tapRow(forums, "Help and Support");
		Screens.idleUntil(() -> shown(fa).contains("Cannot upload avatar"), 10000);
		// Returns true when the search box is requested; the intent it would send back is built by
		// hand below.
		assertTrue(forums.onSearchRequested());
		// what the search box hands back: the query, and the app data onSearchRequested attached
		for (int forum : new int[] { 3, 4 }) {
			Bundle appData = new Bundle();
			appData.putInt("forumID", forum);
			ForumBrowserActivity s = Screens.launch(new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName())
					.putExtra(SearchManager.QUERY, "upload").putExtra(SearchManager.APP_DATA, appData));
			Screens.idleUntil(() -> Screens.show(s).contains(app.getString(R.string.novisiblethreads)) || Screens.show(s).contains("Cannot upload avatar"), 10000);
			assertEquals(forum == 4, Screens.show(s).contains("Cannot upload avatar"));
		}
	}

	@Test
	public void favouritesNewThreadAndHomeFromTheForumList() throws Exception {
		app.accountStore.saveLogin(2, "carol", "carol1");
		ForumActivity fa = open();
		ForumBrowserActivity b = list(fa);
		// Favouriting on the board's index stores forum 2 under key 0, checked next.
		b.onOptionsItemSelected(new RoboMenuItem(R.id.favorite));
		assertTrue(app.accountStore.getFavorites(0).containsKey(2));
		tapRow(b, "Main Category");
		Screens.idleUntil(() -> shown(fa).contains("Help and Support"), 10000);
		tapRow(b, "Help and Support");
		Screens.idleUntil(() -> shown(fa).contains("Cannot upload avatar"), 10000);
		b.onOptionsItemSelected(new RoboMenuItem(R.id.favorite));
		// A subforum favourited inside the board is stored under the board's id, 2, with its own
		// id, 4.
		assertTrue(app.accountStore.getFavorites(2).containsKey(4));

		b.onOptionsItemSelected(new RoboMenuItem(R.id.newthread));
		Intent editor = Screens.nextStarted(5000);
		assertEquals(net.dradebex.android.forumrunner.activity.EditorActivity.class.getName(), editor.getComponent().getClassName());
		// The new thread editor is started for the subforum on screen, forum 4.
		assertEquals(4, editor.getIntExtra("forumID", 0));
		b.onOptionsItemSelected(new RoboMenuItem(R.id.home));
		// Home starts the app's main action rather than going back through the lists.
		assertEquals(AppConfig.mainActivityAction, Screens.nextStarted(5000).getAction());
	}
}
