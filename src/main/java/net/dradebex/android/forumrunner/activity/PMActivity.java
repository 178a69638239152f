/*
 * Shows a paged list of private messages for one of two folders, inbox (whichTab 0) or sent
 * (whichTab 1), read from the forum's request.php endpoint. fetchPms posts a get_pms request for
 * currentPage through an HttpRequestTask whose handler is a PMMessageHandler. handlePmResponse
 * rebuilds both the adapter and that folder's cache from the JSON reply. It puts a header row
 * first and, when there is more than one page, pager rows around the messages. The caches, page
 * counters and tab go into the instance state, so onCreate can rebuild the list through setupList
 * without a network call. Context and options menus lead to deleting, replying, forwarding,
 * composing, refreshing and logging out.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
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
import net.dradebex.android.forumrunner.adapter.PmListAdapter;
import net.dradebex.android.forumrunner.dialogs.LoginDialog;
import net.dradebex.android.forumrunner.dialogs.PageJumpDialog;
import net.dradebex.android.forumrunner.model.ThreadSummary;
import net.dradebex.android.forumrunner.model.ViewState;
import net.dradebex.android.forumrunner.model.VisibilityFlag;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;
import net.dradebex.android.forumrunner.utils.tab.ScrollableTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PMActivity extends Activity {
	/**
	 * Set in onCreate from the application context. The request, folder-id and preference code all
	 * read it, so none of them may run before onCreate.
	 */
	private static volatile ForumRunnerApplication application;
	
	PmListAdapter adapter;
	HttpRequestTask request;
	/**
	 * currentPage is 1-based; it is the page sent in the next get_pms request.
	 */
	int currentPage;
	/**
	 * Derived in handlePmResponse from totalPMs and the itemsPerPage preference; 0 when the folder
	 * is empty.
	 */
	int numPages;
	int totalPMs;
	/**
	 * 0 selects inboxCache and the inbox folder id, 1 selects sentCache and the sent folder id.
	 */
	int whichTab;
	/**
	 * The saved* fields record the page and total of the last successful reply for each folder
	 * separately.
	 */
	int savedInboxPage;
	int savedSentPage;
	int savedInboxTotalPMs;
	int savedSentTotalPMs;
	
	boolean inboxLoading = false;
	boolean sentLoading = false;
	
	/**
	 * Each cache holds the same rows as the adapter, in the same order: a ViewState header, an
	 * optional leading VisibilityFlag, the ThreadSummary messages and an optional trailing
	 * VisibilityFlag. setupList replays them in that order. They are raw ArrayLists so they can be
	 * put into the Bundle as Serializable.
	 */
	public ArrayList inboxCache = new ArrayList();
	public ArrayList sentCache = new ArrayList();
	
	/**
	 * Shows progress dialog 1, which handlePmResponse dismisses. perpage reads the same
	 * itemsPerPage preference (default "10") that handlePmResponse divides by, so the page numbers
	 * on both sides match.
	 */
	final void fetchPms() {
		showDialog(1);
		PMMessageHandler handler = new PMMessageHandler(this);
		
		request = new HttpRequestTask(handler, application.cookieStore);
		
		request.addParam("cmd", "get_pms");
		request.addParam("folderid", String.valueOf(getFolderId()));
		request.addParam("page", Integer.toString(currentPage));
		request.addParam("perpage", ForumRunnerApplication.prefs.getString("itemsPerPage" , "10"));
		
		// The endpoint is the forumURL from the forum info with /forumrunner/request.php appended.
		request.post(application.getForumInfo().get("forumURL") + "/forumrunner/request.php");		
	}
	
	/**
	 * load true rebuilds the rows from the current folder's cache with no request, as after a
	 * restore. load false starts from an empty adapter and fetches currentPage. The adapter is
	 * recreated in both cases, so old rows never carry over.
	 */
	private void setupList(boolean load) {
		adapter = new PmListAdapter(this, new PMFolderListener(this));
		if(load) {
			switch(whichTab)
			{
			case 0:
				for(Object i: inboxCache)
					adapter.add(i);
				break;
			case 1:
				for(Object i: sentCache)
					adapter.add(i);
				break;
			default:
				break;
			}
			adapter.currentPage = currentPage;
			adapter.lastPage = numPages;
		}
		ListView list = (ListView)findViewById(R.id.list);
		list.setAdapter(adapter);
		// The empty view stays off until a reply has been handled, so "no private messages" is not
		// shown while the first request is still pending.
		list.setEmptyView(null);
		
		list.setOnItemClickListener(new PMItemClickListener(this));
		registerForContextMenu(list);
		if(!load)
			fetchPms();
	}
	
	/**
	 * Returns the server folder id for the current tab. The inbox is 0 everywhere. The sent folder
	 * is -1 on vBulletin and -2 on phpBB. Any other forum type, or any other tab value, gets 0.
	 */
	final int getFolderId() {
		if(application.isVBulletin()) {
			switch(whichTab) {
			case 0:
				return 0;
			case 1:
				return -1;
			default:
				return 0;    
			}
		} else if(application.isPhpBB()) {
			switch(whichTab) {
			case 0:
				return 0;
			case 1:
				return -2;
			default:
				return 0;
			}
		} else
			return 0;
	}

	/**
	 * i selects 0 first, 1 previous, 2 next, 3 last, 4 jump dialog. A request is sent only when
	 * the page actually changes. For example, with currentPage 3 and numPages 3, Next and Last do
	 * nothing.
	 */
	public final void changePage(int i) {
		boolean fetch = false;

		switch(i) {
		case 0: // First
			if(currentPage != 1) {
				currentPage = 1;
				fetch = true;
			}
			break;
		case 1: // Prev
			if(currentPage > 1) {
				currentPage--;
				fetch = true;
			}
			break;
		case 2: // Next
			if(currentPage < numPages) {
				currentPage++;
				fetch = true;
			}
			break;
		case 3: // Last
			if(currentPage != numPages) {
				currentPage = numPages;
				fetch = true;
			}
			break;
		case 4: // Jump to
			// The jump dialog gets numPages from onCreateDialog; any fetch after a choice is left
			// to PMPageSelectListener.
			showDialog(2);
			break;
		}
		
		if(fetch) {
			fetchPms();
		}		
	}
	
	/**
	 * Saves paging, tab and both caches under the keys that onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("currentPage", currentPage);
		outState.putInt("numPages", numPages);
		outState.putInt("totalPMs", totalPMs);
		outState.putInt("whichTab", whichTab);
		outState.putInt("savedInboxPage", savedInboxPage);
		outState.putInt("savedSentPage", savedSentPage);
		outState.putInt("savedInboxTotalPMs", savedInboxTotalPMs);
		outState.putInt("savedSentTotalPMs", savedSentTotalPMs);

		outState.putBoolean("inboxLoading", inboxLoading);
		outState.putBoolean("sentLoading", sentLoading);
		outState.putSerializable("sentCache", sentCache);
		outState.putSerializable("inboxCache", inboxCache);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Replaces the current folder's rows with the contents of a get_pms reply. Then it scrolls to
	 * the top and closes the progress dialog. A server refusal shows the server's message. A parse
	 * failure is reported and shows a generic error. In both of those cases the list stays empty.
	 */
	public final void handlePmResponse(String response) {
		ListView list = (ListView)findViewById(R.id.list);		
		list.setEmptyView(findViewById(R.id.noprivatemessages));

		// The rows are cleared before parsing, so a failed or malformed reply leaves an empty list
		// rather than rows from the previous page.
		adapter.clear();
		
		if(whichTab == 0)
			inboxCache.clear();
		else
			sentCache.clear();
		
		try {
			JSONObject json = new JSONObject(response);
			// Unread PM and subscription counts are stored only for a logged-in user; a missing
			// key is stored as "0".
			if(AppPrefs.getInstance(application).isLoggedIn()) {
				AppPrefs.getInstance(application).setUnreadMessages(String.valueOf(json.optInt("pm_notices", 0)));
				AppPrefs.getInstance(application).setUnreadSubscriptions(String.valueOf(json.optInt("sub_notices", 0)));
			}
			if(json.getBoolean("success")) {
				
				ViewState state = new ViewState();
				state.index = whichTab;
				adapter.add(state);
				if(whichTab == 0) {
					inboxLoading = true;
					inboxCache.add(state);
				}
				else {
					sentLoading = true;
					sentCache.add(state);
				}
				// Example: total_pms 25 with 10 per page gives ceil(2.5) = 3 pages, and 0 messages
				// gives 0 pages.
				totalPMs = json.getJSONObject("data").optInt("total_pms");
				numPages = (int)Math.ceil((totalPMs * 1.0) / (Integer.valueOf(ForumRunnerApplication.prefs.getString("itemsPerPage" , "10")) * 1.0));
				// A page past the last (its messages were deleted) is asked for again as the last page.
				if(numPages > 0 && currentPage > numPages) {
					currentPage = numPages;
					// The return skips dismissDialog, so the progress dialog stays up through the
					// second request.
					fetchPms();
					return;
				}
				adapter.currentPage = currentPage;
				adapter.lastPage = numPages;
				if(whichTab == 0) {
					savedInboxPage = currentPage;
					savedInboxTotalPMs = totalPMs;
				}
				else {
					savedSentPage = currentPage;
					savedSentTotalPMs = totalPMs;
				}

				// With more than one page, pager rows bracket the messages: one with visible false
				// before them and one with visible true after them.
				if(numPages > 1) {
					VisibilityFlag vis = new VisibilityFlag();
					vis.visible = false;
					adapter.add(vis);
					if(whichTab == 0)
						inboxCache.add(vis);
					else
						sentCache.add(vis);
				}
				if(json.getJSONObject("data").has("pms")) {
					JSONArray pms = json.getJSONObject("data").getJSONArray("pms");
					
					for(int i = 0; i < pms.length(); i++) {
						JSONObject pm = pms.getJSONObject(i);

						// The JSON is stored in ThreadSummary's fields under other names. title
						// holds avatarurl, replyCount holds new_pm, summary holds username, url
						// holds title, author holds the message body and date holds pm_timestamp.
						// The reply and forward code relies on this mapping.
						ThreadSummary thread = new ThreadSummary();

						if(pm.has("avatarurl")) {
							thread.title = pm.getString("avatarurl");
						}

						thread.replyCount = pm.optInt("new_pm", 0);

						thread.id = pm.optInt("id");
						thread.summary = pm.optString("username");
						thread.url = pm.optString("title");
						thread.author = pm.optString("message");
						thread.date = pm.optString("pm_timestamp");

						adapter.add(thread);
						
						if(whichTab == 0)
							inboxCache.add(thread);
						else
							sentCache.add(thread);
					}
				}
				if(numPages > 1) {
					VisibilityFlag vis = new VisibilityFlag();
					vis.visible = true;
					adapter.add(vis);
					if(whichTab == 0)
						inboxCache.add(vis);
					else
						sentCache.add(vis);
				}
			} else {
				AlertDialog ad = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.error))
				.setPositiveButton(R.string.ok, null)
				.setMessage(json.getString("message"))
				.show();
			}
		} catch (Exception e) {
			// The failing URL and the raw response are attached to the crash report before the
			// exception is sent.
			org.acra.ACRA.getErrorReporter().putCustomData("REQUEST_URL", application.getForumInfo().get("forumURL") + "/forumrunner/request.php");
			org.acra.ACRA.getErrorReporter().putCustomData("BADJSON", response);
			org.acra.ACRA.getErrorReporter().handleException(e);

			AlertDialog ad = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.error))
			.setPositiveButton(R.string.ok, null)
			.setMessage(getString(R.string.parseerror))
			.show();
			
			e.printStackTrace();
		}
		
		list.setSelection(0);
		
		// dismissDialog throws when dialog 1 was never shown, for example after a delete refresh,
		// so the exception is caught and only logged.
		try {
			dismissDialog(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the editor's success extra is checked, whatever the request code. A successful send
	 * rebuilds the list and fetches the current page again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null) {
			boolean cancelled = data.getBooleanExtra("cancelled", false);
			boolean success = data.getBooleanExtra("success", false);

			if(success) {
				setupList(false);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so that the inflated views use
		// it.
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(savedInstanceState);
		application = (ForumRunnerApplication)getApplicationContext();

		boolean load = false;
		if(savedInstanceState != null) {
			inboxCache = (ArrayList)savedInstanceState.getSerializable("inboxCache");
			sentCache = (ArrayList)savedInstanceState.getSerializable("sentCache");
			currentPage = savedInstanceState.getInt("currentPage");
			numPages = savedInstanceState.getInt("numPages");
			totalPMs = savedInstanceState.getInt("totalPMs");
			whichTab = savedInstanceState.getInt("whichTab");
			savedInboxPage = savedInstanceState.getInt("savedInboxPage");
			savedInboxTotalPMs = savedInstanceState.getInt("savedInboxTotalPMs");
			savedSentPage = savedInstanceState.getInt("savedSentPage");
			savedSentTotalPMs = savedInstanceState.getInt("savedSentTotalPMs");
			inboxLoading = savedInstanceState.getBoolean("inboxLoading", false);
			sentLoading =savedInstanceState.getBoolean("sentLoading", false);
			load = true;
		} else
			currentPage = savedInboxPage = savedSentPage = 1;
		
		setContentView(R.layout.pmlist);
		// A nav bar color from the preferences must be a string that Color.parseColor accepts.
		if(AppPrefs.getInstance(application).getNavBarColor() != null)
			((RelativeLayout)findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(application).getNavBarColor()));
		((RelativeLayout)findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title_left)).setText(getString(R.string.privatemessages));

		setupList(load);
		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean retcode = true;
		// While the app is locked, every context action shows the unlock dialog instead.
		if(AppConfig.isLocked) {
			application.showUnlockDialog(this, true);
			return true;
		}
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// Only message rows get a context menu (onCreateContextMenu), so the row is a message.
		ThreadSummary pm = (ThreadSummary)adapter.getItem(info.position);
		Intent i;
		switch(item.getItemId()) {
		case R.id.delete:
			deletePm(pm);
			break;
		case R.id.reply:
			i = new Intent(this, EditorActivity.class);
			i.putExtra("pmID", pm.id);
			// The reply quotes the sender and body, for example summary "bob" and author "hi" give
			// [QUOTE="bob"]hi[/QUOTE] followed by two newlines. The original sender becomes the
			// recipient.
			i.putExtra("body", String.format("[QUOTE=\"%s\"]%s[/QUOTE]\n\n", pm.summary, pm.author));
			i.putExtra("title", String.format("Re: %s", pm.url));
			i.putExtra("editorType", 2);
			i.putExtra("recipients", pm.summary);

			startActivityForResult(i, 2);
			break;
		// A forward copies the body unquoted and sets no recipients.
		case R.id.forward:
			i = new Intent(this, EditorActivity.class);
			i.putExtra("pmID", pm.id);
			i.putExtra("body", pm.author);
			i.putExtra("title", String.format("Fwd: %s", pm.url));
			i.putExtra("editorType", 2);

			startActivityForResult(i, 2);
			break;
		default:
			retcode = super.onContextItemSelected(item);
			break;
		}
		
		return retcode;
	}

	/** Deletes the message of this row; PMRefreshHandler shows a refusal and fetches the page again. */
	public final void deletePm(ThreadSummary pm) {
		PMRefreshHandler handler = new PMRefreshHandler(this);

		request = new HttpRequestTask(handler, application.cookieStore);

		request.addParam("cmd", "delete_pm");
		request.addParam("pm", String.valueOf(pm.id));

		request.post(application.getForumInfo().get("forumURL") + "/forumrunner/request.php");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Tab and pager rows are not messages and get no menu
		if(!(adapter.getItem(((AdapterView.AdapterContextMenuInfo)menuInfo).position) instanceof ThreadSummary))
			return;

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.pmcontext, menu);
		menu.setHeaderTitle(R.string.privatemessage);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case 1:
			ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage(getString(R.string.loading));
			pDialog.setOnCancelListener(new PMCancelListener(this));
			dialog = pDialog;
			break;
		case 2:
			dialog = new PageJumpDialog(this, numPages, new PMPageSelectListener(this));
			break;
		case 3:
			dialog = new LoginDialog(this);
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.pm, menu);

		return true;
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				Log.d("FR", ScrollableTabActivity.currentTabLabel);
				if(!ScrollableTabActivity.currentTabLabel.equals("messages"))
				{
					Intent i = new Intent(ForumRunnerApplication.ACTION_GOTO_TAB);
					i.putExtra("tab", 0);
					sendBroadcast(i);
					return true;
				}	
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retcode = true;
		Intent i;
		switch(item.getItemId()) {
		case R.id.refresh:
			// Refresh discards the adapter and fetches currentPage again.
			setupList(false);
			break;
		case R.id.newpm:
			if(AppConfig.isLocked) {
				application.showUnlockDialog(this, true);
				return true;
			}
			i = new Intent(this, EditorActivity.class);
			i.putExtra("editorType", 2);

			startActivityForResult(i, 2);
			break;
		case R.id.logout:
			// The login dialog is removed before it is shown, so each logout opens a newly built
			// dialog rather than a cached one.
			removeDialog(3);
			showDialog(3);
			
			break;
		default:
			retcode = false;
		}
		
		return retcode;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu opens, so Logout appears only while logged in.
		menu.findItem(R.id.logout).setVisible(AppPrefs.getInstance(application).isLoggedIn());
		return true;
	}
}
