/*
 * Lists the user's subscribed threads on tab 0 and favorite forums on tab 1, in one ListView whose
 * rows come from ForumItemAdapter. Each tab keeps a cache list that mirrors the adapter's rows
 * item for item, so the rows survive in the saved instance state and setupList can rebuild them
 * without a request. reloadData trims the rows back to the tab toggle row and posts a request to
 * the forum's request.php. handleResponse parses the JSON reply into thread, header, flag and
 * forum rows, appending each to both the adapter and the cache. Page changes, unfavoriting and the
 * refresh menu item reload through reloadData or refresh.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.adapter.ForumItemAdapter;
import net.dradebex.android.forumrunner.dialogs.LoginDialog;
import net.dradebex.android.forumrunner.dialogs.PageJumpDialog;
import net.dradebex.android.forumrunner.model.ForumDetails;
import net.dradebex.android.forumrunner.model.NameSize;
import net.dradebex.android.forumrunner.model.TextValue;
import net.dradebex.android.forumrunner.model.ThreadInfo;
import net.dradebex.android.forumrunner.model.ThreadItem;
import net.dradebex.android.forumrunner.model.ToggleSetting;
import net.dradebex.android.forumrunner.model.VisibilityFlag;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.dragdrop.DragNDropListView;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;
import net.dradebex.android.forumrunner.utils.tab.ScrollableTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribedActivity extends Activity {

	/**
	 * The most recent request posted; each reload or unsubscribe replaces it.
	 */
	HttpRequestTask request;

	/**
	 * Set in onCreate; the other methods here read it, so none of them may run before onCreate.
	 */
	static volatile ForumRunnerApplication app;

	ForumItemAdapter adapter;

	/**
	 * Page of the subscription list, counted from 1; onCreate starts it at 1 on a fresh launch.
	 */
	int currentPage;

	/**
	 * Page count computed in handleResponse from total_threads and the itemsPerPage setting.
	 */
	int numPages;
	
	/**
	 * 0 shows subscribed threads, 1 shows favorite forums; the value picks the cache, the request
	 * and the context menu.
	 */
	int whichTab = 0;
	
	private int totalSubs;

	/**
	 * Rows of tab 0 in adapter order, saved to and restored from the instance state bundle; it
	 * must stay in step with the adapter while whichTab is 0.
	 */
	ArrayList dataCache = new ArrayList();
	boolean threadsTabLoaded = false;
	
	/**
	 * Rows of tab 1, kept in step with the adapter in the same way.
	 */
	ArrayList forumsCache = new ArrayList();
	boolean forumsTabLoaded = false;
	
	/**
	 * Set by reloadOnReturn and consumed by onResume, which refreshes once and clears it.
	 */
	boolean needsRefresh = false;

	/**
	 * Builds one thread row from a JSON thread object. Missing fields take the opt defaults: empty
	 * strings, 0, false, and "0" for total_posts. An exception is logged and the partly filled
	 * item is still returned.
	 */
	private static ThreadItem parseThread(JSONObject object) {
		ThreadItem item = new ThreadItem();
		try {
			if (object.has("avatarurl")) {
				item.avatarUrl = object.getString("avatarurl");
			}
			if (object.optBoolean("attach", false)) {
				item.hasAttachment = true;
			}
			if (object.optBoolean("poll", false)) {
				item.hasPoll = true;
			}
			item.hasNewPosts = ForumRunnerApplication.isTruthy(object
                    .opt("new_posts"));
			if (object.optInt("announcement", 0) == 1) {
				item.isAnnouncement = true;
			}
			item.threadId = object.optInt("thread_id");
			item.username = object.optString("post_username");
			item.lastPostTime = object.optString("post_lastposttime");
			item.threadTitle = object.optString("thread_title");
			item.preview = object.optString("thread_preview");
			item.forumTitle = object.optString("forum_title");
			item.totalPosts = object.optString("total_posts", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * With cache true, the rows come from the current tab's cache list and no request is made.
	 * With cache false, the list starts over, gets a toggle row when the server version is
	 * supported, and loads data. A new adapter is built either way, so the ListView is rebound
	 * each time.
	 */
	private void setupList(boolean cache) {
	    adapter = new ForumItemAdapter(this, new TabSwitchListener(this));
	    if (cache) {
	        switch(whichTab) {
	            case 0:
			        for (Object o: dataCache) {
			            adapter.addItem(o);
			        }
	                // Only tab 0 pages, so only that tab restores the page numbers into the
	                // adapter.
	                adapter.currentPage = currentPage;
	                adapter.pageCount = numPages;
	                break;
	            case 1:
			        for (Object o: forumsCache) {
			            adapter.addItem(o);
			        }
			        break;
	        }
	    }
		final ListView list = (ListView) findViewById(R.id.list);
		
		// Drag and drop listeners are set only when the layout supplies a DragNDropListView.
		if (list instanceof DragNDropListView) {
		    ((DragNDropListView)list).setDropListener(new SubscribedDropListener(this));
		    ((DragNDropListView)list).setDragListener(new SubscribedDragListener(this));
		}		
		list.setAdapter(adapter);
		registerForContextMenu(list);
		list.setOnItemClickListener(new SubscribedItemClickListener(this));

		if (!cache) {
		    if (app.isVersionSupported("1.7.0", "1.3.0", "1.1.0", "1.1.0", "1.0.0")) {
		        // The toggle row goes first and is recorded in the cache; reloadData keeps every
		        // row up to it, so it survives later reloads.
		        ToggleSetting toggle = new ToggleSetting();
		        // count carries the selected tab index.
		        toggle.count = whichTab;
		        adapter.addItem(toggle);
	            switch(whichTab) {
		            case 0:
				        dataCache.add(toggle);
		                threadsTabLoaded = true;
		                break;
		            case 1:
				        forumsCache.add(toggle);
				        forumsTabLoaded = true;
				        break;
	            }
		    }
	        reloadData();
		}
	}

	/**
	 * Clears the adapter and the current tab's cache, including the toggle row, then rebuilds from
	 * scratch through setupList(false).
	 */
	final void refresh() {
		adapter.clear();
        switch(whichTab) {
            case 0:
		        dataCache.clear();
                break;
            case 1:
		        forumsCache.clear();
		        break;
        }
		setupList(false);
	}

	/**
	 * Called before a thread with new posts is opened: the list reloads on return, since that
	 * thread has then been read.
	 */
	final void reloadOnReturn() {
		needsRefresh = true;
	}
	
	/**
	 * Returns the selected tab's cache; any whichTab other than 1 falls back to dataCache.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList getCurrentList() {
	    ArrayList cache;
	    switch(whichTab) {
	        case 0:
	            cache = dataCache;
	            break;
	        case 1:
	            cache = forumsCache;
	            break;
            default:
                cache = dataCache;
                break;
	    }
	    return cache;
	}
	
	/**
	 * Starts a load for the current tab. It first drops rows from the end, in the adapter and the
	 * cache alike, until the last row is the toggle row. For example, [toggle, flag, header,
	 * thread, flag] becomes [toggle], and with no toggle row both lists end up empty. Tab 1 with
	 * no favorite forums gets a placeholder row and no request.
	 */
	@SuppressWarnings("unchecked")
	final void reloadData() {
	    // Clean up the old data
	    while(adapter.getCount() > 0 && !(adapter.getItem(adapter.getCount() - 1) instanceof ToggleSetting)) {
	        adapter.removeLast();
	    }
	    while(getCurrentList().size() > 0 && !(getCurrentList().get(getCurrentList().size() - 1) instanceof ToggleSetting)) {
            getCurrentList().remove(getCurrentList().size() - 1);
	    }
	    
		SubscribedMessageHandler handler = new SubscribedMessageHandler(this);

		if (whichTab == 1 && app.accountStore.getFavoriteItems(AppPrefs.getInstance(app).getForumId()).size() == 0) {
		    TextValue no = new TextValue();
		    no.text = getString(R.string.nofavoriteforums);
		    adapter.addItem(no);
		    forumsCache.add(no);
		} else {
	        request = new HttpRequestTask(handler, app.cookieStore);
	        switch(whichTab) {
	            case 0:
	                request.addParam("cmd", "get_subscriptions");
	                request.addParam("page", Integer.toString(currentPage));
	                request.addParam("perpage", ForumRunnerApplication.prefs.getString("itemsPerPage", "10"));
	                request.addParam("previewtype", ForumRunnerApplication.prefs.getString("previewType", "2"));
	                break;
	            case 1:
	                ArrayList<ForumDetails> forums = app.accountStore.getFavoriteItems(AppPrefs.getInstance(app).getForumId());
	                
	                // Favorite forum ids are joined by commas: ids 4 and 9 give "4,9".
	                String forumids = "";
	                for (int i = 0; i < forums.size(); i++) {
	                    if (i > 0) {
	                        forumids += ",";
	                    }
	                    forumids += forums.get(i).subforumId;
	                }
	                
	                request.addParam("cmd", "get_forum_data");
	                request.addParam("forumids", forumids);
	                break;
	        }
		    // The loading dialog is shown before posting, and handleResponse dismisses it once a
		    // reply has been handled.
		    showDialog(1);
		    request.post(app.getForumInfo().get("forumURL")
		            + "/forumrunner/request.php");
		}
	}

	/**
	 * id 0 goes to the first page, 1 back one page, 2 forward one, 3 to the last, and 4 opens the
	 * page jump dialog. Only an actual page change reloads: on page 3 of 3, id 2 or 3 does
	 * nothing.
	 */
	public final void changePage(int id) {
		boolean reload = false;

		switch (id) {
		case 0:
			if (currentPage != 1) {
				currentPage = 1;
				reload = true;
			}
			break;
		case 1:
			if (currentPage > 1) {
				currentPage--;
				reload = true;
			}
			break;
		case 2:
			if (currentPage < numPages) {
				currentPage++;
				reload = true;
			}
			break;
		case 3:
			if (currentPage != numPages) {
				currentPage = numPages;
				reload = true;
			}
			break;
		case 4:
			showDialog(2);
			break;
		}

		if (reload) {
			reloadData();
		}
	}

	/**
	 * Parses a reply to the request built in reloadData for the current tab. Notice counts are
	 * stored before success is checked. Rows are appended after those reloadData left, in both the
	 * adapter and the cache. Any parse failure is reported through ACRA with the URL and the raw
	 * text and shown as an error; the loading dialog is dismissed in every case.
	 */
	public final void handleResponse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
            if (AppPrefs.getInstance(app).isLoggedIn()) {
                // Notice counts are stored through these setters whenever isLoggedIn is true.
                AppPrefs.getInstance(app).setUnreadMessages(String.valueOf(json.optInt("pm_notices", 0)));
                AppPrefs.getInstance(app).setUnreadSubscriptions(String.valueOf(json.optInt("sub_notices", 0)));
            }
			if (json.getBoolean("success")) {
                switch(whichTab) {
                    case 0:
					    totalSubs = json.getJSONObject("data").optInt("total_threads");

					    // Pages are rounded up: 25 threads at 10 per page give ceil(2.5) = 3. A
					    // non-numeric itemsPerPage throws here and lands in the catch below.
					    numPages = (int) Math.ceil((double) totalSubs
                                / (double) Integer.valueOf(
                                        ForumRunnerApplication.prefs.getString("itemsPerPage",
                                                "10")).intValue());
					    adapter.currentPage = currentPage;
					    adapter.pageCount = numPages;

					    // With more than one page, the thread rows sit between a hidden flag row
					    // and a visible flag row.
					    if (numPages > 1) {
						    VisibilityFlag flag = new VisibilityFlag();
						    flag.visible = false;
						    adapter.addItem(flag);
	                        dataCache.add(flag);
					    }

					    if (json.getJSONObject("data").has("threads")) {
    						// lastForum starts from the forum of the last thread row already in
    						// dataCache, or stays null if there is none.
    						String lastForum = null;
	                        for (int i = 0; i < dataCache.size(); i++) {
	                            Object o = dataCache.get(i);
	                            if (o instanceof ThreadItem) {
	                                lastForum = ((ThreadItem)o).forumTitle;
	                            }
	                        }
						    JSONArray threads = json.getJSONObject("data").getJSONArray("threads");
						    for (int i = 0; i < threads.length(); i++) {
						        ThreadItem item = parseThread(threads.getJSONObject(i));
						        // A forum header row is added whenever the forum differs from the
						        // previous thread's. Forums A, A, B give header A, two threads,
						        // header B, one thread. forumTitle comes from optString, so it is
						        // not null here.
						        if (!item.forumTitle.equals(lastForum)) {
						            NameSize size = new NameSize();
						            size.name = item.forumTitle;
						            adapter.addItem(size);
                                    dataCache.add(size);
						            lastForum = item.forumTitle;
						        }
						        adapter.addItem(item);
						        dataCache.add(item);
						    }
					    }

					    if (numPages > 1) {
						    VisibilityFlag flag = new VisibilityFlag();
						    flag.visible = true;
						    adapter.addItem(flag);
	                        dataCache.add(flag);
					    }
					    
					    // A total_threads of 0, or a missing one, adds the no-subscriptions row.
					    if (totalSubs == 0) {
	                        TextValue no = new TextValue();
	                        no.text = getString(R.string.nosubscriptions);
	                        adapter.addItem(no);
	                        dataCache.add(no);
					    }
                        break;
                    case 1:
					    if (json.getJSONObject("data").has("forums")) {
						    JSONArray threads = json.getJSONObject("data").getJSONArray("forums");
						    for (int i = 0; i < threads.length(); i++) {
						         JSONObject forumObject = threads.getJSONObject(i);
						         // ThreadInfo fields are reused: count holds the forum id, title
						         // holds its name, and sticky holds the new flag.
						         ThreadInfo info = new ThreadInfo();
						         info.count = forumObject.getInt("id");
						         info.title = forumObject.getString("name");
						         info.sticky = forumObject.optBoolean("new", false);
						         adapter.addItem(info);
						         forumsCache.add(info);
						    }
					    }
                        break;
					}
			} else {
				// The server refused the request: its message is shown and no rows are added.
				new AlertDialog.Builder(this).setTitle(
						getString(R.string.error)).setPositiveButton(
						R.string.ok, null)
						.setMessage(json.getString("message")).show();
			}
		} catch (Exception e) {
			org.acra.ACRA.getErrorReporter().putCustomData("REQUEST_URL",
					app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
			org.acra.ACRA.getErrorReporter().putCustomData("BADJSON", jsonString);
			org.acra.ACRA.getErrorReporter().handleException(e);
			new AlertDialog.Builder(this).setTitle(
					getString(R.string.error)).setPositiveButton(
					R.string.ok, null).setMessage(
					getString(R.string.parseerror)).show();
			e.printStackTrace();
		}

		// dismissDialog throws when dialog 1 was not shown, so that failure is only logged.
		try {
			dismissDialog(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unsubscribe posts an unsubscribe_thread request whose reply goes to ReloadHandler.
	 * Unfavorite removes the forum from the account store for the current forum and reloads the
	 * list at once.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
    		case R.id.unsubscribe:
    		    // Only a thread row can be unsubscribed; on any other row the item does nothing.
    		    if (!(adapter.getItem(info.position) instanceof ThreadItem)) return true;
    		    ThreadItem t = ((ThreadItem) adapter.getItem(info.position));
    		    ReloadHandler handler = new ReloadHandler(this);
    			request = new HttpRequestTask(handler, app.cookieStore);
                request.addParam("cmd", "unsubscribe_thread");
                request.addParam("threadid", String.valueOf(t.threadId));
                request.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
    			return true;
    		case R.id.unfavorite:
                // Only a favorite forum's row can be removed; the tab row and the placeholder cannot.
                if (!(adapter.getItem(info.position) instanceof ThreadInfo)) return true;
                ThreadInfo forum = ((ThreadInfo) adapter.getItem(info.position));
                app.accountStore.removeFavorite(AppPrefs.getInstance(app).getForumId(), forum.count, false);
    			refresh();
    			return true;
	        default:
	            return super.onContextItemSelected(item);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated views use it.
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(savedInstanceState);

		boolean cache;

		app = (ForumRunnerApplication) getApplicationContext();
		
        // A saved state restores both caches, the page numbers and the tab, and the list is
        // rebuilt from them without a request. A fresh start loads page 1 from the server.
        if (savedInstanceState != null) {
            cache = true;
            dataCache = (ArrayList) savedInstanceState.getSerializable("dataCache");
            forumsCache = (ArrayList) savedInstanceState.getSerializable("forumsCache");
	        currentPage = savedInstanceState.getInt("currentPage");
	        numPages = savedInstanceState.getInt("numPages");
	        totalSubs = savedInstanceState.getInt("totalSubs");
	        whichTab = savedInstanceState.getInt("whichTab");
	        threadsTabLoaded = savedInstanceState.getBoolean("threadsTabLoaded");
	        forumsTabLoaded = savedInstanceState.getBoolean("forumsTabLoaded");
        } else {
        	currentPage = 1;
        	cache = false;
        }

		setContentView(R.layout.sublist);

		// Color.parseColor throws on a malformed string, so a stored colour must be valid.
		if (AppPrefs.getInstance(app)
				.getNavBarColor() != null) {
			((RelativeLayout) findViewById(R.id.title_container))
					.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
		}
		((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_left)).setText(getString(R.string.Subscriptions));

        setupList(cache);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
        // Each tab inflates its own context menu and header title.
        switch(whichTab) {
        case 0:
		    getMenuInflater().inflate(R.menu.subscriptioncontext, menu);
		    menu.setHeaderTitle(R.string.subscription);
            break;
        case 1:
            getMenuInflater().inflate(R.menu.subscriptionforumcontext, menu);
            menu.setHeaderTitle(R.string.Favorites);
            break;
        }
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		ProgressDialog loadingDialog;

		// Dialog ids: 1 is the loading dialog shown by reloadData, 2 is the page jump dialog from
		// changePage(4), and 3 is the login dialog from the logout menu item. Any other id returns
		// null.
		switch (id) {
		case 1:
			loadingDialog = new ProgressDialog(this);
			dialog = loadingDialog;
			loadingDialog.setMessage(getString(R.string.loading));
			loadingDialog.setOnCancelListener(
					new CancelTaskListener(this));
			break;
		case 2:
			dialog = new PageJumpDialog(this, numPages,
					new PageChangeListener(this));
			break;
		case 3:
			dialog = new LoginDialog(this);
			break;
		default:
			dialog = null;
		}

		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.subscribed, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Outside the subscribed tab, back switches to the first tab
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !ScrollableTabActivity.currentTabLabel.equals("subscribed")) {
			Intent intent = new Intent(
	    			ForumRunnerApplication.ACTION_GOTO_TAB);
	    	intent.putExtra("tab", 0);
	    	sendBroadcast(intent);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.logout:
			// removeDialog first discards any managed login dialog kept from an earlier showing,
			// so a new one is built each time.
			removeDialog(3);
			showDialog(3);
			return true;
        case R.id.refresh:
            refresh();
            return true;
		}
		
		return false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Logout is offered only while logged in.
		menu.findItem(R.id.logout).setVisible(AppPrefs.getInstance(app).isLoggedIn());
		return true;
	}
	
	@Override
	public void onResume() {
		// The flag is cleared before refreshing, so one reloadOnReturn call causes one refresh.
		if (needsRefresh) {
			needsRefresh = false;
			refresh();
		}
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones onCreate reads back.
		outState.putInt("currentPage", currentPage);
		outState.putInt("numPages", numPages);
		outState.putInt("totalSubs", totalSubs);
		outState.putInt("whichTab", whichTab);
		outState.putSerializable("dataCache", dataCache);
		outState.putSerializable("forumsCache", forumsCache);
		outState.putBoolean("threadsTabLoaded", threadsTabLoaded);
		outState.putBoolean("forumsTabLoaded", forumsTabLoaded);
		super.onSaveInstanceState(outState);
	}
}
