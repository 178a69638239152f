package net.dradebex.android.forumrunner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ResponseCache;
import java.util.ArrayList;
import java.util.HashMap;

import net.dradebex.android.forumrunner.activity.RegistrationActivity;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ForumDatabase;
import net.dradebex.android.forumrunner.utils.ForumImageCache;
import net.dradebex.android.forumrunner.utils.network.PersistentCookieStore;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Application object shared by every screen: the local database, the cookie store, the state of
 * the current forum (kept in AppPrefs) and of the app-level push account.
 */
@ReportsCrashes(formKey = "")
public class ForumRunnerApplication extends Application {
	/**
	 * Broadcast actions, derived from AppConfig.actionPrefix like the activity actions.
	 */
	public static final String ACTION_LOGIN_STATE_CHANGED = AppConfig.actionPrefix + ".LOGIN_STATE_CHANGED";
	public static final String ACTION_EXIT_FORUM = AppConfig.actionPrefix + ".EXIT_FORUM";
	public static final String ACTION_UPDATE_TABS = AppConfig.actionPrefix + ".UPDATE_TABS";
	public static final String ACTION_GOTO_TAB = AppConfig.actionPrefix + ".GOTO_TAB";

	// bit of the login reply's "ads" value: an ad row in thread lists and threads
	public static final int FLAG_ADS = 2;

	// reply "code" of a forum that asks for its password
	public static int passwordRequiredCode = 401;

	// push platform sent as "type"
	public static int pushType = 1;

	// the forum directory's request endpoint, from R.string.directory_url
	public static String requestUrl;

	// where the directory's forum icons come from (icon.php?id=N), from R.string.icon_url
	public static String iconUrl;

	public static SharedPreferences prefs;

	public PersistentCookieStore cookieStore;
	public ForumDatabase accountStore;

	// attachments uploaded for the post being edited
	public ArrayList attachments = new ArrayList();

	// the app-level (push) account: logins row with forumID 0
	public boolean loggedIn;
	public boolean verified;
	public String username;
	public String md5Password;
	public String pushToken;

	@Override
	public void onCreate() {
		super.onCreate();

		// Static and set only here, so it is null until onCreate has run. Activities read it
		// directly.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// the cookie store reads the database, so it comes second
		accountStore = new ForumDatabase(this);
		cookieStore = new PersistentCookieStore(this);

		ACRA.init(this);

		// Installs the image cache process-wide, so URL connections that use caches consult it.
		ResponseCache.setDefault(new ForumImageCache(this));

		requestUrl = getString(R.string.directory_url);
		iconUrl = getString(R.string.icon_url);

		// Restores the push account before any screen runs; no token is known yet.
		login(null, true);
	}

	/**
	 * Record of the current forum (forumName, forumURL, forumID).
	 */
	public final HashMap getForumInfo() {
		return accountStore.getForum(AppPrefs.getInstance(this).getForumId());
	}

	/**
	 * Stores a successful forum login: the platform, the plugin version, the feature bits, the
	 * CMS settings, the logged-in flag and the credentials of the current forum.
	 */
	public final void saveLogin(String platform, String version, int ads, boolean cms, int cmsSection) {
		AppPrefs appPrefs = AppPrefs.getInstance(this);

		appPrefs.setPlatform(platform);
		appPrefs.setPluginVersion(version);
		appPrefs.setFeatureFlags(ads);
		appPrefs.setCmsEnabled(cms);
		appPrefs.setCmsSection(cmsSection);
		appPrefs.setLoggedIn(true);

		// Credentials are stored only when both are set. Otherwise only the prefs change.
		if (appPrefs.getUserName() != null && appPrefs.getPassword() != null)
			accountStore.saveLogin(appPrefs.getForumId(), appPrefs.getUserName(), appPrefs.getPassword());
	}

	/**
	 * Drops the logged-in state, the name and password in use and the badge counts. With forget,
	 * the current forum's stored credentials go as well.
	 */
	public final void logout(boolean forget) {
		AppPrefs appPrefs = AppPrefs.getInstance(this);

		appPrefs.setLoggedIn(false);
		appPrefs.setUserName(null);
		appPrefs.setPassword(null);
		appPrefs.setUnreadMessages(null);
		appPrefs.setUnreadSubscriptions(null);

		if (forget)
			accountStore.deleteLogin(appPrefs.getForumId());
	}

	/**
	 * Signs the app-level account in from its stored logins row. On start-up (restore) the
	 * verified flag is read back; otherwise the one just received is kept for the next start.
	 */
	public final void login(String token, boolean restore) {
		// Row 0 is the app-level account, not a forum. loggedIn follows from the stored username
		// alone.
		HashMap account = accountStore.getLogin(0);

		username = (String) account.get("username");
		md5Password = (String) account.get("password");
		loggedIn = username != null;

		// A leftover verified flag counts only while a username is stored.
		if (restore)
			verified = loggedIn && prefs.getBoolean("pushVerified", false);
		else
			prefs.edit().putBoolean("pushVerified", verified).commit();

		if (token != null)
			pushToken = token;
	}

	public final void clearLogin() {
		accountStore.deleteLogin(0);
		// Removing the flag keeps a later restore from reading a previous account's verification.
		prefs.edit().remove("pushVerified").commit();

		loggedIn = false;
		verified = false;
		username = null;
		md5Password = null;
	}

	/**
	 * Opens the forum's own sign-up screen when the forum offers registration to the app, its web
	 * site otherwise.
	 */
	public final void openRegistration(Context context) {
		if (AppPrefs.getInstance(this).isRegistrationOffered())
			context.startActivity(new Intent(context, RegistrationActivity.class));
		else
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) getForumInfo().get("forumURL"))));
	}

	/**
	 * Explains the locked feature. No unlock key exists in this build, so nothing is unlocked.
	 */
	public final void showUnlockDialog(Activity activity, boolean lockedFeature) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.unlocktitle)
				.setMessage(activity.getString(lockedFeature ? R.string.unlocklocked : R.string.unlockinfo) + "\n\n" + activity.getString(R.string.unlockunavailable))
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	public static void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show();
	}

	/*
	 * Platform of the current forum, as the login reply's "p" names it.
	 */
	private boolean isPlatform(String platform) {
		// Called on the literal, so a null platform (no forum login yet) gives false instead of
		// throwing.
		return platform.equals(AppPrefs.getInstance(this).getPlatform());
	}

	public final boolean isVBulletin() {
		return isPlatform("vb");
	}

	public final boolean isPhpBB() {
		return isPlatform("phpbb");
	}

	public final boolean isMyBB() {
		return isPlatform("mybb");
	}

	public final boolean isIPB() {
		return isPlatform("ipb");
	}

	public final boolean isXenForo() {
		return isPlatform("xf");
	}

	/**
	 * Inline attachments are written as [attachment=N::] on the boards whose tag is
	 * "attachment", as [ATTACH]N[/ATTACH] on vBulletin and XenForo.
	 */
	public final boolean usesBbcode() {
		return isPhpBB() || isMyBB() || isIPB();
	}

	/**
	 * Whether the current forum's plugin version (the login reply's "v") is at least the minimum
	 * given for its platform.
	 */
	public final boolean isVersionSupported(String vb, String phpbb, String mybb, String ipb, String xf) {
		// The platform picks which minimum applies. An unknown platform, or a null minimum for it,
		// means unsupported.
		String min = isVBulletin() ? vb : isPhpBB() ? phpbb : isMyBB() ? mybb : isIPB() ? ipb : isXenForo() ? xf : null;
		String version = AppPrefs.getInstance(this).getPluginVersion();
		if (min == null || version == null)
			return false;

		// Parts compare numerically and missing parts count as 0. For example, 1.10 vs 1.9 is
		// true, 1.2 vs 1.2.0 is true, and 1.2 vs 1.2.5 is false.
		String[] have = version.split("\\.");
		String[] need = min.split("\\.");
		for (int i = 0; i < Math.max(have.length, need.length); i++) {
			int h = i < have.length ? versionPart(have[i]) : 0;
			int n = i < need.length ? versionPart(need[i]) : 0;
			if (h != n)
				return h > n;
		}
		return true;
	}

	/**
	 * Keeps a part's leading digits, so "3b2" gives 3. A part that starts with a non-digit
	 * ("beta", "") gives 0.
	 */
	private static int versionPart(String part) {
		try {
			return Integer.parseInt(part.replaceAll("[^0-9].*$", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public final boolean hasFeature(int flag) {
		// Every bit of flag must be set. A flag of 0 is always true.
		return (AppPrefs.getInstance(this).getFeatureFlags() & flag) == flag;
	}

	public final int dpToPx(int dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 and becomes 5.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Shrinks an image before upload so its longer side is at most maxSize pixels (0: 800) and
	 * returns the path of the JPEG written to the cache directory. The original path comes back
	 * if the image cannot be read or written.
	 */
	public final String resizeImage(String path, int maxSize) {
		if (maxSize <= 0)
			maxSize = 800;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return path;

		// Power-of-two subsampling that keeps the longer side at least maxSize. For 4000 px and
		// maxSize 800 this gives sample 4 (1000 px), since 4000 / 8 = 500 is too small.
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return path;

		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Exact scale of the remainder, keeping the aspect ratio: 1000×750 at 800 gives 800×600.
		if (longer > maxSize) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSize / longer, bitmap.getHeight() * maxSize / longer, true);
			bitmap.recycle();
			bitmap = scaled;
		}

		// Named after the source file, so resizing a file with the same name overwrites the
		// earlier copy.
		File out = new File(getCacheDir(), "upload_" + new File(path).getName());
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return path;
		} finally {
			// Recycled on every path, whether the JPEG was written or not.
			bitmap.recycle();
		}
		return out.getPath();
	}

	/**
	 * JSON truthiness of an opt() value: true, a non-zero number, "1" or "true".
	 */
	public static boolean isTruthy(Object value) {
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		// intValue truncates, so 0.5 counts as false.
		if (value instanceof Number)
			return ((Number) value).intValue() != 0;
		if (value instanceof String)
			return value.equals("1") || ((String) value).equalsIgnoreCase("true");
		return false;
	}

	/**
	 * Short form of a post count: 1234 gives "1.2k", 56789 gives "56k".
	 */
	public static String formatCount(String count) {
		int n;
		try {
			n = Integer.parseInt(count.trim());
		} catch (NumberFormatException e) {
			// Text that is not an integer comes back unchanged. A null count throws from trim().
			return count;
		}
		// Truncates and never rounds: 1999999 gives "1M", 19999 gives "19k", 1999 gives "1.9k".
		if (n >= 1000000)
			return (n / 1000000) + "M";
		if (n >= 10000)
			return (n / 1000) + "k";
		if (n >= 1000)
			return (n / 1000) + "." + (n % 1000 / 100) + "k";
		return Integer.toString(n);
	}
}
