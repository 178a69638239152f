package net.dradebex.android.forumrunner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import forumserver.ForumServer;

/** Test helpers: the server stand-in, launching screens as the system would, and what they show. */
public final class Screens {
	/**
	 * One server per test application: serverApp records which application the server was started
	 * for, so the first call in a new test stops the old server and starts one with fresh seed
	 * data.
	 */
	private static ForumServer server;
	private static Object serverApp;

	/**
	 * Starts the server stand-in with its seed data, once per test (each test has its own
	 * application), and points the app's settings at it.
	 */
	public static ForumServer server() throws Exception {
		if (serverApp != app()) {
			if (server != null)
				server.stop();
			server = ForumServer.start(0);
			serverApp = app();
		}
		// Set on every call, so the app points at this server even when an earlier call started
		// it.
		ForumRunnerApplication.requestUrl = server.directoryUrl();
		ForumRunnerApplication.iconUrl = server.baseUrl() + "/icon.php?id=";
		return server;
	}

	public static ForumRunnerApplication app() {
		return (ForumRunnerApplication) RuntimeEnvironment.getApplication();
	}

	/** Resolves an intent through the manifest, as the system does, and brings the activity up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws Exception {
		// Implicit intents, such as an action-only one, are resolved against the manifest, and a
		// missing match fails the test instead of launching nothing.
		if (intent.getComponent() == null) {
			ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
			if (ri == null)
				throw new AssertionError("nothing handles " + intent);
			intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		// The class comes from the resolved component, so T must match it or the caller's
		// assignment throws ClassCastException.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible, as the system brings a
		// screen up.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (requests answer on their own threads). */
	public static void idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked at least once, even when millis is zero or negative.
		do {
			// Runs what request threads posted back to the main looper before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// Real time for the request threads to answer, so the deadline is wall-clock rather
			// than looper time.
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}

	/** The next activity some screen started, waiting for it up to the given time. */
	public static Intent nextStarted(long millis) throws InterruptedException {
		Intent[] found = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so the lambda keeps the one it
		// took.
		idleUntil(() -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null, millis);
		return found[0];
	}

	/** The texts a screen shows, list rows included, one line per view. */
	public static String show(Activity a) {
		StringBuilder sb = new StringBuilder("[" + a.getClass().getSimpleName() + "] " + a.getTitle() + "\n");
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Hidden or gone views and everything under them are left out.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append("  ").append(((TextView) v).getText()).append('\n');
		// An AdapterView's children are only the rows laid out, so every adapter row is built
		// fresh instead.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> av = (AdapterView<?>) v;
			for (int i = 0; i < av.getAdapter().getCount(); i++)
				collect(av.getAdapter().getView(i, null, (ViewGroup) av), sb);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/**
	 * The tab keys a forum screen built, in order. (Robolectric's LocalActivityManager cannot start
	 * the first tab's activity on SDK 35, so the built list is read rather than the tab bar.)
	 */
	@SuppressWarnings("unchecked")
	public static java.util.List<Object> tabKeys(net.dradebex.android.forumrunner.utils.tab.ScrollableTabActivity a) {
		// A private field read by name: renaming tabLabels breaks this.
		return (java.util.List<Object>) org.robolectric.util.ReflectionHelpers.getField(a, "tabLabels");
	}
}
