/*
 * Robolectric tests that drive the forum's bottom-bar tabs against a local server reached through
 * Screens. Each test logs in with openForum, switches tabs with tab, and waits for rendered text
 * with waitFor. It then checks both the screen and the intents that get started. The helpers find
 * rows by their model class in the shared list view, build fake context-menu items, and send
 * direct requests with the app's cookie store so tests can read or restore server state. All tests
 * share the application, its account store and its preferences, so some tests put back what they
 * change for the tests that follow.
 */
package net.dradebex.android.forumrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import net.dradebex.android.forumrunner.activity.ForumActivity;
import net.dradebex.android.forumrunner.activity.NewsActivity;
import net.dradebex.android.forumrunner.activity.OnlineActivity;
import net.dradebex.android.forumrunner.activity.ProfileActivity;
import net.dradebex.android.forumrunner.activity.SearchActivity;
import net.dradebex.android.forumrunner.activity.SubscribedActivity;
import net.dradebex.android.forumrunner.activity.ThreadViewActivity;
import net.dradebex.android.forumrunner.model.LoginCredentials;
import net.dradebex.android.forumrunner.model.NameSize;
import net.dradebex.android.forumrunner.model.NamedValue;
import net.dradebex.android.forumrunner.model.SettingsMap;
import net.dradebex.android.forumrunner.model.TextValue;
import net.dradebex.android.forumrunner.model.ThreadInfo;
import net.dradebex.android.forumrunner.model.ThreadItem;
import net.dradebex.android.forumrunner.model.VisibilityFlag;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The forum's user tabs: subscribed, search, who is online, news, profile. */
@RunWith(RobolectricTestRunner.class)
public class UserTabsTest {
	/** Opens the support forum (re-pointed at the stand-in) logged in as the given user, as the main menu does. */
	static ForumActivity openForum(String user, String password) throws Exception {
		// The same id, 1, is used for the saved forum, the saved login, the current-forum
		// preference and the intent extra.
		ForumRunnerApplication app = Screens.app();
		app.accountStore.saveForum(1, "Support Forum", Screens.server().baseUrl() + "/forum");
		app.accountStore.saveLogin(1, user, password);
		AppPrefs.getInstance(app).setForumId(1);
		Intent i = new Intent(app, ForumActivity.class);
		i.putExtra("forumID", 1);
		i.putExtra("forumName", "Support Forum");
		ForumActivity fa = Screens.launch(i);
		// The tab host shows its first child activity only after idling, so this waits until a
		// current id exists before callers tap other tabs. A timeout surfaces as the
		// AssertionError that waitFor also relies on.
		Screens.idleUntil(() -> fa.getLocalActivityManager().getCurrentId() != null, 10000);
		return fa;
	}

	/** Taps the named tab's button (all tabs show for a logged-in user on a board with news). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(ForumActivity fa, String name) {
		RadioGroup bar = fa.findViewById(R.id.bottomMenu);
		// The button's index is the name's position in AppConfig.getTabNames: if "search" is third
		// in that array, the third child is clicked. An unknown name gives indexOf -1, getChildAt
		// returns null, and performClick throws NullPointerException.
		bar.getChildAt(Arrays.asList(AppConfig.getTabNames()).indexOf(name)).performClick();
		// After the click, the local activity manager's current id names the tab just shown. The
		// unchecked cast means a wrong T fails only where the caller assigns the result.
		return (T) fa.getLocalActivityManager().getActivity(fa.getLocalActivityManager().getCurrentId());
	}

	static String shows(Activity a) {
		return Screens.show(a);
	}

	static void waitFor(Activity a, String text) throws InterruptedException {
		try {
			// Polls the rendered screen for up to 10 seconds for a substring match.
			Screens.idleUntil(() -> Screens.show(a).contains(text), 10000);
		} catch (AssertionError e) {
			// The timeout is rethrown with the missing text and a dump of the whole screen, so a
			// failure shows what was visible instead.
			throw new AssertionError("no " + text + " in\n" + Screens.show(a));
		}
	}

	/** Taps list row `pos` as a finger does. */
	static void tapRow(Activity a, int pos) {
		ListView lv = a.findViewById(R.id.list);
		// The row view is built through the adapter rather than taken from laid-out children, and
		// pos is passed as both position and id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/**
	 * The && short-circuits, so nth counts down only on rows of the wanted type. With nth 1 and
	 * items [TextValue, VisibilityFlag, ThreadItem, VisibilityFlag], the first flag compares 1
	 * with 0 and leaves nth at 0. The second flag then matches, and index 3 is returned.
	 */
	static int rowOf(Activity a, Class<?> type, int nth) {
		ListView lv = a.findViewById(R.id.list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (type.isInstance(lv.getAdapter().getItem(i)) && nth-- == 0)
				return i;
		// Reached when fewer than nth+1 rows of that type exist.
		throw new AssertionError("no row " + type.getSimpleName());
	}

	/** Sends one command with the app's cookies (test setup and clean-up only). */
	static JSONObject post(String... params) throws Exception {
		// A one-element array lets the handler lambda hand the reply back to this method.
		String[] reply = new String[1];
		HttpRequestTask task = new HttpRequestTask(new Handler(Looper.getMainLooper(), m -> {
			// Only a message whose what is 2 stores a reply. Any other message is consumed and
			// ignored, which leaves the wait below to time out.
			if (m.what == 2) reply[0] = (String) m.obj;
			return true;
		}), Screens.app().cookieStore);
		// Arguments are read as key/value pairs in order. An odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < params.length; i += 2)
			task.addParam(params[i], params[i + 1]);
		task.post(Screens.server().baseUrl() + "/forum/forumrunner/request.php");
		Screens.idleUntil(() -> reply[0] != null, 10000);
		// Blocks up to 10 seconds for the reply, and a reply that is not a JSON object makes the
		// constructor throw JSONException.
		return new JSONObject(reply[0]);
	}

	/** The long-pressed row's context menu item. */
	static MenuItem contextItem(int id, int row) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// The activity reads the long-pressed position from getMenuInfo. The info carries
				// row as both position and id, with no target view.
				return new AdapterView.AdapterContextMenuInfo(null, row, row);
			}
		};
	}

	static AlertDialog dialog() {
		// Pending main-looper tasks run first, so a dialog shown from a posted task is the latest
		// one. The cast fails if the latest dialog is not an AlertDialog.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void subscribedThreadsPageUnsubscribeAndFavouriteForums() throws Exception {
		ForumActivity fa = openForum("bob", "hunter2");
		// One item per page is set before the subscribed tab loads, so its two threads split into
		// "Page 1 of 2".
		ForumRunnerApplication.prefs.edit().putString("itemsPerPage", "1").commit();
		SubscribedActivity sub = tab(fa, "subscribed");
		waitFor(sub, "Page 1 of 2");
		assertTrue(shows(sub).contains("My new garden shed"));
		// Unsubscribe on a forum's header row: no thread, nothing to do.
		sub.onContextItemSelected(contextItem(R.id.unsubscribe, rowOf(sub, NameSize.class, 0)));
		ListView lv = sub.findViewById(R.id.list);
		// nth 1 picks the second VisibilityFlag row as the pager. The same index is used again
		// later for the previous-page button.
		int pager = rowOf(sub, VisibilityFlag.class, 1);
		// Clicks the button inside a freshly built row view, because the list's children are not
		// laid out here.
		lv.getAdapter().getView(pager, null, lv).findViewById(R.id.pager_nextpage).performClick();
		waitFor(sub, "Which phone do you use?");
		assertTrue(shows(sub).contains("Page 2 of 2"));

		tapRow(sub, rowOf(sub, ThreadItem.class, 0));
		Intent open = Screens.nextStarted(2000);
		assertEquals(ThreadViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Which phone do you use?", open.getStringExtra("threadTitle"));
		waitFor(Screens.launch(open), "Tell us which phone you use");

		lv.getAdapter().getView(pager, null, lv).findViewById(R.id.pager_prevpage).performClick();
		waitFor(sub, "Page 1 of 2");
		// The thread id is kept before unsubscribing so the thread can be subscribed again at the
		// end.
		int shed = ((ThreadItem) lv.getAdapter().getItem(rowOf(sub, ThreadItem.class, 0))).threadId;
		sub.onContextItemSelected(contextItem(R.id.unsubscribe, rowOf(sub, ThreadItem.class, 0)));
		waitFor(sub, "Which phone do you use?");
		assertFalse(shows(sub).contains("My new garden shed"));
		// With one thread left, the list fits on one page and the page label disappears.
		assertFalse(shows(sub).contains("Page 1 of"));
		post("cmd", "subscribe_thread", "threadid", String.valueOf(shed)); // the seed as it was, for other tests

		// The list's own tab row: Forums. None yet, then two favourites of this forum (as the forum list's menu adds them).
		TabHost tabs = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tabhost);
		// Tab index 1 of the list's own tab row switches it to favourite forums.
		tabs.setCurrentTab(1);
		waitFor(sub, "You have no favorite forums.");
		// Unfavouriting the empty-list row must leave the message in place.
		sub.onContextItemSelected(contextItem(R.id.unfavorite, rowOf(sub, TextValue.class, 0)));
		assertTrue(shows(sub).contains("You have no favorite forums."));
		ForumRunnerApplication app = Screens.app();
		app.accountStore.addFavorite(1, 4, "Help and Support");
		app.accountStore.addFavorite(1, 5, "Off Topic");
		// Refresh is needed because the favourites were added straight to the account store, not
		// through the activity.
		sub.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		waitFor(sub, "Off Topic");
		// Favourites list in the order they were added: subforum 4, then 5.
		assertTrue(shows(sub).indexOf("Help and Support") < shows(sub).indexOf("Off Topic"));
		tapRow(sub, rowOf(sub, ThreadInfo.class, 1));
		// The second ThreadInfo row is subforum 5, and tapping it starts a forum screen with that
		// id.
		assertEquals(5, Screens.nextStarted(2000).getIntExtra("forumID", 0));

		// Drag by the rows' handles (a drop within a second of the last is not taken as a drag):
		// onto the tab row nothing moves; Off Topic above Help and Support, and the stored order follows.
		Thread.sleep(1100);
		// Target position 0 is the tab row, so the order must stay as it was.
		DirectoryJobsTest.drag(lv, rowOf(sub, ThreadInfo.class, 1), 0);
		assertTrue(shows(sub).indexOf("Help and Support") < shows(sub).indexOf("Off Topic"));
		Thread.sleep(1100);
		DirectoryJobsTest.drag(lv, rowOf(sub, ThreadInfo.class, 1), rowOf(sub, ThreadInfo.class, 0));
		assertTrue(shows(sub).indexOf("Off Topic") < shows(sub).indexOf("Help and Support"));
		// The account store's first favourite is now subforum 5, so the drag was saved. The
		// refresh below reloads from the store to confirm it.
		assertEquals(5, ((net.dradebex.android.forumrunner.model.ForumDetails) app.accountStore.getFavoriteItems(1).get(0)).subforumId);
		sub.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		waitFor(sub, "Off Topic");
		assertTrue(shows(sub).indexOf("Off Topic") < shows(sub).indexOf("Help and Support"));
	}

	@Test
	public void searchRefusesAnEmptySearchThenFindsAndPages() throws Exception {
		ForumActivity fa = openForum("bob", "hunter2");
		SearchActivity search = tab(fa, "search");
		RoboMenu menu = new RoboMenu(search);
		// Both calls must return true for the menu to show, and logout is visible because a user
		// is logged in.
		assertTrue(search.onCreateOptionsMenu(menu) && search.onPrepareOptionsMenu(menu));
		assertTrue(menu.findItem(R.id.logout).isVisible());

		// With no criteria entered, the badsearch message appears and no activity starts.
		search.findViewById(R.id.search_button).performClick();
		assertEquals(search.getString(R.string.badsearch), shadowOf(dialog()).getMessage());
		assertNull(shadowOf(Screens.app()).getNextStartedActivity());

		((EditText) search.findViewById(R.id.keywords)).setText("chat number");
		((Spinner) search.findViewById(R.id.titleonly)).setSelection(1);
		((Spinner) search.findViewById(R.id.sortresultsby)).setSelection(2); // title
		((Spinner) search.findViewById(R.id.sortorder)).setSelection(1); // ascending
		search.findViewById(R.id.search_button).performClick();
		// Five per page is set after the click but before the results screen launches, so the
		// results page by 5.
		ForumRunnerApplication.prefs.edit().putString("itemsPerPage", "5").commit();
		Activity results = Screens.launch(Screens.nextStarted(2000));
		waitFor(results, "Viewing 5 of 12");
		String shown = shows(results);
		// Titles sort as strings in ascending order: 1, 10, 11, 12, 2 fill the first five of 12,
		// and 3 comes later. The trailing newline keeps "number 1" from matching "number 10".
		assertTrue(shown.indexOf("Chat thread number 1\n") < shown.indexOf("Chat thread number 10"));
		assertFalse(shown.contains("Chat thread number 3\n"));
		ListView lv = results.findViewById(R.id.list);
		// The LoginCredentials row holds the load-more button. It adds the next five rows, so 3
		// now shows.
		lv.getAdapter().getView(rowOf(results, LoginCredentials.class, 0), null, lv).findViewById(R.id.button).performClick();
		waitFor(results, "Viewing 10 of 12");
		assertTrue(shows(results).contains("Chat thread number 3\n"));
	}

	@Test
	public void searchOptionsFollowTheBoard() throws Exception {
		openForum("bob", "hunter2");
		// Each board type is checked the same way in turn.
		for (String board : new String[] { "xf", "mybb" }) {
			AppPrefs.getInstance(Screens.app()).setPlatform(board);
			// Launched directly, outside the tab host, so each board's layout is built fresh.
			Activity search = Screens.launch(new Intent(Screens.app(), SearchActivity.class).putExtra("tab", 6));
			// The starter-only field is hidden on both boards and must not be sent.
			assertEquals(View.GONE, search.findViewById(R.id.starteronly).getVisibility());
			assertEquals(board.equals("mybb"), search.findViewById(R.id.beforeafter).getVisibility() == View.VISIBLE);
			assertEquals(board.equals("mybb"), search.findViewById(R.id.sortorder).getVisibility() == View.VISIBLE);
			((EditText) search.findViewById(R.id.searchuser)).setText("dave");
			if (board.equals("mybb"))
				((Spinner) search.findViewById(R.id.beforeafter)).setSelection(1); // and older
			search.findViewById(R.id.search_button).performClick();
			// Only fields shown for the board reach the criteria map. Selection 1 of the
			// before/after spinner sends "before".
			Map<String, String> sent = ((SettingsMap) Screens.nextStarted(2000).getSerializableExtra("searchCriteria")).values;
			assertEquals("dave", sent.get("searchuser"));
			assertFalse(sent.containsKey("starteronly"));
			assertEquals(board.equals("mybb") ? "before" : null, sent.get("beforeafter"));
			assertEquals(board.equals("mybb"), sent.containsKey("sortorder"));
		}
		// Resets the platform to vb for tests that follow in the same application.
		AppPrefs.getInstance(Screens.app()).setPlatform("vb");
	}

	@Test
	public void onlineUsersOpenTheirProfiles() throws Exception {
		ForumActivity fa = openForum("bob", "hunter2");
		Activity online = tab(fa, "online");
		waitFor(online, "guests online");
		// The header counts users and guests, and the logged-in user's name shows as a row
		// indented by two spaces.
		assertTrue(shows(online).matches("(?s).*\\d+ users and \\d+ guests online.*\\n  bob\\n.*"));
		ListView lv = online.findViewById(R.id.list);
		// Keeps the last row whose value is the user's name. It stays -1 if none matches, and
		// tapRow then fails.
		int bob = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((NamedValue) lv.getAdapter().getItem(i)).value.equals("bob")) bob = i;
		tapRow(online, bob);
		Intent profile = Screens.nextStarted(2000);
		// The started profile carries user id 2 for that row.
		assertEquals(2, profile.getIntExtra("userID", 0));
		Activity p = Screens.launch(profile);
		waitFor(p, "Posts:");
		assertTrue(shows(p).contains("bob"));

		// the empty-list text stays hidden under the rows kept on rotation
		ActivityController<OnlineActivity> c = Robolectric.buildActivity(OnlineActivity.class, online.getIntent()).setup();
		waitFor(c.get(), "guests online");
		c.recreate();
		// After recreation, the rows come back and the no-one-online text is not shown.
		assertTrue(shows(c.get()).contains("  bob\n") && !shows(c.get()).contains(online.getString(R.string.noonline)));
	}

	@Test
	public void newsSectionsLoadMoreAndOpenAnArticle() throws Exception {
		ForumActivity fa = openForum("bob", "hunter2");
		ForumRunnerApplication.prefs.edit().putString("itemsPerPage", "1").commit();
		NewsActivity news = tab(fa, "news");
		waitFor(news, "Forum opens its doors");
		assertTrue(shows(news).contains("Page 1 of 2"));
		ListView lv = news.findViewById(R.id.list);
		// Row 1's button loads the second item into the same list, so the page label goes away.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.button).performClick();
		waitFor(news, "New poll feature");
		assertFalse(shows(news).contains("Page 1 of 2"));

		news.onOptionsItemSelected(new RoboMenuItem(R.id.sections));
		// The sections dialog fills its spinner only after a request, so this waits until the
		// section view exists.
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.section) != null, 10000);
		AlertDialog choose = dialog();
		((Spinner) choose.findViewById(R.id.section)).setSelection(1);
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(news, "Review: the garden shed");
		// Choosing section 1 replaces the list with that section's items and sets the title bar.
		assertEquals("Reviews", ((TextView) news.findViewById(R.id.title_left)).getText().toString());
		assertFalse(shows(news).contains("New poll feature"));

		tapRow(news, 0);
		Intent article = Screens.nextStarted(2000);
		assertEquals(ThreadViewActivity.class.getName(), article.getComponent().getClassName());
		// A news article opens in the thread view with threadType 2.
		assertEquals(2, article.getIntExtra("threadType", 0));
		waitFor(Screens.launch(article), "Built it myself.");
	}

	@Test
	public void ownProfileSurvivesRotationAndTakesANewAvatar() throws Exception {
		ForumActivity fa = openForum("bob", "hunter2");
		ProfileActivity tabbed = tab(fa, "profile");
		waitFor(tabbed, "Joined:");
		// A standalone ProfileActivity from the tab's intent is recreated to mimic a rotation.
		ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class, tabbed.getIntent()).setup();
		waitFor(c.get(), "Posts:");
		c.recreate();
		ProfileActivity profile = c.get();
		waitFor(profile, "Joined:");
		assertTrue(shows(profile).contains("bob\n"));
		// The own profile offers no send-message row.
		assertFalse(shows(profile).contains(profile.getString(R.string.sendmessage)));

		profile.findViewById(R.id.avatar).performClick();
		// Item 0 of the avatar dialog starts the camera capture intent.
		shadowOf(dialog()).clickOnItem(0); // from the camera
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(Environment.getExternalStorageDirectory(), "ForumRunnerImage.jpg");
		photo.getParentFile().mkdirs();
		// A 300 by 200 PNG is written at that path before the result is delivered, so a photo is
		// present there.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		// The avatar URL is read first, and the test polls until it changes; any request error
		// during polling counts as not yet changed.
		String before = post("cmd", "get_profile").getJSONObject("data").getString("avatarurl");
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Screens.idleUntil(() -> {
			try { return !post("cmd", "get_profile").getJSONObject("data").getString("avatarurl").equals(before); } catch (Exception e) { return false; }
		}, 10000);

		// Again from the gallery: the picked photo's path comes from the media store
		String fromCamera = post("cmd", "get_profile").getJSONObject("data").getString("avatarurl");
		waitFor(profile, "Joined:");
		profile.findViewById(R.id.avatar).performClick();
		shadowOf(dialog()).clickOnItem(1);
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData()); // the user's photos
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(GalleryMediaImagesTest.fromPicker())); // no file path given: nothing sent
		// A 500 by 400 media-store image is picked, and its upload must change the avatar again.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(GalleryMediaImagesTest.inGallery("me.png", 500, 400)));
		Screens.idleUntil(() -> {
			try { return !post("cmd", "get_profile").getJSONObject("data").getString("avatarurl").equals(fromCamera); } catch (Exception e) { return false; }
		}, 10000);
	}

	@Test
	public void anotherUsersProfileSearchesMessagesAndBans() throws Exception {
		openForum("alice", "secret");
		// Takes the nanoTime value modulo 100000 to vary the name between runs: a time ending in
		// 123456 gives the suffix 23456.
		String name = "eve" + System.nanoTime() % 100000;
		int eve = post("cmd", "register", "username", name, "email", name + "@example.org", "password", "pass1", "birthday", "01/02/1990")
			.getJSONObject("data").getInt("userid");
		ProfileActivity profile = Screens.launch(new Intent(Screens.app(), ProfileActivity.class).putExtra("userID", eve));
		// The ban row appears only once the other user's profile has loaded, and rows are then
		// tapped by fixed position.
		waitFor(profile, "Ban user");
		assertTrue(shows(profile).contains(name + "\n"));

		tapRow(profile, 2); // send a message
		Intent pm = Screens.nextStarted(2000);
		// Row 2 starts the message editor with editorType 2 and the new user as recipient.
		assertEquals(name, pm.getStringExtra("recipients"));
		assertEquals(2, pm.getIntExtra("editorType", 0));
		tapRow(profile, 1); // show posts
		Intent posts = Screens.nextStarted(2000);
		assertEquals("Posts by " + name, posts.getStringExtra("forumName"));
		// Row 1 starts a post search whose criteria carry the registered user's id as a string.
		assertEquals(String.valueOf(eve), ((SettingsMap) posts.getSerializableExtra("searchCriteria")).values.get("userid"));

		tapRow(profile, 3); // ban
		// The ban dialog's spinners are filled only after a request, so this waits for them first.
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.banwheretomove) != null, 10000);
		AlertDialog ban = dialog();
		((Spinner) ban.findViewById(R.id.banwheretomove)).setSelection(1);
		((Spinner) ban.findViewById(R.id.banliftwhen)).setSelection(1); // one day
		((EditText) ban.findViewById(R.id.banreason)).setText("spam");
		ban.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The ban goes through only after the second dialog asks for confirmation.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // are you sure? yes
		Screens.idleUntil(() -> {
			try { return !post("cmd", "get_profile", "userid", String.valueOf(eve)).getJSONObject("data").getBoolean("ban"); } catch (Exception e) { return false; }
		}, 10000);
		// A login attempt by the banned user returns the reason that was entered, inside the
		// server's message.
		assertEquals("You have been banned: spam (D_1)", post("cmd", "login", "username", name, "password", "pass1").getString("message"));
	}
}
