package net.dradebex.android.forumrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import net.dradebex.android.forumrunner.activity.AttachmentsActivity;
import net.dradebex.android.forumrunner.activity.EditorActivity;
import net.dradebex.android.forumrunner.activity.ForumActivity;
import net.dradebex.android.forumrunner.activity.ForumBrowserActivity;
import net.dradebex.android.forumrunner.activity.PMActivity;
import net.dradebex.android.forumrunner.activity.ProfileActivity;
import net.dradebex.android.forumrunner.activity.ThreadViewActivity;
import net.dradebex.android.forumrunner.model.CacheEntry;
import net.dradebex.android.forumrunner.model.PostContent;
import net.dradebex.android.forumrunner.model.ThreadItem;
import net.dradebex.android.forumrunner.model.ThreadSummary;
import net.dradebex.android.forumrunner.utils.AppPrefs;

import net.dradebex.android.forumrunner.utils.network.RequestQueue;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Writing: new threads, replies and quotes, messages, discarding, attachments. Each job starts the
 * editor with the intent its starter screen builds, types into its fields, clicks its buttons and
 * checks what the starter screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
	/** AppPrefs keeps the first Application it is given, and the next test runs with a new one. */
	@After
	public void forgetPrefs() {
		// With the field cleared, the next getInstance builds a new instance for the new
		// Application.
		ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
	}

	/**
	 * Opens forum 1 as the main menu does and waits for its login. Robolectric cannot start the
	 * tab bar's embedded screens (LocalActivityManager), so tests start a tab's intent themselves.
	 */
	static ForumActivity login(String user, String password) throws Exception {
		ForumRunnerApplication app = Screens.app();
		app.accountStore.saveForum(1, "Support Forum", Screens.server().baseUrl() + "/forum");
		app.accountStore.saveLogin(1, user, password);
		AppPrefs.getInstance(app).setForumId(1);
		Intent i = new Intent(app, ForumActivity.class).putExtra("forumID", 1).putExtra("forumName", "Support Forum");
		ForumActivity forum = Screens.launch(i);
		Screens.idleUntil(() -> AppPrefs.getInstance(app).isLoggedIn(), 5000);
		return forum;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Sends the editor's post and waits for its answer: the editor closes, or an alert shows. */
	static void send(EditorActivity editor) throws Exception {
		// The alert from before the click must not count as the answer. ProgressDialog is an
		// AlertDialog, so the send's own progress dialog is excluded too.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		editor.findViewById(R.id.send).performClick();
		// && binds tighter than ||: the wait ends when the editor finishes, or when a new alert
		// that is not a progress dialog shows.
		Screens.idleUntil(() -> editor.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog), 5000);
	}

	/** The editor's result, handed to the screen that started it (as the system does on return). */
	static void deliver(Activity starter, Activity finished) {
		// Every editor result is delivered with request code 2, and the result code and intent are
		// read from the finished screen.
		ReflectionHelpers.callInstanceMethod(Activity.class, starter, "onActivityResult", ClassParameter.from(int.class, 2),
				ClassParameter.from(int.class, shadowOf(finished).getResultCode()), ClassParameter.from(Intent.class, shadowOf(finished).getResultIntent()));
	}

	/** The gate refuses: the unlock dialog shows and nothing is started. */
	static void assertUnlockDialog() {
		assertEquals(Screens.app().getString(R.string.unlocktitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(null, shadowOf(Screens.app()).getNextStartedActivity());
	}

	/** The forums tab's screen, as the tab bar (or a favourite subforum) starts it. */
	static ForumBrowserActivity forumList(int forumId, String shows) throws Exception {
		ForumBrowserActivity list = Screens.launch(new Intent(Screens.app(), ForumBrowserActivity.class).putExtra("forumID", forumId).putExtra("tab", 0));
		Screens.idleUntil(() -> Screens.show(list).contains(shows), 5000);
		return list;
	}

	/** The position of the first list row of the given class that passes the test. */
	@SuppressWarnings("unchecked")
	static <T> int row(Activity a, Class<T> c, java.util.function.Predicate<T> p) {
		// No matching row throws AssertionError, which fails the test.
		Adapter ad = ((ListView) a.findViewById(R.id.list)).getAdapter();
		for (int i = 0; i < ad.getCount(); i++)
			if (c.isInstance(ad.getItem(i)) && p.test((T) ad.getItem(i)))
				return i;
		throw new AssertionError("no such row");
	}

	@Test
	public void newThreadWithPrefixShowsInForum() throws Exception {
		login("bob", "hunter2");
		ForumBrowserActivity list = forumList(2, "Chat thread number 1");

		shadowOf(list).clickMenuItem(R.id.newthread);
		Intent started = Screens.nextStarted(2000);
		// The new-thread menu starts the editor with editorType 4.
		assertEquals(4, started.getIntExtra("editorType", 0));
		EditorActivity editor = Screens.launch(started);

		// The harmless mistake: no subject. The server refuses and the editor stays open.
		type(editor, R.id.body, "Which tablet should I buy?");
		send(editor);
		assertFalse(editor.isFinishing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("title"));

		type(editor, R.id.subject, "Tablet advice");
		editor.findViewById(R.id.prefix).performClick();
		// With the prefix at item 1, the thread's title shows as "Question: Tablet advice" below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Question"
		send(editor);
		assertTrue(editor.isFinishing());

		// The result goes to the list with the intent that started the editor, so the list reloads
		// and shows the new thread.
		shadowOf(list).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		Screens.idleUntil(() -> Screens.show(list).contains("Question: Tablet advice"), 5000);
	}

	@Test
	public void replyAndQuoteShowInThread() throws Exception {
		login("carol", "carol1");
		ForumBrowserActivity list = forumList(4, "Cannot upload avatar");
		ListView rows = (ListView) list.findViewById(R.id.list);
		int at = row(list, ThreadItem.class, t -> t.threadTitle.equals("Cannot upload avatar"));
		rows.performItemClick(null, at, 0);
		Intent open = Screens.nextStarted(2000);
		ThreadViewActivity thread = Screens.launch(open);
		Screens.idleUntil(() -> Screens.show(thread).contains("The upload fails for me"), 5000);

		// The thread view's reply sits behind the unlock check
		shadowOf(thread).clickMenuItem(R.id.reply);
		assertUnlockDialog();

		// Behind it: the editor as ThreadViewActivity.reply(post) starts it, quoting bob's post
		PostContent post = (PostContent) rows(thread).getItem(row(thread, PostContent.class, p -> p.username.equals("bob")));
		// The quote wraps bob's quotable text in [QUOTE="bob"]...[/QUOTE] and adds a blank line,
		// and the reply text follows it.
		Intent quote = new Intent(Screens.app(), EditorActivity.class).putExtra("editorType", 1).putExtra("threadID", open.getIntExtra("threadID", 0))
				.putExtra("forumID", 4).putExtra("canAttach", true).putExtra("postID", post.postId)
				.putExtra("body", String.format("[QUOTE=\"%s\"]%s[/QUOTE]\n\n", post.username, post.quotable));
		EditorActivity editor = Screens.launch(quote);
		// The text is appended so the prefilled quote stays at the top.
		type(editor, R.id.body, ((EditText) editor.findViewById(R.id.body)).getText() + "Try a smaller picture.");
		send(editor);
		deliver(thread, editor);

		// A plain reply; first the harmless mistake, an empty message
		Intent plain = new Intent(quote);
		plain.removeExtra("postID");
		plain.removeExtra("body");
		EditorActivity reply = Screens.launch(plain);
		send(reply);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("too short"));
		type(reply, R.id.body, "That worked, thanks!");
		send(reply);
		deliver(thread, reply);
		Screens.idleUntil(() -> Screens.show(thread).contains("That worked, thanks!"), 5000);
		String shown = Screens.show(thread);
		assertTrue(shown, shown.contains("Quote: bob") && shown.contains("Try a smaller picture."));
	}

	/** The first attachment row's view (the "add attachment" row is of another type). */
	static View attachmentRow(ListView rows) {
		// The loop has no bound, so callers use it only while at least one attachment row (view
		// type 0) is listed.
		for (int i = 0; ; i++)
			if (rows.getAdapter().getItemViewType(i) == 0)
				return rows.getAdapter().getView(i, null, rows);
	}

	static Adapter rows(Activity a) {
		return ((ListView) a.findViewById(R.id.list)).getAdapter();
	}

	@Test
	public void messagesNewReplyForwardAndFromProfile() throws Exception {
		login("bob", "hunter2");
		PMActivity pms = Screens.launch(new Intent(Screens.app(), PMActivity.class).putExtra("tab", 3));
		Screens.idleUntil(() -> Screens.show(pms).contains("Garden meetup"), 5000);
		shadowOf(pms).clickMenuItem(R.id.newpm);
		assertUnlockDialog();

		// New message as PMActivity's "new" starts it, to two users; first a name that does not exist
		EditorActivity pm = Screens.launch(new Intent(Screens.app(), EditorActivity.class).putExtra("editorType", 2));
		type(pm, R.id.recipients, "carol, nobody");
		type(pm, R.id.subject, "Seed swap");
		type(pm, R.id.body, "Anyone for a seed swap?");
		send(pm);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("nobody"));
		type(pm, R.id.recipients, "carol, bob");
		send(pm);
		deliver(pms, pm);
		Screens.idleUntil(() -> Screens.show(pms).contains("Seed swap"), 5000);

		// Reply (quoted, to the sender) and forward (no recipients yet) as its context menu builds them
		ThreadSummary meetup = (ThreadSummary) rows(pms).getItem(row(pms, ThreadSummary.class, t -> t.url.equals("Garden meetup")));
		EditorActivity reply = Screens.launch(new Intent(Screens.app(), EditorActivity.class).putExtra("pmID", meetup.id).putExtra("editorType", 2)
				.putExtra("body", String.format("[QUOTE=\"%s\"]%s[/QUOTE]\n\n", meetup.summary, meetup.author))
				.putExtra("title", "Re: " + meetup.url).putExtra("recipients", meetup.summary));
		// The reply's recipients field is filled from the intent's "recipients" extra, and the
		// sender here is carol.
		assertEquals("carol", ((EditText) reply.findViewById(R.id.recipients)).getText().toString());
		type(reply, R.id.body, ((EditText) reply.findViewById(R.id.body)).getText() + "Saturday suits me.");
		send(reply);
		assertTrue(reply.isFinishing());
		EditorActivity forward = Screens.launch(new Intent(Screens.app(), EditorActivity.class).putExtra("pmID", meetup.id).putExtra("editorType", 2)
				.putExtra("body", meetup.author).putExtra("title", "Fwd: " + meetup.url));
		send(forward);
		// A forward starts with no recipients, so the first send is refused.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("recipient"));
		type(forward, R.id.recipients, "bob");
		send(forward);
		deliver(pms, forward);
		Screens.idleUntil(() -> Screens.show(pms).contains("Fwd: Garden meetup"), 5000);

		// From carol's profile (not gated): "Send message" starts the editor addressed to her
		ProfileActivity profile = Screens.launch(new Intent(Screens.app(), ProfileActivity.class).putExtra("userID", 3));
		Screens.idleUntil(() -> Screens.show(profile).contains(Screens.app().getString(R.string.sendmessage)), 5000);
		ListView menu = (ListView) profile.findViewById(R.id.list);
		// The row is found by its text, not by a fixed position.
		int sendMessage = 0;
		while (!menu.getItemAtPosition(sendMessage).equals(Screens.app().getString(R.string.sendmessage)))
			sendMessage++;
		menu.performItemClick(null, sendMessage, 0);
		Intent toCarol = Screens.nextStarted(2000);
		assertEquals(2, toCarol.getIntExtra("editorType", 0));
		EditorActivity direct = Screens.launch(toCarol);
		assertEquals("carol", ((EditText) direct.findViewById(R.id.recipients)).getText().toString());
		type(direct, R.id.subject, "Your shed");
		type(direct, R.id.body, "Nice shed!");
		send(direct);
		assertTrue(direct.isFinishing());

		// On a conversation board (XenForo) the profile starts a new conversation (type 5), which
		// asks whether the recipients may invite others
		AppPrefs.getInstance(Screens.app()).setPlatform("xf");
		try {
			menu.performItemClick(null, sendMessage, 0);
			Intent conversation = Screens.nextStarted(2000);
			assertEquals(5, conversation.getIntExtra("editorType", 0));
			EditorActivity start = Screens.launch(conversation);
			type(start, R.id.subject, "Shed tour");
			type(start, R.id.body, "Can I come and see it?");
			start.findViewById(R.id.send).performClick();
			// The positive button answers the invite question, and only then is the conversation
			// sent.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Screens.idleUntil(start::isFinishing, 5000);
		} finally {
			AppPrefs.getInstance(Screens.app()).setPlatform("vb");
		}
	}

	@Test
	public void discardAsksAndProgressCancelStopsTheAnswer() throws Exception {
		login("dave", "dave1");
		EditorActivity editor = Screens.launch(new Intent(Screens.app(), EditorActivity.class).putExtra("editorType", 2).putExtra("recipients", "alice"));
		type(editor, R.id.subject, "Hi");
		type(editor, R.id.body, "Hello alice");

		// The progress dialog's cancel: the answer is dropped, the editor stays as it was. Five
		// busy requests hold the queue, so the cancel surely comes before the answer.
		java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
		RequestQueue queue = RequestQueue.getInstance();
		for (int i = 0; i < 5; i++)
			queue.enqueue(new Runnable() {
				public void run() {
					try { busy.await(); } catch (InterruptedException e) { }
					// Each task frees its slot with finish, so the queue moves on once the latch
					// opens.
					queue.finish(this);
				}
			});
		editor.findViewById(R.id.send).performClick();
		// The cancel comes while the five tasks still hold the queue, before any answer can
		// arrive.
		ShadowDialog.getLatestDialog().cancel();
		busy.countDown();
		// The main looper is idled, then the test sleeps, then idles again. This lets the released
		// requests run and post their answers, and the editor must still be open afterwards.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Thread.sleep(1500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(editor.isFinishing());

		// Back asks first: "no" keeps the post, "yes" returns code 2 with cancelled
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(editor.isFinishing());
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
		assertEquals(2, shadowOf(editor).getResultCode());
		assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("cancelled", false));
	}

	@Test
	public void requiredPrefixMustBeChosen() throws Exception {
		login("bob", "hunter2");
		ForumBrowserActivity list = forumList(4, "Cannot upload avatar");
		shadowOf(list).clickMenuItem(R.id.newthread);
		Intent started = Screens.nextStarted(2000);
		// Forum 4's prefix list has no no-prefix entry, so a prefix is required.
		assertFalse(started.getStringExtra("prefixes").contains("__NOPREFIX__"));
		EditorActivity editor = Screens.launch(started);
		assertEquals(Screens.app().getString(R.string.editorchooseprefix), ((android.widget.Button) editor.findViewById(R.id.prefix)).getText().toString());
		type(editor, R.id.subject, "Avatar too big");
		type(editor, R.id.body, "Mine is 5 MB.");
		editor.findViewById(R.id.send).performClick();
		assertEquals(Screens.app().getString(R.string.editorprefixrequired), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refused send creates no request: the task field stays null.
		assertEquals(null, ReflectionHelpers.getField(editor, "task"));
		editor.findViewById(R.id.prefix).performClick();
		// Choosing item 0 satisfies the rule, and the send goes through.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Open"
		send(editor);
		deliver(list, editor);
		Screens.idleUntil(() -> Screens.show(list).contains("Avatar too big"), 5000);
	}

	@Test
	public void attachmentsUploadDeleteAndInline() throws Exception {
		login("alice", "secret");
		ForumBrowserActivity list = forumList(4, "Cannot upload avatar");
		shadowOf(list).clickMenuItem(R.id.newthread);
		EditorActivity editor = Screens.launch(Screens.nextStarted(2000));
		editor.findViewById(R.id.attach).performClick();
		Intent attach = Screens.nextStarted(2000);
		AttachmentsActivity screen = Screens.launch(attach);
		ListView rows = (ListView) screen.findViewById(R.id.list);

		// Adding one is behind the unlock check
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.button).performClick();
		assertUnlockDialog();

		// Behind it: a camera shot comes back, as onActivityResult receives it, and uploads
		File shot = new File(Environment.getExternalStorageDirectory(), "ForumRunnerImage.jpg");
		android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(shot));
		// Request code 2 with RESULT_OK and null data is what the camera returns.
		ReflectionHelpers.callInstanceMethod(Activity.class, screen, "onActivityResult", ClassParameter.from(int.class, 2),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
		Screens.idleUntil(() -> Screens.app().attachments.size() == 1, 5000);
		// Then a photo picked in the gallery: its path comes from the media store, and it uploads
		ReflectionHelpers.callInstanceMethod(screen, "pickImageFromGallery");
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData()); // the user's photos
		int shown = rows.getAdapter().getCount();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null); // backed out of the gallery: nothing to upload
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(GalleryMediaImagesTest.fromPicker())); // no file path given: nor here
		assertEquals(shown, rows.getAdapter().getCount());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(GalleryMediaImagesTest.inGallery("garden.png", 1200, 900)));
		Screens.idleUntil(() -> Screens.app().attachments.size() == 2, 5000);
		// Both uploads got ids from the server, and the ids are different.
		int first = ((CacheEntry) Screens.app().attachments.get(0)).attachmentId, second = ((CacheEntry) Screens.app().attachments.get(1)).attachmentId;
		assertTrue(first > 0 && second > 0 && first != second);

		// Delete the first, put the other inline, go back to the editor
		attachmentRow(rows).findViewById(R.id.deletebutton).performClick();
		Screens.idleUntil(() -> Screens.app().attachments.size() == 1, 5000);
		int kept = ((CacheEntry) Screens.app().attachments.get(0)).attachmentId;
		// On "vb" the inline button writes [ATTACH]id[/ATTACH]. After the switch to "phpbb" the
		// same row writes [attachment=id::], and both are checked in the body below.
		attachmentRow(rows).findViewById(R.id.inlinebutton).performClick();
		// phpBB, MyBB and IP.Board write the tag another way
		AppPrefs.getInstance(Screens.app()).setPlatform("phpbb");
		attachmentRow(rows).findViewById(R.id.inlinebutton).performClick();
		// Back to "vb" before leaving, so the editor and later tests see the usual platform.
		AppPrefs.getInstance(Screens.app()).setPlatform("vb");
		// Back finishes the attachments screen with a result that carries the inline tags into the
		// editor's body.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(editor).receiveResult(attach, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		String body = ((EditText) editor.findViewById(R.id.body)).getText().toString();
		assertTrue(body, body.contains("[ATTACH]" + kept + "[/ATTACH]") && body.contains("[attachment=" + kept + "::]"));

		editor.findViewById(R.id.prefix).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(editor, R.id.subject, "Screenshot of the error");
		// "See here:" goes in front, so the inline tags stay in the body that is sent.
		type(editor, R.id.body, "See here:" + ((EditText) editor.findViewById(R.id.body)).getText());
		send(editor);
		deliver(list, editor);
		Screens.idleUntil(() -> Screens.show(list).contains("Screenshot of the error"), 5000);
	}
}
