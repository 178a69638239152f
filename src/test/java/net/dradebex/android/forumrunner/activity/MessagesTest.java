/*
 * Drives the messages tab end to end against the test forum server. messagesTab logs a user in
 * through the stored account, opens ForumActivity and returns the child activity behind the
 * messages tab. The tests then act on it as a user would, and wait with idle for the list or an
 * alert to change. row, pmRow, item and alert read or act on that screen. Settings and static
 * state that a test changes are put back in cleanUp or in a finally block, so the next test starts
 * from the defaults.
 */
package net.dradebex.android.forumrunner.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.function.BooleanSupplier;

import forumserver.ForumServer;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.Screens;
import net.dradebex.android.forumrunner.model.ThreadItem;
import net.dradebex.android.forumrunner.model.ThreadSummary;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.tab.ScrollableTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The messages tab: private messages (PMActivity) and, on XenForo/IPB boards, conversations. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	@After
	public void cleanUp() {
		// Some tests set one item per page; removing the key lets the next test use the app's
		// default page size.
		ForumRunnerApplication.prefs.edit().remove("itemsPerPage").commit();
		// AppPrefs keeps this test's application in a static: later tests get their own
		ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
	}

	/** Opens the forum as the app does, logged in as user, and taps its messages tab. */
	static Activity messagesTab(String user, String password) throws Exception {
		ForumRunnerApplication app = Screens.app();
		app.accountStore.saveForum(1, "Test forum", Screens.server().baseUrl() + "/forum");
		app.accountStore.saveLogin(1, user, password);
		AppPrefs.getInstance(app).setForumId(1);
		// Cleared so the wait below cannot be met by a label left over from an earlier test.
		ScrollableTabActivity.currentTabLabel = "";
		ForumActivity forum = Screens.launch(new Intent(app, ForumActivity.class).putExtra("forumID", 1).putExtra("forumName", "Test forum"));
		Screens.idleUntil(() -> ScrollableTabActivity.currentTabLabel.equals("forums"), 30000);
		// With the CMS tab shown, every later tab moves one place right, so messages sits at index
		// 3 instead of 2.
		forum.selectTab(AppPrefs.getInstance(app).isCmsEnabled() ? 3 : 2);
		// The child is looked up by the messages tab title; callers cast it to PMActivity or
		// ConversationActivity, depending on the board platform.
		return forum.getLocalActivityManager().getActivity(app.getString(net.dradebex.android.forumrunner.AppConfig.getTabTitle("messages")));
	}

	/** Row i of the list as the screen draws it. */
	static View row(Activity a, int i) {
		ListView l = (ListView) a.findViewById(R.id.list);
		// No view is passed in to recycle, so the adapter builds the row afresh; clicks on its
		// children run the same listeners as the drawn row.
		return l.getAdapter().getView(i, null, l);
	}

	/** The first message row whose subject is title, or -1. */
	static int pmRow(PMActivity pm, String title) {
		// Matches title against each ThreadSummary's url field and skips rows of other types; rows
		// 0 and 1 hold the folder tabs and the pager, so callers treat any result above 0 as
		// found.
		for (int i = 0; i < pm.adapter.getCount(); i++)
			if (pm.adapter.getItem(i) instanceof ThreadSummary && title.equals(((ThreadSummary) pm.adapter.getItem(i)).url))
				return i;
		return -1;
	}

	/** A menu item as a long-press on row position hands it to the screen. */
	static MenuItem item(int id, View list, int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// The list position is passed as both position and id, which is what
				// onContextItemSelected reads to find the row.
				return new AdapterView.AdapterContextMenuInfo(list, position, position);
			}
		};
	}

	/** The message of the latest alert shown (progress dialogs left out). */
	static String alert() {
		// Stays empty when no alert was shown, so a contains check simply fails.
		String m = "";
		// Walks every dialog shown so far and keeps the last match. ProgressDialog is itself an
		// AlertDialog, which is why it must be left out by hand.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog))
				m = String.valueOf(shadowOf((AlertDialog) d).getMessage());
		return m;
	}

	static void idle(Activity a, BooleanSupplier c) throws Exception {
		// Every wait in these tests goes through this one limit of 30000.
		Screens.idleUntil(c, 30000);
	}

	@Test
	public void messageListPagesFoldersAndMarks() throws Exception {
		// At one message per page, bob's inbox spans two pages, which is what gives the pager
		// below something to do.
		ForumRunnerApplication.prefs.edit().putString("itemsPerPage", "1").commit();
		PMActivity pm = (PMActivity) messagesTab("bob", "hunter2");
		idle(pm, () -> pmRow(pm, "Garden meetup") > 0);
		String shown = Screens.show(pm);
		assertTrue(shown, shown.contains("Page 1 of 2") && shown.contains("Inbox") && shown.contains("Sent Items"));
		// The extra image is the unread marker on the row.
		assertEquals(View.VISIBLE, row(pm, pmRow(pm, "Garden meetup")).findViewById(R.id.pmextraimage).getVisibility()); // unread

		// The pager sits in row 1, directly under the folder tabs in row 0.
		row(pm, 1).findViewById(R.id.pager_nextpage).performClick();
		idle(pm, () -> pmRow(pm, "Hello bob") > 0);
		assertEquals(2, ((ThreadSummary) pm.adapter.getItem(pmRow(pm, "Hello bob"))).replyCount); // replied
		assertTrue(Screens.show(pm).contains("Page 2 of 2"));

		// a page past the last one is taken as the last; the first-page arrow goes back
		row(pm, 1).findViewById(R.id.pager_page).performClick();
		AlertDialog jump = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) jump.findViewById(R.id.page_edit)).setText("9");
		// Asking for page 9 out of 2 must leave currentPage at 2, not at an empty page.
		jump.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(pm, () -> pm.currentPage == 2 && pmRow(pm, "Hello bob") > 0);
		row(pm, 1).findViewById(R.id.pager_firstpage).performClick();
		idle(pm, () -> pmRow(pm, "Garden meetup") > 0);
		// deleting the last page's only message shows the page before it
		row(pm, 1).findViewById(R.id.pager_nextpage).performClick();
		idle(pm, () -> pmRow(pm, "Hello bob") > 0);
		pm.deletePm((ThreadSummary) pm.adapter.getItem(pmRow(pm, "Hello bob")));
		// Once "Hello bob" is gone, page 2 no longer exists, so the list must fall back to page 1.
		idle(pm, () -> pm.currentPage == 1 && pmRow(pm, "Garden meetup") > 0);

		// the sent folder, then refresh keeps it
		TabHost tabs = (TabHost) row(pm, 0).findViewById(R.id.tabhost);
		// Tab 1 is the sent folder. whichTab must still be 1 after the refresh.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		idle(pm, () -> pmRow(pm, "Question") > 0);
		pm.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		idle(pm, () -> pmRow(pm, "Question") > 0 && pm.whichTab == 1);
		assertTrue(Screens.show(pm).contains("alice"));

		// the empty-list text stays hidden under the rows kept on rotation
		ActivityController<PMActivity> c = Robolectric.buildActivity(PMActivity.class, pm.getIntent()).setup();
		idle(c.get(), () -> pmRow(c.get(), "Garden meetup") > 0);
		c.recreate();
		// Checked straight after recreate with no wait, so the rows must have been kept rather
		// than loaded again.
		assertTrue(pmRow(c.get(), "Garden meetup") > 0);
		assertFalse(Screens.show(c.get()).contains(pm.getString(R.string.noprivatemessages)));
	}

	@Test
	public void readMessageMarksItReadAndSurvivesRotation() throws Exception {
		PMActivity pm = (PMActivity) messagesTab("alice", "secret");
		idle(pm, () -> pmRow(pm, "Question") > 0);
		int at = pmRow(pm, "Question");
		ListView l = (ListView) pm.findViewById(R.id.list);
		l.performItemClick(row(pm, at), at, at);
		// Opening a row starts PMDetailActivity; the started intent is replayed into a controller
		// of its own.
		Intent open = Screens.nextStarted(5000);
		ActivityController<PMDetailActivity> c = Robolectric.buildActivity(PMDetailActivity.class, open).setup();
		idle(c.get(), () -> Screens.show(c.get()).contains("How do I change my avatar?"));
		assertTrue(Screens.show(c.get()).contains("Question") && Screens.show(c.get()).contains("bob"));
		String image = Screens.server().baseUrl() + "/forum/images/avatar-menu.png"; // its image, as a thumbnail that opens the gallery
		// The thumbnail is found by its tag, which is the image address; tapping it must start the
		// gallery with that address.
		c.get().findViewById(R.id.posttext).findViewWithTag(image).performClick();
		assertEquals(image, Screens.nextStarted(2000).getStringExtra("selectedImage"));

		c.recreate();
		idle(c.get(), () -> Screens.show(c.get()).contains("How do I change my avatar?"));
		assertTrue(Screens.show(c.get()).contains("Question"));

		pm.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
		// A replyCount of 0 on the refreshed row is how this test sees that opening the message
		// marked it read.
		idle(pm, () -> pmRow(pm, "Question") > 0 && ((ThreadSummary) pm.adapter.getItem(pmRow(pm, "Question"))).replyCount == 0);
	}

	@Test
	public void deleteFromSentAndRefusedDelete() throws Exception {
		PMActivity pm = (PMActivity) messagesTab("carol", "carol1");
		idle(pm, () -> pm.adapter.getCount() > 0);
		((TabHost) row(pm, 0).findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		idle(pm, () -> pmRow(pm, "Garden meetup") > 0);
		int at = pmRow(pm, "Garden meetup");
		ThreadSummary sent = (ThreadSummary) pm.adapter.getItem(at);

		// the unlock check stays: the context menu's delete only offers the unlock
		pm.onContextItemSelected(item(R.id.delete, pm.findViewById(R.id.list), at));
		assertTrue(alert().contains(pm.getString(R.string.unlocklocked)));

		pm.deletePm(sent);
		// The refresh after the delete must stay in the sent folder.
		idle(pm, () -> pm.whichTab == 1 && pm.adapter.getCount() > 0 && pmRow(pm, "Garden meetup") < 0);
		// The same message deleted a second time must come back as the server's "does not exist"
		// error, shown in an alert.
		pm.deletePm(sent);
		idle(pm, () -> alert().contains("This message does not exist."));
	}

	@Test
	public void replyForwardAndNewStayBehindTheUnlockCheck() throws Exception {
		PMActivity pm = (PMActivity) messagesTab("alice", "secret");
		idle(pm, () -> pmRow(pm, "Garden meetup") > 0);
		int at = pmRow(pm, "Garden meetup");
		for (int id : new int[] { R.id.reply, R.id.forward }) {
			// Dialogs are cleared each time, so alert() reads only the one this menu item shows.
			ShadowDialog.reset();
			pm.onContextItemSelected(item(id, pm.findViewById(R.id.list), at));
			assertTrue(alert().contains(pm.getString(R.string.unlocklocked)));
		}
		ShadowDialog.reset();
		pm.onOptionsItemSelected(new RoboMenuItem(R.id.newpm));
		assertTrue(alert().contains(pm.getString(R.string.unlocklocked)));
		// Behind the check, no editor may have been started.
		assertNull(shadowOf(Screens.app()).getNextStartedActivity());

		// behind the check: the editor as the reply starts it, first to a user who does not exist
		ThreadSummary row = (ThreadSummary) pm.adapter.getItem(at);
		// editorType 2 with pmID set is the reply form. The recipient "nobody" must fail first
		// with the server's unknown-user alert.
		Intent i = new Intent(pm, EditorActivity.class).putExtra("pmID", row.id).putExtra("editorType", 2).putExtra("recipients", "nobody")
			.putExtra("title", "Re: " + row.url).putExtra("body", String.format("[QUOTE=\"%s\"]%s[/QUOTE]\n\nSaturday is fine.", row.summary, row.author));
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, i).setup().get();
		editor.findViewById(R.id.send).performClick();
		idle(editor, () -> alert().contains("The user nobody does not exist."));
		((EditText) editor.findViewById(R.id.recipients)).setText(row.summary);
		editor.findViewById(R.id.send).performClick();
		idle(editor, editor::isFinishing);
		// The editor's result is handed back by hand with request code 2, which makes the list
		// reload; the reply then shows as replyCount 2.
		pm.onActivityResult(2, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		idle(pm, () -> pmRow(pm, "Garden meetup") > 0 && ((ThreadSummary) pm.adapter.getItem(pmRow(pm, "Garden meetup"))).replyCount == 2);
	}

	@Test
	public void conversationsOnXenForo() throws Exception {
		// On the xf platform, the messages tab holds ConversationActivity. The finally block puts
		// vb back so later tests see the default board.
		ForumServer.platform("xf");
		try {
			ConversationActivity conv = (ConversationActivity) messagesTab("dave", "dave1");
			idle(conv, () -> Screens.show(conv).contains(conv.getString(R.string.noconversations)));
			conv.onOptionsItemSelected(new RoboMenuItem(R.id.newconversation));
			assertTrue(alert().contains(conv.getString(R.string.unlocklocked)));

			// behind the check: the editor as the menu starts it, twice
			for (String title : new String[] { "Older talk", "Newer talk" }) {
				// editorType 5 opens the new-conversation form.
				EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent(conv, EditorActivity.class).putExtra("editorType", 5)).setup().get();
				((EditText) editor.findViewById(R.id.recipients)).setText("carol");
				((EditText) editor.findViewById(R.id.subject)).setText(title);
				((EditText) editor.findViewById(R.id.body)).setText("Shall we talk?");
				editor.findViewById(R.id.send).performClick();
				// Dismisses the alert that the send shows, taking its negative button.
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				idle(editor, editor::isFinishing);
				conv.onActivityResult(2, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
				idle(conv, () -> Screens.show(conv).contains(title));
			}

			// Two conversations at one per page give pageCount 2, with the newer one first.
			ForumRunnerApplication.prefs.edit().putString("itemsPerPage", "1").commit();
			conv.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
			idle(conv, () -> conv.pageCount == 2 && Screens.show(conv).contains("Newer talk"));
			conv.onOptionsItemSelected(new RoboMenuItem(R.id.gotopage));
			AlertDialog jump = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) jump.findViewById(R.id.page_edit)).setText("2");
			jump.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(conv, () -> Screens.show(conv).contains("Older talk"));

			ListView l = (ListView) conv.findViewById(R.id.list);
			l.performItemClick(row(conv, 0), 0, 0);
			Intent open = Screens.nextStarted(5000);
			// A conversation opens as a thread of type 4 that carries the row's threadId.
			assertEquals(4, open.getIntExtra("threadType", 0));
			assertEquals(((ThreadItem) conv.adapter.getItem(0)).threadId, open.getIntExtra("threadID", 0));

			ShadowDialog.reset();
			conv.onContextItemSelected(item(R.id.leaveconversation, l, 0));
			assertTrue(alert().contains(conv.getString(R.string.unlocklocked)));
			// Called directly to get past the unlock check. Leaving "Older talk" drops the list to
			// a single page.
			conv.leaveConversation(false, 0); // behind the check: leave, come back on a new message
			idle(conv, () -> conv.pageCount == 1 && !Screens.show(conv).contains("Older talk"));
		} finally {
			ForumServer.platform("vb");
		}
	}
}
