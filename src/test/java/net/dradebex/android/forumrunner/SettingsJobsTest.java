/*
 * Robolectric tests cover the settings screen, the menu-reorder screen and the push-notification
 * account screen against the local forum server. Settings are changed through their preference
 * objects and listeners, then read back where the app reads them: ForumRunnerApplication.prefs,
 * ThemeUtil and the account store. ForumRunnerApplication.prefs is static, so each test that
 * writes it undoes its writes in a finally block. openForum saves forum 1 and opens ForumActivity;
 * the tab-order test uses it to read the built tabs, and the push test uses it to get a push
 * token.
 */
package net.dradebex.android.forumrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.util.Map;

import net.dradebex.android.forumrunner.activity.ForumActivity;
import net.dradebex.android.forumrunner.activity.ForumRunnerSettingsActivity;
import net.dradebex.android.forumrunner.activity.MenuReorderActivity;
import net.dradebex.android.forumrunner.activity.NotificationSettingsActivity;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen, the tab order and the push account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Calls the click listener directly instead of tapping a view and returns its result; a
	 * preference without a click listener would throw a NullPointerException here.
	 */
	private static boolean click(Preference p) {
		return p.getOnPreferenceClickListener().onPreferenceClick(p);
	}

	/** Opens forum 1 (re-pointed at the stand-in) as the main menu's support row does, until its tabs are built. */
	private static ForumActivity openForum(ForumRunnerApplication app) throws Exception {
		app.accountStore.saveForum(1, "Support", Screens.server().baseUrl() + "/forum");
		AppPrefs.getInstance(app).setForumId(1);
		ForumActivity forum = Screens.launch(new Intent(app, ForumActivity.class).putExtra("forumID", 1).putExtra("forumName", "Support"));
		// The tab keys list fills only once the forum's reply has been handled, so its size marks
		// the screen as ready.
		Screens.idleUntil(() -> Screens.tabKeys(forum).size() > 0, 5000);
		return forum;
	}

	@Test
	public void eachSettingIsReadBackWhereTheCodeReadsIt() throws Exception {
		ForumRunnerApplication app = Screens.app();
		ForumRunnerSettingsActivity s = Screens.launch(new Intent(app, ForumRunnerSettingsActivity.class));
		try {
			((ListPreference) s.findPreference("itemsPerPage")).setValue("20");
			((ListPreference) s.findPreference("previewType")).setValue("1");
			((ListPreference) s.findPreference("fontSize")).setValue("2");
			((ListPreference) s.findPreference("themeColor")).setValue("1");
			assertEquals("20", ForumRunnerApplication.prefs.getString("itemsPerPage", "10"));
			assertEquals("1", ForumRunnerApplication.prefs.getString("previewType", "2"));
			// These assertions fix the mapping: fontSize value "2" reads back as size 19, and
			// themeColor "1" as DarkTheme.
			assertEquals(19, ThemeUtil.getFontSize());
			assertEquals(R.style.DarkTheme, ThemeUtil.getThemeStyle());

			// Days for new posts: 1 to 30 whole days; the rest is refused and not stored.
			EditTextPreference days = (EditTextPreference) s.findPreference("daysForCurrent");
			// setText runs only when the change listener accepts, so "0", "31" and "abc" are
			// dropped, "30" is stored, then "7" replaces it.
			for (String v : new String[] { "0", "31", "abc", "30", "7" })
				if (days.getOnPreferenceChangeListener().onPreferenceChange(days, v))
					days.setText(v);
			assertEquals("7", ForumRunnerApplication.prefs.getString("daysForCurrent", "3"));
			// The summary follows the stored text.
			assertEquals("7", days.getSummary());

			// Clear image cache: the files under cache/forumrunner go.
			File cached = new File(new File(s.getCacheDir(), "forumrunner"), "img");
			// mkdirs makes cache/forumrunner, so createNewFile can succeed and the clear has a
			// real file to remove.
			cached.getParentFile().mkdirs();
			assertTrue(cached.createNewFile());
			click(s.findPreference("clearImageCache"));
			assertFalse(cached.exists());

			// Clear saved logins: forum logins and cookies go, the push account (forum 0) stays.
			app.accountStore.saveLogin(7, "bob", "hunter2");
			// Forum id 0 holds the push account, which clearLogins must keep.
			app.accountStore.saveLogin(0, "pushuser", "md5");
			click(s.findPreference("clearLogins"));
			assertFalse(app.accountStore.getLogin(7).containsKey("username"));
			assertEquals("pushuser", app.accountStore.getLogin(0).get("username"));
			// Removed by hand so the push login does not carry into later tests.
			app.accountStore.deleteLogin(0);

			click(s.findPreference("menuReorder"));
			// getNextStartedActivity takes one intent per call, so each click is checked against
			// the intent it started.
			assertEquals(MenuReorderActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
			click(s.findPreference("notificationSettings"));
			assertEquals(NotificationSettingsActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Clears every preference so the values written here do not leak into other tests
			// through the static prefs.
			ForumRunnerApplication.prefs.edit().clear().commit();
		}
	}

	@Test
	public void draggedTabOrderIsUsedByTheForumTabs() throws Exception {
		ForumRunnerApplication app = Screens.app();
		// Removed first so the default order is in force:
		// forums,news,current,messages,subscribed,profile,search,online, with search at row 6.
		ForumRunnerApplication.prefs.edit().remove("menuOrder").commit();
		try {
			MenuReorderActivity reorder = Screens.launch(new Intent(app, MenuReorderActivity.class));
			ListView list = reorder.findViewById(R.id.list);
			// Drag "search" (row 6) to the top.
			DirectoryJobsTest.drag(list, 6, 0);
			// Taking search from index 6 and inserting it at 0 gives exactly this saved string.
			assertEquals("search,forums,news,current,messages,subscribed,profile,online", ForumRunnerApplication.prefs.getString("menuOrder", null));
			// A second screen shows the saved order.
			MenuReorderActivity again = Screens.launch(new Intent(app, MenuReorderActivity.class));
			ListView againList = again.findViewById(R.id.list);
			// A new screen reads menuOrder afresh, so row 0 proves the order was persisted, not
			// just held in the first screen.
			assertEquals("search", ((net.dradebex.android.forumrunner.model.TextValue) againList.getAdapter().getItem(0)).text);

			ForumActivity forum = openForum(app);
			// Logged out: no messages/subscribed/profile; news only on CMS boards.
			assertEquals("search", Screens.tabKeys(forum).get(0));
			assertEquals("forums", Screens.tabKeys(forum).get(1));
		} finally {
			// Restores the default order for other tests even when an assertion fails.
			ForumRunnerApplication.prefs.edit().remove("menuOrder").commit();
		}
	}

	@Test
	public void pushAccountCreateLogoutAndLogin() throws Exception {
		forumserver.ForumServer server = Screens.server();
		ForumRunnerApplication app = Screens.app();
		// Starts logged out and with no token, so the first login attempt meets the no-token path.
		app.clearLogin();
		app.pushToken = null;
		NotificationSettingsActivity n = Screens.launch(new Intent(app, NotificationSettingsActivity.class));

		// Without a token from the push service, signing in is refused.
		((EditText) n.findViewById(R.id.username)).setText("alice");
		((EditText) n.findViewById(R.id.password)).setText("secret");
		n.findViewById(R.id.login).performClick();
		// The refusal happens locally with no request, so the alert is there at once without
		// waiting.
		assertEquals(n.getString(R.string.notoken), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Opening a forum registers for push; the token comes back through the app's C2DMReceiver.
		openForum(app);
		// openForum also triggers push registration; the token arrives asynchronously, hence the
		// wait.
		Screens.idleUntil(() -> app.pushToken != null, 2000);

		// Create an account: a bad email is refused by the directory, then a good one is taken.
		((ToggleButton) n.findViewById(R.id.togglebutton)).setChecked(true);
		((EditText) n.findViewById(R.id.username)).setText("erin");
		((EditText) n.findViewById(R.id.password)).setText("pw1");
		((EditText) n.findViewById(R.id.email)).setText("erin-at-example");
		n.findViewById(R.id.login).performClick();
		// A one-element array lets the lambda compare against the dialog shown before this click;
		// the wait ends when a newer alert appears.
		AlertDialog[] last = { ShadowAlertDialog.getLatestAlertDialog() };
		Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != last[0], 5000);
		// The message comes from the server, which rejects an address without an at sign.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("email"));
		((EditText) n.findViewById(R.id.email)).setText("erin@example.org");
		n.findViewById(R.id.login).performClick();
		Screens.idleUntil(() -> app.loggedIn, 5000);
		assertEquals("erin", ((TextView) n.findViewById(R.id.username)).getText().toString());
		// Reads the server's own account map by reflection to check it stored the app's push token
		// for the new account.
		Map<String, ?> accounts = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "m"), "pushAccounts");
		Object erin = accounts.get("erin");
		assertEquals(app.pushToken, ReflectionHelpers.getField(erin, "token"));
		// The new push account is kept under forum id 0, the id that clearLogins leaves alone.
		assertEquals("erin", app.accountStore.getLogin(0).get("username"));

		// Log out, confirmed: the directory turns the account off and the form comes back.
		n.findViewById(R.id.logout).performClick();
		// Logout asks for confirmation; only the positive button goes on to the server.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> !app.loggedIn, 5000);
		assertFalse((Boolean) ReflectionHelpers.getField(erin, "active"));
		// The toggle button is part of the sign-in form, so finding it shows the form is back.
		assertNotNull(n.findViewById(R.id.togglebutton));

		// Log in to the seeded account.
		((EditText) n.findViewById(R.id.username)).setText("alice");
		((EditText) n.findViewById(R.id.password)).setText("secret");
		n.findViewById(R.id.login).performClick();
		Screens.idleUntil(() -> app.loggedIn, 5000);
		assertTrue(app.verified);
		assertEquals("alice", app.username);
		// Leaves the app logged out for later tests.
		app.clearLogin();
	}
}
