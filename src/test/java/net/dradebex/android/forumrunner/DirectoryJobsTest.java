/*
 * Robolectric tests that drive the launcher, main menu, forum directory and favourites screens
 * against the test server from Screens and check the intents they start, the rows they show and
 * what they store. rows turns a list into a pipe-separated string of titles, and drag feeds a list
 * down, move and up touch events at the drag handle. Tests that change global state (AppConfig's
 * statics, the "itemsPerPage" preference) put it back in a finally block, because the next test
 * runs in the same process.
 */
package net.dradebex.android.forumrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import net.dradebex.android.forumrunner.activity.CategoryBrowserActivity;
import net.dradebex.android.forumrunner.activity.FavoritesBrowserActivity;
import net.dradebex.android.forumrunner.activity.ForumActivity;
import net.dradebex.android.forumrunner.activity.ForumBrowserActivity;
import net.dradebex.android.forumrunner.activity.ForumRunnerActivity;
import net.dradebex.android.forumrunner.activity.ForumRunnerSettingsActivity;
import net.dradebex.android.forumrunner.activity.SplashActivity;
import net.dradebex.android.forumrunner.model.BookmarkInfo;
import net.dradebex.android.forumrunner.model.ForumDetails;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.dragdrop.DragNDropListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start in single-forum mode, the main menu's rows, and the forum directory and favourites behind them. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryJobsTest {

	/**
	 * Labels each adapter row by its BookmarkInfo or ForumDetails title, and any other row as
	 * "<more>", each followed by '|'; two forum rows give "Technology|Hobbies|".
	 */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			sb.append(o instanceof BookmarkInfo ? ((BookmarkInfo) o).title : o instanceof ForumDetails ? ((ForumDetails) o).title : "<more>").append('|');
		}
		return sb.toString();
	}

	/** Drags the row at from onto the row at to by its handle (the right quarter of the row). */
	static void drag(ListView list, int from, int to) {
		// Uses an 800-pixel-high list, tall enough for every row in these tests to be laid out.
		drag(list, from, to, 800);
	}

	/** A drag from the from-th to the to-th row on screen, in a list of the given height. */
	static void drag(ListView list, int from, int to, int height) {
		// Measures and lays out at exactly 480 by height so the visible children have positions;
		// getChildAt counts rows on screen, not adapter positions.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, height);
		// 470 of 480 pixels lies in the right quarter, where the handle is.
		int x = 470;
		// Actions 0, 2 and 1 are down, move and up; 2 pixels below a row's top lands inside that
		// row.
		list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, x, list.getChildAt(from).getTop() + 2, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 2, x, list.getChildAt(to).getTop() + 2, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 1, x, list.getChildAt(to).getTop() + 2, 0));
	}

	@Test
	public void singleForumModeSplashOpensTheConfiguredForum() throws Exception {
		forumserver.ForumServer server = Screens.server();
		ForumRunnerApplication app = Screens.app();
		// The forum id is reset to 0 and the platform to null, so the values asserted at the end
		// can only come from the splash's login.
		app.accountStore.saveForum(1, "Support", server.baseUrl() + "/forum");
		AppPrefs.getInstance(app).setForumId(0);
		AppPrefs.getInstance(app).setPlatform(null);
		// AppConfig's fields are static, so the finally block restores them for the tests that
		// follow.
		AppConfig.singleForumMode = true;
		AppConfig.forumId = 1;
		AppConfig.forumName = "Support";
		AppConfig.settingsMap.put("FR_HIDE_SPLASH_VERSION", Boolean.TRUE);
		try {
			// The package's launch intent starts the splash screen.
			SplashActivity splash = Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			assertEquals(View.GONE, splash.findViewById(R.id.version_name).getVisibility());
			// Waits up to 5 s for the screen the splash starts next.
			Intent next = Screens.nextStarted(5000);
			assertEquals(AppConfig.forumActivityAction, next.getAction());
			assertEquals(1, next.getIntExtra("forumID", -1));
			ForumActivity forum = Screens.launch(next);
			// The login reached the configured forum and the tabs were built for it.
			Screens.idleUntil(() -> Screens.tabKeys(forum).size() > 0, 5000);
			// The platform "vb" is recorded after the login to the test server.
			assertEquals("vb", AppPrefs.getInstance(app).getPlatform());
			assertEquals(1, AppPrefs.getInstance(app).getForumId());
			assertFalse(forum.isFinishing());
		} finally {
			AppConfig.singleForumMode = false;
			AppConfig.settingsMap.remove("FR_HIDE_SPLASH_VERSION");
		}
	}

	@Test
	public void eachMenuRowLeadsWhereItSays() throws Exception {
		Screens.server();
		ForumRunnerActivity menu = Screens.launch(new Intent(AppConfig.mainActivityAction));
		ListView list = menu.findViewById(R.id.list);
		// Each entry is the started class name followed by its listType or forumID extra; null
		// marks a row that starts nothing. Row 0, for example, must start CategoryBrowserActivity
		// with listType 2.
		String[] expected = { CategoryBrowserActivity.class.getName() + " 2", CategoryBrowserActivity.class.getName() + " 1", null,
				FavoritesBrowserActivity.class.getName() + " 1", ForumActivity.class.getName() + " 1", null, ForumRunnerSettingsActivity.class.getName() + " 1" };
		for (int row = 0; row < expected.length; row++) {
			list.performItemClick(null, row, row);
			Intent started = shadowOf(menu).getNextStartedActivity();
			if (expected[row] == null) {
				assertEquals(null, started);
				continue;
			}
			// Falls back from listType to forumID to 1, so that one string comparison covers both
			// kinds of row.
			int n = started.getIntExtra("listType", started.getIntExtra("forumID", 1));
			assertEquals(expected[row], started.getComponent().getClassName() + " " + n);
		}
		// The forum row also stores forum 1 as the current forum.
		assertEquals(1, AppPrefs.getInstance(menu).getForumId());
		// The unlock row explains the lock and unlocks nothing.
		AlertDialog unlock = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(unlock).getMessage().toString().contains(menu.getString(R.string.unlockunavailable)));
		// The lock stays on after the unlock row.
		assertTrue(AppConfig.isLocked);
		// The licence stand-in refuses: the menu closes.
		Screens.idleUntil(menu::isFinishing, 2000);
	}

	@Test
	public void directorySearchListsMatchingForums() throws Exception {
		Screens.server();
		ForumRunnerActivity menu = Screens.launch(new Intent(AppConfig.mainActivityAction));
		// One query that matches a single forum and one that matches none.
		for (String query : new String[] { "railway", "zzzz" }) {
			// The search dialog sends its query back to the menu (singleTop, searchable).
			menu.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
			Intent i = shadowOf(menu).getNextStartedActivity();
			// listType 3 is the search-results list.
			assertEquals(3, i.getIntExtra("listType", 0));
			CategoryBrowserActivity results = Screens.launch(i);
			ListView list = results.findViewById(R.id.list);
			// The empty view being set marks the list as loaded.
			Screens.idleUntil(() -> !results.isFinishing() && list.getEmptyView() != null, 5000);
			if (query.equals("railway"))
				assertEquals("Model Railways|", rows(list));
			else
				assertTrue(Screens.show(results).contains(results.getString(R.string.noforumresults)));
		}
	}

	@Test
	public void categoriesPageNewArrivalsAndOpeningAForum() throws Exception {
		forumserver.ForumServer server = Screens.server();
		ForumRunnerApplication app = Screens.app();
		// One item per page makes a load-more row appear after each forum; the finally block
		// removes the setting.
		ForumRunnerApplication.prefs.edit().putString("itemsPerPage", "1").commit();
		try {
			CategoryBrowserActivity top = Screens.launch(new Intent(app, CategoryBrowserActivity.class));
			ListView list = top.findViewById(R.id.list);
			Screens.idleUntil(() -> list.getEmptyView() != null, 5000);
			assertEquals("Technology|Hobbies|", rows(list));
			list.performItemClick(null, 0, 0);
			Intent sub = shadowOf(top).getNextStartedActivity();
			// The first top-level row, Technology, opens category 1.
			assertEquals(1, sub.getIntExtra("categoryID", 0));

			CategoryBrowserActivity tech = Screens.launch(sub);
			ListView tl = tech.findViewById(R.id.list);
			Screens.idleUntil(() -> tl.getEmptyView() != null, 5000);
			// One forum a page: the subcategory, the first forum, and the load-more row.
			assertEquals("Mobile|Support Forum|<more>|", rows(tl));
			// Position 2 is the load-more row; its button fetches the next page.
			Button more = tl.getAdapter().getView(2, null, tl).findViewById(R.id.button);
			more.performClick();
			// The more row is replaced by the next forum, so the count stays 3 and position 2
			// becomes a forum; no more row follows the last result.
			Screens.idleUntil(() -> tl.getAdapter().getCount() == 3 && tl.getAdapter().getItem(2) instanceof BookmarkInfo, 5000);
			assertEquals("Mobile|Support Forum|Linux Corner|", rows(tl));

			tl.performItemClick(null, 2, 2);
			Intent open = shadowOf(tech).getNextStartedActivity();
			assertEquals(ForumActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(3, open.getIntExtra("forumID", 0));
			// Opening a forum makes it current and sets the forum info's URL.
			assertEquals(3, AppPrefs.getInstance(app).getForumId());
			assertEquals(server.baseUrl() + "/forum", app.getForumInfo().get("forumURL"));

			// listType 2 lists the newly added forums.
			CategoryBrowserActivity fresh = Screens.launch(new Intent(app, CategoryBrowserActivity.class).putExtra("listType", 2));
			ListView fl = fresh.findViewById(R.id.list);
			Screens.idleUntil(() -> fl.getEmptyView() != null, 5000);
			assertEquals("Android Talk|<more>|", rows(fl));

			// Paging goes on where it was after a rotation: page 3 of the 4 forums with an s.
			ActivityController<CategoryBrowserActivity> found = Robolectric.buildActivity(CategoryBrowserActivity.class, new Intent(app, CategoryBrowserActivity.class).putExtra("listType", 3).putExtra("searchQuery", "s")).setup();
			Screens.idleUntil(() -> rows(found.get().findViewById(R.id.list)).equals("Support Forum|<more>|"), 5000);
			// Each pass clicks the more row at position n-1 (1, then 2), waits for more than n
			// rows, and recreates the screen; after both passes three results and a more row must
			// remain.
			for (int n = 2; n <= 3; n++) {
				ListView sl = found.get().findViewById(R.id.list);
				sl.getAdapter().getView(n - 1, null, sl).findViewById(R.id.button).performClick();
				int shown = n;
				Screens.idleUntil(() -> sl.getAdapter().getCount() > shown, 5000);
				found.recreate();
			}
			assertEquals("Support Forum|Android Talk|Garden Friends|<more>|", rows(found.get().findViewById(R.id.list)));
		} finally {
			ForumRunnerApplication.prefs.edit().remove("itemsPerPage").commit();
		}
	}

	@Test
	public void favouritesShowCountsOpenReorderAndDelete() throws Exception {
		forumserver.ForumServer server = Screens.server();
		ForumRunnerApplication app = Screens.app();
		String url = server.baseUrl() + "/forum";
		// Two forums with the same URL: subforum 4 is favourited under 11, subforums 5 and 6 under
		// 12, and only forum 11 has a stored login, so Board B shows as not logged in.
		app.accountStore.saveForum(11, "Board A", url);
		app.accountStore.saveForum(12, "Board B", url);
		app.accountStore.addFavorite(0, 11, "Board A");
		app.accountStore.addFavorite(11, 4, "Help and Support");
		app.accountStore.addFavorite(0, 12, "Board B");
		app.accountStore.addFavorite(12, 5, "Off Topic");
		app.accountStore.addFavorite(12, 6, "Staff Room");
		app.accountStore.saveLogin(11, "bob", "hunter2");
		app.accountStore.deleteLogin(12);

		FavoritesBrowserActivity fav = Screens.launch(new Intent(app, FavoritesBrowserActivity.class));
		ListView list = fav.findViewById(R.id.list);
		// Each forum is followed by its own subforums.
		assertEquals("Board A|Help and Support|Board B|Off Topic|Staff Room|", rows(list));
		// Waits until the first row's unread count has been set to zero or more.
		Screens.idleUntil(() -> ((ForumDetails) list.getAdapter().getItem(0)).unreadMessages >= 0, 5000);
		String shown = Screens.show(fav);
		assertTrue(shown, shown.contains(app.getString(R.string.notloggedin)));
		// Board A is not in the directory, which has no icon for it: the folder shows instead.
		android.widget.ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.favoriteicon);
		// The server's record of /icon.php shows that the icon was asked for; the wait ends only
		// once the folder drawable is in place.
		Screens.idleUntil(() -> server.imageCookies.containsKey("/icon.php") && icon.getDrawable() != null
				&& shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.folder, 5000);

		// Opening the subforum row makes its forum current and opens it at that subforum.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(fav).getNextStartedActivity();
		// The row carries its forum and its subforum in the intent.
		assertEquals(11, open.getIntExtra("forumID", 0));
		assertEquals(4, open.getIntExtra("subForumID", 0));
		assertEquals(11, AppPrefs.getInstance(app).getForumId());

		// Drag Board B above Board A: the stored order follows, its subforums go with it in their order.
		drag(list, 2, 0);
		assertEquals("Board B|Off Topic|Staff Room|Board A|Help and Support|", rows(list));
		// The database's top-level order follows the drop.
		assertEquals(12, ((ForumDetails) app.accountStore.getFavoriteItems(0).get(0)).id);
		// Dropped onto another's subforum row, a forum goes above that forum, with its subforums.
		Thread.sleep(1100); // past the list's one second after a drop
		// Row 3 is Board A and row 1 is Off Topic, a subforum of Board B, so Board A moves above
		// Board B.
		drag(list, 3, 1);
		assertEquals("Board A|Help and Support|Board B|Off Topic|Staff Room|", rows(list));
		// Again, scrolled so that Board B is the second row on screen: it is dragged all the same.
		Thread.sleep(1100);
		// In a 150-pixel list scrolled to adapter row 1, screen row 0 is Help and Support and
		// screen row 1 is Board B; dropping Board B there puts it above Board A.
		list.layout(0, 0, 480, 150);
		list.setSelection(1);
		drag(list, 1, 0, 150);
		assertEquals("Board B|Off Topic|Staff Room|Board A|Help and Support|", rows(list));
		// Dropped onto its own subforum, a forum stays where it is.
		Thread.sleep(1100);
		// Row 3 is Board A and row 4 is its own Help and Support.
		drag(list, 3, 4);
		assertEquals("Board B|Off Topic|Staff Room|Board A|Help and Support|", rows(list));

		// Delete the subforum favourite through the context menu's confirmation.
		fav.reload();
		ListView l2 = fav.findViewById(R.id.list);
		// The last row's index, 4, is Help and Support, the subforum with id 4.
		int sub = rows(l2).split("\\|").length - 1;
		net.dradebex.android.forumrunner.model.ForumDetails row = (ForumDetails) l2.getAdapter().getItem(sub);
		assertEquals(4, row.subforumId);
		// Overrides getMenuInfo to supply the row position a long press would give the context
		// menu.
		org.robolectric.fakes.RoboMenuItem item = new org.robolectric.fakes.RoboMenuItem(R.id.delete) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new android.widget.AdapterView.AdapterContextMenuInfo(null, sub, sub);
			}
		};
		fav.onContextItemSelected(item);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until forum 11 has no subforum favourites; both forums stay at the top level.
		Screens.idleUntil(() -> app.accountStore.getFavoriteItems(11).size() == 0, 2000);
		assertEquals(2, app.accountStore.getFavoriteItems(0).size());
		Thread.sleep(1100);
		ListView l3 = fav.findViewById(R.id.list);
		// After the delete the rows are Board B, Off Topic, Staff Room, Board A; Board B moves
		// below Board A with its subforums.
		drag(l3, 0, 3); // onto the last row: to the bottom
		assertEquals("Board A|Board B|Off Topic|Staff Room|", rows(l3));

		// Unfavourite Board B from its forum's options menu.
		AppPrefs.getInstance(app).setForumId(12);
		ForumBrowserActivity board = Screens.launch(new Intent(app, ForumBrowserActivity.class).putExtra("index", true).putExtra("forumName", "Board B"));
		board.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.favorite));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> app.accountStore.getFavoriteItems(0).size() == 1, 2000);
		// Only Board A remains as a favourite.
		assertEquals(11, ((ForumDetails) app.accountStore.getFavoriteItems(0).get(0)).id);
	}
}
