/*
 * Hosts one forum as a set of scrollable tabs. On a fresh start onCreate posts a login command to
 * the forum's request.php, using stored credentials when there are any, and shows progress dialog
 * 1. handleLoginResponse parses the JSON reply. If the user is authenticated or the forum allows
 * guests, it stores the platform details, asks the central server for forum info and builds the
 * tabs; if the forum demands a login, it opens LoginDialog. After recreation the saved forum ids
 * are restored and the tabs are rebuilt unless a login prompt was pending. Menu and key events go
 * to the current tab's activity, and a broadcast receiver listens for login, exit and tab events
 * only while the activity is resumed.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.HashMap;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.dialogs.LoginDialog;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ChecksumUtil;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;
import net.dradebex.android.forumrunner.utils.tab.ScrollableTabActivity;

import org.json.JSONObject;

public class ForumActivity extends ScrollableTabActivity {
	/**
	 * A new receiver is created in each onResume and unregistered in onPause.
	 */
	private ForumBroadcastReceiver forumReceiver;

	HttpRequestTask loginRequest;

	static volatile ForumRunnerApplication app;
	private int forumId;
	private int subForumId;
	private String forumName;
	/**
	 * This is set when the login dialog is created and saved with the instance state, so a restore
	 * during a login prompt does not build tabs.
	 */
	private boolean loggingOn = false;

	/**
	 * Rebuilds every tab from scratch. It is called after each login result and on restore, so
	 * tabs that need a login appear or disappear with the current state.
	 */
	final void buildTabs() {
		clearTabs();

		// Tab style 8 is used when FR_TABBAR_SHADE is configured; otherwise style 1 is used.
		int tabStyle = (AppConfig.settingsMap.get("FR_TABBAR_SHADE") != null) ? 8 : 1;
		String menuOrder = ForumRunnerApplication.prefs.getString("menuOrder", null);
		String[] tabNames = AppConfig.getTabNames();
		// A saved comma-separated menuOrder replaces the default names. For example,
		// "search,forums" gives a search tab followed by a forums tab. Names that match no branch
		// below are skipped.
		if (menuOrder != null) tabNames = menuOrder.split(",");
		// The "tab" extra is i, the position in tabNames, not the number of tabs added so far.
		// With "news,forums" and CMS disabled, the forums tab is added first but carries tab 1.
		for (int i = 0; i < tabNames.length; i++) {
			String tabTitle = getString(AppConfig.getTabTitle(tabNames[i]));
			int tabIcon = AppConfig.getTabIcon(tabNames[i]);

			if (tabNames[i].equals("forums")) {
				Intent intent = new Intent(this, ForumBrowserActivity.class);
				intent.putExtra("forumName", forumName);

				// A subforum id above 0 opens that subforum directly. The default of -1, or 0,
				// opens the forum index.
				if (subForumId > 0) intent.putExtra("forumID", subForumId);
				else intent.putExtra("index", true);

				if (AppConfig.settingsMap.get("FR_FORUMS_MENU_TITLE") != null) tabTitle = getString(((Integer) AppConfig.settingsMap.get("FR_FORUMS_MENU_TITLE")).intValue());

				intent.putExtra("tab", i);
				addTab(tabTitle, tabNames[i], tabIcon, tabStyle, intent);
			}
			else if (tabNames[i].equals("news")) {
				if (AppPrefs.getInstance(app).isCmsEnabled()) {
					Intent intent = new Intent(this, NewsActivity.class);

					intent.putExtra("sectionID", AppPrefs.getInstance(app).getCmsSection());
					intent.putExtra("tab", i);
					addTab(tabTitle, tabNames[i], tabIcon, tabStyle, intent);
				}
			}
			else if (tabNames[i].equals("current")) {
				Intent intent = new Intent(this, ForumBrowserActivity.class);

				intent.putExtra("pageType", ForumBrowserActivity.FAKE_FORUM);
				intent.putExtra("tab", i);
				addTab(tabTitle, tabNames[i], tabIcon, tabStyle, intent);
			}
			else if (tabNames[i].equals("messages")) {
				if (AppPrefs.getInstance(app).isLoggedIn()) {
					// XenForo and IPB forums use ConversationActivity for messages; all other
					// platforms use PMActivity.
					if (app.isXenForo() || app.isIPB()) {
						Intent intent = new Intent(this, ConversationActivity.class);
						intent.putExtra("tab", i);
						addTab(tabTitle, tabNames[i], tabIcon, tabStyle, intent);
					}
					else {
						Intent intent = new Intent(this, PMActivity.class);
						intent.putExtra("tab", i);
						addTab(tabTitle, tabNames[i], tabIcon, tabStyle, intent);
					}
				}
			}
			else if (tabNames[i].equals("subscribed")) {
				if (AppPrefs.getInstance(app).isLoggedIn()) {
					Intent intent = new Intent(this, SubscribedActivity.class);
					intent.putExtra("tab", i);
					addTab(tabTitle, tabNames[i], tabIcon, tabStyle, intent);
				}
			}
			else if (tabNames[i].equals("profile")) {
				if (AppPrefs.getInstance(app).isLoggedIn()) {
					Intent intent = new Intent(this, ProfileActivity.class);
					intent.putExtra("fromMenu", true);
					intent.putExtra("tab", i);
					addTab(tabTitle, tabNames[i], tabIcon, tabStyle, intent);
				}
			}
			else if (tabNames[i].equals("search")) {
				Intent intent = new Intent(this, SearchActivity.class);
				intent.putExtra("tab", i);
				addTab(tabTitle, tabNames[i], tabIcon, tabStyle, intent);
			}
			else if (tabNames[i].equals("online")) {
				Intent intent = new Intent(this, OnlineActivity.class);
				intent.putExtra("tab", i);
				addTab(tabTitle, tabNames[i], tabIcon, tabStyle, intent);
			}
		}

		updateTabLayout(false);
	}

	/**
	 * Posts command "p" to the central ForumRunnerApplication.requestUrl, not to the forum itself.
	 * It sends the forum id and a CRC32 of the installed package file, and the reply goes to
	 * JsonResponseHandler.
	 */
	private void requestForumInfo() {
		JsonResponseHandler handler = new JsonResponseHandler(this);
		HttpRequestTask getForumInfoRequest = new HttpRequestTask(handler, ((ForumRunnerApplication) getApplicationContext()).cookieStore);
		getForumInfoRequest.addParam("cmd", "p");
		getForumInfoRequest.addParam("c", String.valueOf(ChecksumUtil.crc32OfFile(app.getPackageCodePath())));
		getForumInfoRequest.addParam("forumid", Integer.toString(this.forumId));
		getForumInfoRequest.post(ForumRunnerApplication.requestUrl);
	}

	public final void handleLoginResponse(String resultString) {
		// 65279 is the Unicode byte order mark U+FEFF. Some servers put it before the JSON, and
		// JSONObject would fail to parse the text if it stayed.
		if (resultString.length() > 0 && resultString.charAt(0) == 65279) resultString = resultString.substring(1);
		try {
			JSONObject results = new JSONObject(resultString);

			if (results.getBoolean("success")) {
				// The cms flags are optional in the reply and default to false and section 0 when
				// they are absent.
				boolean cmsAvailable = false;
				int cmsSection = 0;

				if (results.getJSONObject("data").has("cms")) cmsAvailable = results.getJSONObject("data").getBoolean("cms");
				if (results.getJSONObject("data").has("cms_section")) cmsSection = results.getJSONObject("data").getInt("cms_section");

				AppPrefs.getInstance(app).setNavBarColor(results.getJSONObject("data").optString("navbg", null));

				if (results.getJSONObject("data").optBoolean("reg", false)) AppPrefs.getInstance(app).setRegistrationOffered();

				AppPrefs.getInstance(app).setAdPublisherId(results.getJSONObject("data").optString("admob", null));

				// Three outcomes follow. If authenticated, the login is saved through
				// app.saveLogin. If requires_authentication is set, the login dialog opens.
				// Otherwise the user continues as a guest, and the same platform values are
				// written to AppPrefs one by one.
				if (results.getJSONObject("data").getBoolean("authenticated")) {
					// The server's username is stored unless FR_LOGIN_SKIP_USERNAME_SAVE is
					// configured. The toast then shows whichever username AppPrefs holds.
					if ((results.getJSONObject("data").has("username")) && AppConfig.settingsMap.get("FR_LOGIN_SKIP_USERNAME_SAVE") == null) AppPrefs.getInstance(app).setUserName(results.getJSONObject("data").getString("username"));

					app.saveLogin(results.getJSONObject("data").getString("p"), results.getJSONObject("data").getString("v"), results.optInt("ads", 0), cmsAvailable, cmsSection);

					Toast.makeText(app, MessageFormat.format(app.getString(R.string.loggedin), new Object[] { AppPrefs.getInstance(app).getUserName() }), Toast.LENGTH_SHORT).show();

					requestForumInfo();
					buildTabs();
				} else if (results.getJSONObject("data").getBoolean("requires_authentication")) {
					// Only this branch skips requestForumInfo and buildTabs, which wait until the
					// login dialog is used.
					showDialog(2);
				} else {
					AppPrefs.getInstance(app).setPlatform(results.getJSONObject("data").optString("p"));
					AppPrefs.getInstance(app).setPluginVersion(results.getJSONObject("data").optString("v"));
					AppPrefs.getInstance(app).setFeatureFlags(results.optInt("ads", 0));
					AppPrefs.getInstance(app).setCmsEnabled(cmsAvailable);
					AppPrefs.getInstance(app).setCmsSection(cmsSection);

					requestForumInfo();
					buildTabs();
				}
			} else {
				// A reply with success false logs the user out with flag true and shows the
				// server's own message.
				app.logout(true);

				new AlertDialog.Builder(this).setTitle(getString(R.string.error)).setPositiveButton(R.string.ok, null).setMessage(results.getString("message")).show();
			}
		}
		catch (Exception ex) {
			AppPrefs.getInstance(app).setUserName(null);
			AppPrefs.getInstance(app).setPassword(null);

			org.acra.ACRA.getErrorReporter().putCustomData("REQUEST_URL", app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
			org.acra.ACRA.getErrorReporter().putCustomData("BADJSON", resultString);
			org.acra.ACRA.getErrorReporter().handleException(ex);
			new AlertDialog.Builder(this).setTitle(getString(R.string.error)).setPositiveButton(R.string.ok, null).setMessage(getString(R.string.parseerror)).show();
			ex.printStackTrace();
		}
	}

	public void onCreate(Bundle savedInstance) {
		setTheme(ThemeUtil.getThemeStyle());

		super.onCreate(savedInstance);

		app = (ForumRunnerApplication) getApplicationContext();

		// A notification can point at a forum that is no longer stored. When forumID is above 0
		// and the account store has no forumID for it, the activity closes before any tab or login
		// setup.
		if (getIntent().getBooleanExtra("fromNotification", false)) {
			int forumID = getIntent().getIntExtra("forumID", 0);

			if (forumID > 0) {
				if (app.accountStore.getForum(forumID).get("forumID") == null) {
					finish();
					return;
				}

				AppPrefs.getInstance(app).setForumId(forumID);
			}
		}

		setTabListener(new ForumTab(this));

		// On restore no login request is sent. The saved ids are reused, and tabs are built unless
		// a login prompt was open, in which case nothing is rebuilt here.
		if (savedInstance != null) {
			loggingOn = savedInstance.getBoolean("isLoggingOn");
			forumId = savedInstance.getInt("forumID");
			subForumId = savedInstance.getInt("subForumID");
			forumName = savedInstance.getString("forumName");

			if (!loggingOn) buildTabs();
		} else {
			// Build.VERSION.SDK is a string and is parsed to compare it with FROYO (API 8). Push
			// registration also needs frEnabled to be set and c2dmDisabled to be clear.
			if (AppConfig.frEnabled && Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.FROYO && !AppConfig.c2dmDisabled) com.google.android.c2dm.C2DMessaging.register(this, "C2DM_SENDER_ID");

			// Each id defaults to -1 when the intent lacks it.
			forumId = getIntent().getIntExtra("forumID", -1);
			subForumId = getIntent().getIntExtra("subForumID", -1);
			forumName = getIntent().getStringExtra("forumName");

			HashMap loginCredentials = app.accountStore.getLogin(forumId);

			ForumDataHandler handler = new ForumDataHandler(this);
			loginRequest = new HttpRequestTask(handler, app.cookieStore);
			loginRequest.addParam("cmd", "login");

			// Without a stored username the login command is sent with no credentials, and the
			// reply decides between guest access and the login dialog.
			if (loginCredentials.containsKey("username")) {
				String username = (String) loginCredentials.get("username");
				String password = (String) loginCredentials.get("password");

				AppPrefs.getInstance(app).setUserName(username);
				AppPrefs.getInstance(app).setPassword(password);

				loginRequest.addParam("username", username);
				loginRequest.addParam("password", password);

				// The ForumRunner account fields are added only when the app-level account is
				// logged in, verified and has a username.
				if (app.loggedIn && app.verified && app.username != null) {
					loginRequest.addParam("fr_username", app.username);
					loginRequest.addParam("fr_b", ((AppConfig.frEnabled) ? "1" : "0"));
				}
			}

			// The progress dialog is shown before the request is posted, so it is up while the
			// login is in flight.
			showDialog(1);

			loginRequest.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
		}
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 1: {
			ProgressDialog tmpdia = new ProgressDialog(this);

			tmpdia.setMessage(getString(R.string.loading));
			tmpdia.setOnCancelListener(new CancelListener(this));

			dialog = tmpdia;
			break;
		}
		case 2: {
			// This is set as the dialog is built, so the flag is already true if the state is
			// saved while the prompt is open.
			loggingOn = true;

			dialog = new LoginDialog(this);

			break;
		}
		}

		return dialog;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean returnVal;

		// Menus go to the activity behind the current tab. menu.clear() drops earlier items so
		// those of the previous tab do not remain.
		if (getCurrentActivity() != null) {
			menu.clear();

			returnVal = getCurrentActivity().onCreateOptionsMenu(menu);
		} else {
			returnVal = super.onCreateOptionsMenu(menu);
		}

		return returnVal;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval;

		if (getCurrentActivity() != null) retval = getCurrentActivity().onKeyDown(keyCode, event);
		else retval = super.onKeyDown(keyCode, event);

		return retval;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval;

		if (getCurrentActivity() != null) retval = getCurrentActivity().onOptionsItemSelected(item);
		else retval = super.onOptionsItemSelected(item);

		return retval;
	}

	public void onPause() {
		// One unregister call removes all four filter registrations made in onResume.
		unregisterReceiver(forumReceiver);
		super.onPause();
	}

	public void onResume() {
		forumReceiver = new ForumBroadcastReceiver(this);
		// The same receiver is registered once per action. Each registration matches only its own
		// filter.
		registerReceiver(forumReceiver, new IntentFilter(ForumRunnerApplication.ACTION_LOGIN_STATE_CHANGED));
		registerReceiver(forumReceiver, new IntentFilter(ForumRunnerApplication.ACTION_EXIT_FORUM));
		registerReceiver(forumReceiver, new IntentFilter(ForumRunnerApplication.ACTION_UPDATE_TABS));
		registerReceiver(forumReceiver, new IntentFilter(ForumRunnerApplication.ACTION_GOTO_TAB));
		super.onResume();
	}

	/**
	 * Keeps the forum ids and name so that the restore path in onCreate can rebuild the tabs
	 * without logging in again.
	 */
	public void onSaveInstanceState(Bundle savedInstance) {
		savedInstance.putBoolean("isLoggingOn", loggingOn);
		savedInstance.putInt("forumID", forumId);
		savedInstance.putInt("subForumID", subForumId);
		savedInstance.putString("forumName", forumName);

		super.onSaveInstanceState(savedInstance);
	}
}
