package net.dradebex.android.forumrunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Build-time configuration: branding settings, feature locks, intent actions and the tab set.
 */
public final class AppConfig {
	/**
	 * FR_* build settings, mostly tested for presence. No key is set in this build.
	 */
	public static Map<String, Object> settingsMap = new HashMap<String, Object>();

	// sent as frv with every request
	public static String version = "1.0";

	// premium features (PM actions, attachments) stay locked: no unlock key exists
	public static boolean isLocked = true;

	// the generic (unbranded) build: sent as fr_b, and enables push registration
	public static boolean frEnabled = true;
	/**
	 * Nothing in these files reads this flag.
	 */
	public static boolean c2dmDisabled = false;

	// logs HTTP traffic and keeps ForumActivity open when cmd=p fails
	public static boolean debug = false;

	// a branded build opens forumId straight from the splash screen
	public static boolean singleForumMode = false;
	public static int forumId = 0;
	public static String forumName = null;

	/**
	 * Every action name below, and the ACTION_* broadcasts in ForumRunnerApplication, are built
	 * from this prefix. Changing it changes all of them, so the intent filters that name them must
	 * change with it.
	 */
	public static String actionPrefix = "net.dradebex.android.forumrunner";
	public static String mainActivityAction = actionPrefix + ".MAIN";
	public static String forumActivityAction = actionPrefix + ".FORUM";

	/**
	 * Tab order. These names are also the keys that getTabTitle and getTabIcon match on.
	 */
	private static final String[] tabNames = { "forums", "news", "current", "messages", "subscribed", "profile", "search", "online" };

	public static String[] getTabNames() {
		// Returns a copy, so callers cannot reorder or overwrite the shared array.
		return tabNames.clone();
	}

	/**
	 * String resource of a tab's title. Messages and Subscribed must use these two strings, as
	 * TabLabelDrawable compares the drawn text with them to place the badges.
	 */
	public static int getTabTitle(String tab) {
		// Any name not listed falls through to Online, and a null tab throws NullPointerException.
		if (tab.equals("forums")) return R.string.Forums;
		if (tab.equals("news")) return R.string.tab_news;
		if (tab.equals("current")) return R.string.tab_current;
		if (tab.equals("messages")) return R.string.Messages;
		if (tab.equals("subscribed")) return R.string.Subscribed;
		if (tab.equals("profile")) return R.string.Profile;
		if (tab.equals("search")) return R.string.Search;
		return R.string.Online;
	}

	/**
	 * Bitmap drawable of a tab's icon (TabLabelDrawable casts it to BitmapDrawable).
	 */
	public static int getTabIcon(String tab) {
		// Same fall-through as getTabTitle: an unlisted name gets the Online icon.
		if (tab.equals("forums")) return R.drawable.tab_forums;
		if (tab.equals("news")) return R.drawable.tab_news;
		if (tab.equals("current")) return R.drawable.tab_current;
		if (tab.equals("messages")) return R.drawable.tab_messages;
		if (tab.equals("subscribed")) return R.drawable.tab_subscribed;
		if (tab.equals("profile")) return R.drawable.tab_profile;
		if (tab.equals("search")) return R.drawable.tab_search;
		return R.drawable.tab_online;
	}
}
