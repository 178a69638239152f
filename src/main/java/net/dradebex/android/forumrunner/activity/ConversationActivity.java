/*
 * Lists the current forum's conversations one page at a time. reloadPage posts get_conversations
 * with the page and per-page count to the forum's request.php. handleResponse then refills the
 * adapter and dataCache, updates the unread badge counts and works out pageCount. The page number,
 * page count and rows are saved with the instance state, so a recreated screen shows them without
 * fetching again. A conversation opened while unread sets needsRefresh, and onResume then reloads
 * the page once.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.adapter.ForumItemAdapter;
import net.dradebex.android.forumrunner.dialogs.LoginDialog;
import net.dradebex.android.forumrunner.dialogs.PageJumpDialog;
import net.dradebex.android.forumrunner.model.ThreadItem;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;
import net.dradebex.android.forumrunner.utils.tab.ScrollableTabActivity;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The messages tab of boards that use conversations. The list holds only conversation rows
 * (ThreadItem); pages are changed through the page dialog (id 2).
 */
public class ConversationActivity extends Activity {
	/**
	 * Set in onCreate before any request is built. Requests take the cookie store and the current
	 * forum's URL from it.
	 */
	static volatile ForumRunnerApplication app;

	ForumItemAdapter adapter;
	HttpRequestTask request;
	/**
	 * One-based. It starts at 1 on a fresh screen and is sent as "page".
	 */
	int currentPage;
	/**
	 * Derived in handleResponse from the total and the items-per-page setting. It is also what the
	 * page dialog offers.
	 */
	int pageCount;
	private int totalConversations;
	/**
	 * Set by reloadOnReturn and cleared by onResume.
	 */
	boolean needsRefresh = false;

	/** The rows of the current page, kept for a restore. */
	ArrayList dataCache = new ArrayList();

	/**
	 * The conversation id goes into threadId so that conversation rows can reuse ThreadItem.
	 * new_posts counts as set for true, a non-zero number, "1" or "true". total_posts defaults to
	 * "0".
	 */
	private static ThreadItem parseConversation(JSONObject object) {
		ThreadItem item = new ThreadItem();
		if (object.has("avatarurl")) {
			// avatarUrl stays unset when the reply has no avatar key.
			item.avatarUrl = object.optString("avatarurl");
		}
		item.hasNewPosts = ForumRunnerApplication.isTruthy(object.opt("new_posts"));
		item.threadId = object.optInt("conversationid");
		item.username = object.optString("username");
		item.lastPostTime = object.optString("lastposttime");
		item.threadTitle = object.optString("title");
		item.totalPosts = object.optString("total_posts", "0");
		return item;
	}

	/**
	 * With cache true the rows come from dataCache and nothing is fetched.
	 */
	private void setupList(boolean cache) {
		// A fresh adapter is built each time. On a restore it gets the cached rows in their stored
		// order.
		adapter = new ForumItemAdapter(this, null);
		if (cache) {
			for (Object o : dataCache) {
				adapter.addItem(o);
			}
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		// The empty view shows whenever the adapter has no rows, for example before the first
		// reply arrives or on an empty page.
		list.setEmptyView(findViewById(R.id.noconversations));
		registerForContextMenu(list);
		list.setOnItemClickListener(new ConversationItemClickListener(this));

		// Only a fresh start fetches, because a restored list already holds its page.
		if (!cache) {
			reloadPage();
		}
	}

	/**
	 * Loads currentPage; handleResponse dismisses the progress dialog.
	 */
	final void reloadPage() {
		// Each call replaces the request field. A handler object carries the reply on to
		// handleResponse.
		request = new HttpRequestTask(new ConversationMessageHandler(this), app.cookieStore);
		request.addParam("cmd", "get_conversations");
		request.addParam("page", Integer.toString(currentPage));
		request.addParam("perpage", ForumRunnerApplication.prefs.getString("itemsPerPage", "10"));

		// The progress dialog opens before the post. handleResponse closes it at its very end,
		// whatever the outcome.
		showDialog(1);
		request.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
	}

	/**
	 * An unread conversation is being opened; its state changes, so the list reloads on return.
	 */
	final void reloadOnReturn() {
		needsRefresh = true;
	}

	/**
	 * Leaves the conversation at position; ignore true also ignores its future messages.
	 */
	final void leaveConversation(boolean ignore, int position) {
		ThreadItem item = (ThreadItem) adapter.getItem(position);

		// This request goes to a different handler than page loads. The server gets the
		// conversation id and an ignore flag of "1" or "0".
		request = new HttpRequestTask(new ConversationRefreshHandler(this), app.cookieStore);
		request.addParam("cmd", "leave_conversation");
		request.addParam("conversationid", String.valueOf(item.threadId));
		request.addParam("ignore", ignore ? "1" : "0");
		request.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
	}

	public final void handleResponse(String response) {
		// Clearing first means a failed or unreadable reply leaves an empty list and an empty
		// cache, not stale rows.
		adapter.clear();
		dataCache.clear();

		try {
			JSONObject json = new JSONObject(response);
			// Badge counts change only while logged in. A missing count is stored as "0".
			if (AppPrefs.getInstance(app).isLoggedIn()) {
				AppPrefs.getInstance(app).setUnreadMessages(String.valueOf(json.optInt("pm_notices", 0)));
				AppPrefs.getInstance(app).setUnreadSubscriptions(String.valueOf(json.optInt("sub_notices", 0)));
			}
			if (json.getBoolean("success")) {
				totalConversations = json.getJSONObject("data").optInt("total_conversations");
				// The page count rounds up. For example, 23 conversations at 10 per page give
				// ceil(2.3) = 3 pages, and 0 conversations give 0 pages.
				pageCount = (int) Math.ceil((double) totalConversations
						/ (double) Integer.valueOf(ForumRunnerApplication.prefs.getString("itemsPerPage", "10")).intValue());

				// Data without a "conversations" array leaves the list empty, so the empty view
				// shows.
				if (json.getJSONObject("data").has("conversations")) {
					JSONArray conversations = json.getJSONObject("data").getJSONArray("conversations");
					for (int i = 0; i < conversations.length(); i++) {
						ThreadItem item = parseConversation(conversations.getJSONObject(i));
						adapter.addItem(item);
						dataCache.add(item);
					}
				}
			} else {
				// The server's own message is shown. If that message is missing, getString throws
				// and the catch below shows the parse error instead.
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.error))
				.setPositiveButton(R.string.ok, null)
				.setMessage(json.getString("message"))
				.show();
			}
		} catch (Exception e) {
			// The request URL and the raw reply go with the crash report, so the reply that failed
			// to parse can be seen.
			ACRA.getErrorReporter().putCustomData("REQUEST_URL", app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
			ACRA.getErrorReporter().putCustomData("BADJSON", response);
			ACRA.getErrorReporter().handleException(e);

			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.error))
			.setPositiveButton(R.string.ok, null)
			.setMessage(getString(R.string.parseerror))
			.show();

			e.printStackTrace();
		}

		try {
			// dismissDialog throws if dialog 1 is not showing. It is caught so that the list
			// update still stands.
			dismissDialog(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// EditorActivity puts success = true in its result after a sent post. Any other result, or
		// no data at all, leaves the page as it is.
		if (data != null && data.getBooleanExtra("success", false)) {
			reloadPage();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the inflated views pick it up.
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(savedInstanceState);
		app = (ForumRunnerApplication) getApplicationContext();

		boolean cache = false;
		// On a restore the page state is read back and cache is set, so setupList skips the
		// network.
		if (savedInstanceState != null) {
			dataCache = (ArrayList) savedInstanceState.getSerializable("dataCache");
			currentPage = savedInstanceState.getInt("currentPage");
			pageCount = savedInstanceState.getInt("pageCount");
			totalConversations = savedInstanceState.getInt("totalConversations");
			cache = true;
		} else {
			currentPage = 1;
		}

		setContentView(R.layout.conversationlist);
		if (AppPrefs.getInstance(app).getNavBarColor() != null)
			((RelativeLayout) findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
		((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_left)).setText(getString(R.string.conversations));

		setupList(cache);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// While AppConfig.isLocked holds, every context item only shows the unlock dialog.
		// isLocked is true in this build.
		if (AppConfig.isLocked) {
			app.showUnlockDialog(this, true);
			return true;
		}
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.leaveconversation:
			// The listeners get the row position taken when the menu opened. They call
			// leaveConversation with ignore set to true or false, or do nothing on cancel.
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.leaveconversation))
			.setMessage(getString(R.string.leaveconversationhow))
			.setPositiveButton(getString(R.string.leaveignore), new ConversationLeaveIgnoreListener(this, info.position))
			.setNegativeButton(getString(R.string.leavekeep), new ConversationLeaveKeepListener(this, info.position))
			.setNeutralButton(getString(R.string.cancel), new ConversationEmptyDialogListener(this))
			.show();
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.conversationcontext, menu);
		menu.setHeaderTitle(R.string.conversation);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage(getString(R.string.loading));
			pDialog.setOnCancelListener(new ConversationCancelListener(this));
			dialog = pDialog;
			break;
		case 2:
			// The dialog is built with the pageCount of that moment.
			dialog = new PageJumpDialog(this, pageCount, new ConversationPageListener(this));
			break;
		case 3:
			// Opened from the logout menu item.
			dialog = new LoginDialog(this);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.conversations, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Outside the messages tab, back switches to the first tab
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !ScrollableTabActivity.currentTabLabel.equals("messages")) {
			Intent i = new Intent(ForumRunnerApplication.ACTION_GOTO_TAB);
			i.putExtra("tab", 0);
			sendBroadcast(i);
			// Consuming the key keeps the default back handling from finishing this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			reloadPage();
			return true;
		case R.id.gotopage:
			// Built anew each time, so it shows the current page count
			removeDialog(2);
			showDialog(2);
			return true;
		case R.id.newconversation:
			if (AppConfig.isLocked) {
				app.showUnlockDialog(this, true);
				return true;
			}
			Intent i = new Intent(this, EditorActivity.class);
			// Editor type 5 starts a new conversation. Its result comes back through
			// onActivityResult.
			i.putExtra("editorType", 5);
			startActivityForResult(i, 2);
			return true;
		case R.id.logout:
			removeDialog(3);
			showDialog(3);
			return true;
		}
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Logout is offered only while the current forum is logged in.
		menu.findItem(R.id.logout).setVisible(AppPrefs.getInstance(app).isLoggedIn());
		return true;
	}

	@Override
	public void onResume() {
		if (needsRefresh) {
			// The flag is cleared before reloading, so one return triggers one reload.
			needsRefresh = false;
			reloadPage();
		}
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("currentPage", currentPage);
		outState.putInt("pageCount", pageCount);
		outState.putInt("totalConversations", totalConversations);
		// The rows go into the Bundle as one serializable list, and onCreate casts them back to
		// ArrayList.
		outState.putSerializable("dataCache", dataCache);
		super.onSaveInstanceState(outState);
	}
}
