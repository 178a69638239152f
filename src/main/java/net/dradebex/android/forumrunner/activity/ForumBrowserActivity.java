/*
 * Shows one screen of a forum client: a forum's subforums and threads, the results of a search, or
 * one of three tabbed new-content searches, all fetched as JSON from the forum's
 * forumrunner/request.php endpoint. onCreate restores or sets up state and calls handleIntent.
 * That calls setupList, which builds a fresh adapter and then either shows the top cached
 * ForumPageState or calls fetchPage to post an HttpRequestTask. handleResponse turns a reply into
 * rows in the adapter and in the per-tab lists. saveState pushes page snapshots onto dataCache and
 * Back pops them through restoreCache. loadNextPage strips the trailing rows and advances
 * currentPage before fetching again.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.adapter.ForumListAdapter;
import net.dradebex.android.forumrunner.dialogs.LoginDialog;
import net.dradebex.android.forumrunner.model.FlagSet;
import net.dradebex.android.forumrunner.model.LoginCredentials;
import net.dradebex.android.forumrunner.model.NameSize;
import net.dradebex.android.forumrunner.model.OptionFlags;
import net.dradebex.android.forumrunner.model.SettingsMap;
import net.dradebex.android.forumrunner.model.TextSetting;
import net.dradebex.android.forumrunner.model.ThreadInfo;
import net.dradebex.android.forumrunner.model.ThreadItem;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;
import net.dradebex.android.forumrunner.utils.tab.ScrollableTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity state lives in plain fields that the listener and handler classes share with it; the
 * tab lists and criteria maps are also stored by reference inside cached ForumPageState snapshots.
 */
public class ForumBrowserActivity extends Activity {

    /**
     * NEW_THREAD is an activity request code. LOGIN_DIALOG and PASSWORD_DIALOG are dialog ids, with
     * 1 taken by the progress dialog, so sharing the value 2 does not collide.
     */
    final static int NEW_THREAD = 2;
    final static int LOGIN_DIALOG = 2;
    final static int PASSWORD_DIALOG = 3;

    /**
     * Page types. FAKE_FORUM is the tabbed new-content view.
     */
    final static int NORMAL_FORUM = 0;
    final static int FAKE_FORUM = 1;
    /**
     * Set by handleIntent when the activity receives a system search intent.
     */
    final static int SEARCH_FORUM = 2;

    /**
     * Pages are 1-based, and page 1 is the only page for which handleResponse adds the forum rows
     * and the section title rows.
     */
    final static int START_PAGE = 1;

    // Tabs within a normal forum page
    final static int TABS_THREADS = 0;
    /**
     * TABS_THREADS, TABS_STICKIES and TABS_ANNOUNCEMENTS equal 0, 1 and 2, the same values
     * handleResponse stores in the count of its three FlagSet tab rows.
     */
    final static int TABS_STICKIES = 1;
    final static int TABS_ANNOUNCEMENTS = 2;

    // Tabs of the search based pages
    final static int TABS_CURRENT_FORUM = 100;
    /**
     * These values are kept in whichTab and in OptionFlags.count, and they select the list, saved
     * page and criteria map of each new-content tab.
     */
    final static int TABS_NEW_THREADS = 101;
    final static int TABS_PARTICIPATED = 102;

    /**
     * Static and reassigned by every onCreate, so the static helpers and the nested receiver can
     * reach the application object.
     */
    static volatile ForumRunnerApplication app;

    int pageType = NORMAL_FORUM;
    int forumId;
    String forumName;
    /**
     * exitOnBack, exitOnBackIfTop and forumOnTab only change how onKeyDown handles the Back key.
     */
    private boolean exitOnBack;
    private boolean exitOnBackIfTop;
    private boolean forumOnTab;
    int whichTab;
    /**
     * currentPage is sent as the "page" parameter. previousPage, when above 0, multiplies the
     * "perpage" size in fetchPage.
     */
    int currentPage = START_PAGE;
    int previousPage;
    ForumListAdapter adapter = null;
    boolean canPost;
    private boolean canAttach;
    private String prefixes;
    private boolean prefixRequired;
    /**
     * When set, fetchPage asks for the forum index instead of a single forum id.
     */
    boolean isIndex;
    /**
     * A forum password, sent with the next get_forum request and then cleared, so each password is
     * used once.
     */
    String password = null;
    /**
     * Last page reached in each new-content tab, updated by loadNextPage and by handleResponse.
     */
    int savedParticipatedPage;
    int savedLastVisitPage;
    int savedLastDaysPage;
    /**
     * Set true when setupList stores the tab's header row in that tab's list.
     */
    boolean participatedLoaded;
    boolean lastVisitLoaded;
    boolean lastDaysLoaded;
    /**
     * Request parameters for search pages; its version field holds the searchid of the last reply.
     */
    SettingsMap searchCriteria;
    /**
     * Stack of ForumPageState snapshots; the last element is the top, which restoreCache pops.
     */
    ArrayList dataCache;
    /**
     * Rows of a normal forum's threads, stickies and announcements tabs. Only the shown tab's rows
     * are also in the adapter.
     */
    ArrayList threadItems;
    ArrayList stickyItems;
    ArrayList announcementItems;
    /**
     * Row lists of the three new-content tabs, including the header row that setupList adds.
     */
    ArrayList lastDaysData;
    ArrayList lastVisitData;
    ArrayList participatedData;
    /**
     * Per-tab criteria maps; handleResponse writes each tab's searchid into its version for later
     * pages.
     */
    private SettingsMap lastDaysSearchCriteria;
    private SettingsMap lastVisitSearchCriteria;
    private SettingsMap participatedSearchCriteria;

    /**
     * Registered in onResume and unregistered in onPause, so the broadcasts only reach a resumed
     * activity.
     */
    private MessageReceiver messageReceiver;

    /**
     * Builds a ThreadItem from one thread object. Missing numeric fields become 0, missing strings
     * become "" (total_posts becomes "0"), and any exception is printed while the partly filled
     * item is still returned.
     */
    private static ThreadItem parseThread(JSONObject thread) {
        ThreadItem t = new ThreadItem();

        try {
            if (thread.has("avatarurl")) {
                t.avatarUrl = thread.getString("avatarurl");
            }
            if (thread.optBoolean("attach", false))
                t.hasAttachment = true;
            if (thread.optBoolean("poll", false))
                t.hasPoll = true;
            t.hasNewPosts = ForumRunnerApplication.isTruthy(thread.opt("new_posts"));
            // Only a numeric value of 1 marks an announcement; other values leave the flag false.
            if (thread.optInt("announcement", 0) == 1)
                t.isAnnouncement = true;
            t.threadId = thread.optInt("thread_id");
            t.postId = thread.optInt("post_id");
            t.username = thread.optString("post_username");
            t.lastPostTime = thread.optString("post_lastposttime");
            t.threadTitle = thread.optString("thread_title");
            t.preview = thread.optString("thread_preview");
            t.forumTitle = thread.optString("forum_title");
            t.prefix = thread.optString("prefix");
            t.totalPosts = thread.optString("total_posts", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views use it.
        setTheme(ThemeUtil.getThemeStyle());
        super.onCreate(savedInstanceState);
        app = (ForumRunnerApplication) getApplicationContext();
        // On a configuration change this is the snapshot that onRetainNonConfigurationInstance
        // returned, that is, saveState(true) of the page shown at the time.
        ForumPageState previous = (ForumPageState)getLastNonConfigurationInstance();
        
        setContentView(R.layout.forumlist);

        // The intent extras come first; in the restored branch the bundle overwrites pageType and
        // canPost.
        pageType = getIntent().getIntExtra("pageType", NORMAL_FORUM);
        forumId = getIntent().getIntExtra("forumID", -1);
        forumName = getIntent().getStringExtra("forumName");
        canPost = getIntent().getBooleanExtra("canPost", false);

        if (savedInstanceState != null) {
            dataCache = (ArrayList) savedInstanceState.getSerializable("dataCache");
            lastDaysData = (ArrayList) savedInstanceState.getSerializable("lastDaysData");
            lastVisitData = (ArrayList) savedInstanceState.getSerializable("lastVisitData");
            participatedData = (ArrayList) savedInstanceState.getSerializable("participatedData");
            pageType = savedInstanceState.getInt("pageType");
            canPost = savedInstanceState.getBoolean("canPost");
            canAttach = savedInstanceState.getBoolean("canAttach");
            whichTab = savedInstanceState.getInt("whichTab");
            forumOnTab = savedInstanceState.getBoolean("forumOnTab");
            searchCriteria = (SettingsMap) savedInstanceState.getSerializable("searchCriteria");
            exitOnBack = savedInstanceState.getBoolean("exitOnBack", false);
            exitOnBackIfTop = savedInstanceState.getBoolean("exitOnBackIfTop", false);
            currentPage = savedInstanceState.getInt("currentPage");
            isIndex = savedInstanceState.getBoolean("isIndex");
            savedLastDaysPage = savedInstanceState.getInt("savedLastDaysPage");
            savedLastVisitPage = savedInstanceState.getInt("savedLastVisitPage");
            savedParticipatedPage = savedInstanceState.getInt("savedParticipatedPage");
            lastDaysSearchCriteria = (SettingsMap) savedInstanceState.getSerializable("lastDaysSearchCriteria");
            lastVisitSearchCriteria = (SettingsMap) savedInstanceState.getSerializable("lastVisitSearchCriteria");
            participatedSearchCriteria = (SettingsMap) savedInstanceState.getSerializable("participatedSearchCriteria");
            // The retained snapshot is pushed on top of the restored stack, so setupList(true)
            // pops it in restoreCache and shows the same page again without a network request.
            if(previous != null)
            	dataCache.add(previous);
        } else {
	        // Fresh start: flags come from the intent, and every list, criteria map and saved tab
	        // page starts empty or at page 1.
	        exitOnBack = getIntent().getBooleanExtra("exitOnBack", false);
            exitOnBackIfTop = getIntent().getBooleanExtra("exitOnBackIfTop", false);
            forumOnTab = getIntent().getBooleanExtra("forumOnTab", false);
            isIndex = getIntent().getBooleanExtra("index", false);
            currentPage = START_PAGE;
            if (getIntent().hasExtra("searchCriteria")) {
            	searchCriteria = (SettingsMap) getIntent().getSerializableExtra("searchCriteria");
            } else {
                searchCriteria = new SettingsMap();
            }
            lastDaysData = new ArrayList();
            lastVisitData = new ArrayList();
            participatedData = new ArrayList();
            lastDaysSearchCriteria = new SettingsMap();
            lastVisitSearchCriteria = new SettingsMap();
            participatedSearchCriteria = new SettingsMap();
            savedLastDaysPage = savedLastVisitPage = savedParticipatedPage = START_PAGE;
            dataCache = new ArrayList();
            // A tabbed new-content page opens on the current-forum tab. Other page types keep
            // whichTab at 0, the threads tab.
            if (pageType == FAKE_FORUM) {
                whichTab = TABS_CURRENT_FORUM;
            }
        }
        // rotate is true exactly when a saved bundle exists, which makes setupList restore from
        // the cache instead of fetching.
        handleIntent(getIntent(), true, (savedInstanceState != null));
    }

    /**
     * A search intent replaces the criteria and turns the page into SEARCH_FORUM. Any other intent
     * rebuilds the list only on the first call from onCreate, so a later non-search intent from
     * onNewIntent changes nothing.
     */
    private void handleIntent(Intent intent, boolean firstTime, boolean rotate) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
            // appData is the bundle built in onSearchRequested. A positive forum id limits the
            // search to that forum, while -1 for the main forum leaves it unlimited.
            forumId = appData.getInt("forumID");
            searchCriteria = new SettingsMap();
            searchCriteria.values.put("query", intent.getStringExtra(SearchManager.QUERY));
            if (forumId > 0)
                searchCriteria.values.put("forumid", String.valueOf(forumId));
            // Only the presence of the setting key matters; any value turns on title-only search.
            if (AppConfig.settingsMap.get("FR_SEARCH_TITLEONLY_DEFAULT") != null) {
                searchCriteria.values.put("titleonly", "1");
            }
            
            // cmd goes into the same map because fetchPage sends every entry of it as a request
            // parameter.
            searchCriteria.values.put("cmd", "search");
            pageType = SEARCH_FORUM;
            forumName = getResources().getString(R.string.searchresults);
            currentPage = START_PAGE;
            setupList(rotate);
        } else if (firstTime) {
            setupList(rotate);
        }
    }

    /**
     * Each call makes a new adapter and new normal-forum lists, so rows shown before are dropped.
     * It then restores from the cache or fetches, depending on rotate.
     */
    final void setupList(boolean rotate) {
        adapter = new ForumListAdapter(this, new ForumBrowserTabListener(this), new ForumBrowserFilterListener(this));

        threadItems = new ArrayList();
        stickyItems = new ArrayList();
		announcementItems = new ArrayList();


        if (rotate) {
            restoreCache();
        } else {
            // The stored nav bar colour must be a string that Color.parseColor accepts, such as
            // #RRGGBB, or parseColor throws.
            if (AppPrefs.getInstance(app).getNavBarColor() != null) {
                ((RelativeLayout) findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
            }
            if (forumName != null && forumName.length() > 0) {
                ((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_left)).setText(forumName);
            } else {
                ((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.GONE);
            }
        }

        final ListView l = (ListView) findViewById(R.id.list);

        ((TextView) findViewById(R.id.novisiblethreads)).setText("");
        // The login and register row appears only on a normal forum page while logged out.
        if (!AppPrefs.getInstance(app).isLoggedIn() && pageType == NORMAL_FORUM) {
            findViewById(R.id.loginrow).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.login_button)).setOnClickListener(new ForumBrowserLoginClickListener(this));
            ((Button) findViewById(R.id.register_button)).setOnClickListener(new ForumBrowserClickListener(this));
        } else {
            findViewById(R.id.loginrow).setVisibility(View.GONE);
        }

        l.setAdapter(adapter);
        l.setEmptyView(null);
        l.setOnItemClickListener(new ForumBrowserItemClickListener(this));

        if (!rotate) {
            // The tab header row is recorded as the first row of the tab's list
            // and marks the tab as loaded, which is why the phpBB/IPB paging in loadNextPage keeps
            // exactly one row.
            if (pageType == FAKE_FORUM) {
                // Not offered on phpBB
                boolean new_allowed = app.isPhpBB()?false:AppPrefs.getInstance(app).isLoggedIn();
                // When neither option is allowed, as when logged out, no header row is added, and
                // the tab list starts empty.
                boolean owned_allowed = AppPrefs.getInstance(app).isLoggedIn();
                if (new_allowed || owned_allowed) {
                    // selected carries the new-threads permission, hidden the participated
                    // permission, and count the tab that is open.
                    OptionFlags of = new OptionFlags();
                    of.selected = new_allowed;
                    of.hidden = owned_allowed;
                    of.count = whichTab;
                    adapter.addItem(of);

                    // The header row is also stored in the open tab's list, so restoreCache and
                    // the phpBB/IPB paging keep it.
                    switch (whichTab) {
                        case TABS_CURRENT_FORUM:
                            lastDaysData.add(of);
                            lastDaysLoaded = true;
                            break;
                        case TABS_NEW_THREADS:
                            lastVisitData.add(of);
                            lastVisitLoaded = true;
                            break;
                        case TABS_PARTICIPATED:
                            participatedData.add(of);
                            participatedLoaded = true;
                            break;
                    }
                }
            }
            // morePages is false, so the first page is always requested with the full criteria,
            // never by searchid.
            fetchPage(false);
        }
    }

    /**
     * Reloads from page 1 but asks for every page seen so far in one request. For example, with 10
     * items per page after three pages, previousPage is 3 and fetchPage asks for 30 items on page
     * 1. previousPage keeps that value until clearPreviousPage or resetForNewForum sets it to 0.
     */
    final void refreshList() {

        if (pageType == FAKE_FORUM) {
        	// Only a new-content tab's list is emptied here; setupList replaces the normal-forum
        	// lists itself.
        	currentItems().clear();
        }

        previousPage = currentPage;
        currentPage = START_PAGE;
        setupList(false);
    }

    /**
     * Ends the single-page reload that refreshList started, so later pages ask for the normal
     * page size again.
     */
    final void clearPreviousPage() {
        previousPage = 0;
    }

    /**
     * Prepares the page for the forum just chosen, after saveState has cached the old one: fresh
     * lists (the cached state keeps the old ones), an empty list on the threads tab, and the new
     * title.
     */
    final void resetForNewForum() {
        threadItems = new ArrayList();
        stickyItems = new ArrayList();
        announcementItems = new ArrayList();
        adapter.clear();
        whichTab = TABS_THREADS;
        // Setting 0 makes the new forum load with the normal page size, and setting isIndex false
        // makes fetchPage send the forum id.
        previousPage = 0;
        isIndex = false;
        if (forumName != null && forumName.length() > 0) {
            ((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.title_left)).setText(forumName);
        } else {
            ((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.GONE);
        }
    }

    /**
     * Builds one POST for the current page type and tab. morePages is true only when called from
     * loadNextPage, so that search follow-ups can use the stored searchid.
     */
    final void fetchPage(boolean morePages) {

        // Progress dialog 1 stays up until handleResponse or the cancel listener closes it.
        showDialog(1);

        ForumBrowserDataHandler successHandler = new ForumBrowserDataHandler(this);
        // The request is kept in a field and shares the application's cookie store, so the forum
        // session cookies go with it.
        request = new HttpRequestTask(successHandler, app.cookieStore);

        switch (pageType) {
            case NORMAL_FORUM:
                request.addParam("cmd", "get_forum");

                // index takes priority over forumid, and a forum id of -1 or 0 sends neither
                // parameter.
                if (isIndex) {
                    request.addParam("index", "1");
                } else if (forumId > 0) {
                    request.addParam("forumid", Integer.toString(forumId));
                }

                // The password is cleared right after it is added, so it is sent with one request
                // only.
                if (password != null) {
                    request.addParam("password", password);
                    password = null;
                }
                break;
            case SEARCH_FORUM:
                // On vBulletin or XenForo, later search pages reuse the searchid that
                // handleResponse saved in searchCriteria.version. Other forum types resend the
                // whole query, and only the page number changes.
                if (morePages && (app.isVBulletin() || app.isXenForo())) {
                    if (app.isVBulletin() || app.isXenForo()) {
                    	request.addParam("cmd", "search_searchid");
                    	request.addParam("searchid", String.valueOf(searchCriteria.version));
                    }
                } else {
					// Every stored entry is sent, including the cmd that handleIntent put there.
					for (Map.Entry<String, String> entry : searchCriteria.values.entrySet()) {
                        request.addParam(entry.getKey(), entry.getValue());
					}
                }
                break;
            case FAKE_FORUM:
                // Except on phpBB and IPB, later pages of a tab are fetched by that tab's
                // searchid. phpBB and IPB rebuild the tab's query each time.
                if (morePages && (!app.isPhpBB() && !app.isIPB())) {
                    request.addParam("cmd", "search_searchid");
                    request.addParam("searchid", String.valueOf(currentCriteria().version));
                } else {
                    switch (whichTab) {
                        case TABS_CURRENT_FORUM:
                            // Both branches take the day count from the daysForCurrent preference,
                            // defaulting to "3"; phpBB uses a plain search, other forum types use
                            // search_getnew.
                            if (app.isPhpBB()) {
                                request.addParam("cmd", "search");
                                request.addParam("search_id", "current");
                                request.addParam("days", ForumRunnerApplication.prefs.getString("daysForCurrent", "3"));
                            } else {
                                request.addParam("cmd", "search_getnew");
                                request.addParam("do", "getdaily");
                                request.addParam("days", ForumRunnerApplication.prefs.getString("daysForCurrent", "3"));
                            }
                            break;
                        case TABS_NEW_THREADS:
                            request.addParam("cmd", "search_getnew");
                            request.addParam("do", "getnew");
                            // The extra parameter depends only on whether the setting key is
                            // present.
                            if (AppConfig.settingsMap.get("FR_TEAMBHP_LATEST_TOPICS") != null) {
                                request.addParam("tim", "thread");
                            }
                            break;
                        case TABS_PARTICIPATED:
                            request.addParam("cmd", "search");
                    		// Searches the logged-in user's name; forum types other than vBulletin
                    		// also send searchdate 90.
                    		request.addParam("searchuser", AppPrefs.getInstance(app).getUserName());
                            request.addParam("showposts", "0");
                            if (!app.isVBulletin()) {
                            	request.addParam("searchdate", "90");
                            }
                            request.addParam("titleonly", "0");
                            break;
                    }
                }
                break;
        }
        request.addParam("page", Integer.toString(currentPage));
        // The preference must hold an integer string or valueOf throws. For example, "10" with
        // previousPage 3 gives perpage 30 for a refresh.
        int perPage = Integer.valueOf(ForumRunnerApplication.prefs.getString("itemsPerPage", "10"));
        if (previousPage > 0) {
            perPage *= previousPage;
        }
        request.addParam("perpage", Integer.toString(perPage));
        request.addParam("previewtype", ForumRunnerApplication.prefs.getString("previewType", "2"));

        // The endpoint is the forum URL from the application's forum info followed by
        // /forumrunner/request.php.
        request.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
    }

    HttpRequestTask request;

    /**
     * Pops the top snapshot and puts back its id, title, page, permissions, tab and lists;
     * pageType, criteria and previousPage keep their current values. It does nothing when the
     * stack is empty. The lists are reused, so later pages append to the cached lists. The adapter
     * must be empty or new beforehand, as onKeyDown and setupList ensure.
     */
    private void restoreCache() {
        if (dataCache.size() > 0) {
            ForumPageState state = (ForumPageState) dataCache.remove(dataCache.size() - 1);
            forumId = state.forumId;
            forumName = state.title;
            currentPage = state.page;
            canPost = state.canPost;
            canAttach = state.canAttach;
            whichTab = state.tab;
            threadItems = state.threads;
            stickyItems = state.stickies;
            announcementItems = state.announcements;
            lastDaysData = state.lastDays;
            lastVisitData = state.lastVisit;
            participatedData = state.participated;
            isIndex = state.isIndex;
            if (forumName != null && forumName.length() > 0) {
                ((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_left)).setText(forumName);
            } else {
                ((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.GONE);
            }

            // Only the saved tab's rows go into the adapter; the other lists wait until the user
            // switches tabs.
            switch (whichTab) {
                case TABS_THREADS:
                    for (Object t : state.threads) {
                        adapter.addItem(t);
                    }
                    break;
                case TABS_STICKIES:
                    for (Object t : state.stickies) {
                        adapter.addItem(t);
                    }
                    break;
                case TABS_ANNOUNCEMENTS:
                    for (Object t : state.announcements) {
                        adapter.addItem(t);
                    }
                    break;
                case TABS_CURRENT_FORUM:
                    for (Object t : state.lastDays) {
                        adapter.addItem(t);
                    }
                    break;
                case TABS_NEW_THREADS:
                    for (Object t : state.lastVisit) {
                        adapter.addItem(t);
                    }
                    break;
                case TABS_PARTICIPATED:
                    for (Object t : state.participated) {
                        adapter.addItem(t);
                    }
                    break;
            }
        }
    }

    /**
     * A new-content tab gets its own list. In every other case, including a FAKE_FORUM page with a
     * whichTab outside 100 to 102, threadItems is returned.
     */
    private ArrayList currentItems () {
    	if (pageType == FAKE_FORUM) {
            switch (whichTab) {
		    	case TABS_CURRENT_FORUM:
		    		return lastDaysData;
		    	case TABS_NEW_THREADS:
		    		return lastVisitData;
		    	case TABS_PARTICIPATED:
					return participatedData;
    		}
    	}
    	return threadItems;
    }
    
    /**
     * Chosen in the same way as currentItems, so a tab's searchid is written to and read from the
     * same map.
     */
    private SettingsMap currentCriteria() {
    	if (pageType == FAKE_FORUM) {
            switch (whichTab) {
		    	case TABS_CURRENT_FORUM:
		    		return lastDaysSearchCriteria;
		    	case TABS_NEW_THREADS:
		    		return lastVisitSearchCriteria;
		    	case TABS_PARTICIPATED:
		    		return participatedSearchCriteria;
    		}
    	}
    	return searchCriteria;
    }
    
    /**
     * Snapshots the page into a ForumPageState. With swap false, the
     * snapshot is pushed onto dataCache and null is returned. With swap true, it is returned
     * without being cached. The lists are stored by reference, not copied.
     */
    public final ForumPageState saveState(boolean swap) {
        ForumPageState state = new ForumPageState();
        state.forumId = forumId;
        state.title = forumName;
        state.page = currentPage;
        state.canPost = canPost;
        state.canAttach = canAttach;
        state.tab = whichTab;
        state.threads = threadItems;
        state.isIndex = isIndex;
        state.stickies = stickyItems;
        state.announcements = announcementItems;
        state.lastDays = lastDaysData;
        state.lastVisit = lastVisitData;
        state.participated = participatedData;
        if (!swap)
        	dataCache.add(state);
        else
            return state;
        return null;
    }

    /**
     * Removes the trailing rows that handleResponse appended after the threads, requests the next
     * page, and lets handleResponse append the new rows to the same list and adapter.
     */
    public final void loadNextPage() {
        ArrayList items = currentItems();
        if (pageType == FAKE_FORUM && (app.isPhpBB() || app.isIPB())) {

            // On phpBB or IPB the tab is cut back to its first row and refilled from the new
            // response alone.
            while (items.size() > 1) {
                items.remove(items.size() - 1);
            }

            while (adapter.getCount() > 1) {
                adapter.removeLast();
            }

        } else {
            // The last row is the load-more row. When the ads flag is set, the ad row that
            // handleResponse adds just before it is removed as well, so the new page follows the
            // last thread.
            items.remove(items.size() - 1);
            adapter.removeLast();

            if (((AppPrefs.getInstance(app).getFeatureFlags() & ForumRunnerApplication.FLAG_ADS) == ForumRunnerApplication.FLAG_ADS)) {
                items.remove(items.size() - 1);
                adapter.removeLast();
            }
        }

        // The new-posts tab's saved page advances too: binding the filter row puts currentPage
        // back to it before the reply is handled.
        switch (whichTab) {
            case TABS_CURRENT_FORUM:
                savedLastDaysPage++;
                break;
            case TABS_NEW_THREADS:
                savedLastVisitPage++;
                break;
            case TABS_PARTICIPATED:
                savedParticipatedPage++;
                break;
        }

        // Incremented before fetchPage, which sends it as the page number and takes the searchid
        // path for later pages.
        currentPage++;
        fetchPage(true);
    }

    /**
     * Runs in this order: notice counters, success check, saved tab page, permissions, forum rows,
     * tab label rows, thread rows with load-more, sticky and announcement lists, prefixes,
     * searchid. Whatever the result, it then shows the empty-list text and closes the loading
     * dialog.
     */
    public final void handleResponse(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);

            // Unread counts are only stored while logged in, and a missing count is stored as "0".
            if (AppPrefs.getInstance(app).isLoggedIn()) {
                AppPrefs.getInstance(app).setUnreadMessages(String.valueOf(json.optInt("pm_notices", 0)));
                AppPrefs.getInstance(app).setUnreadSubscriptions(String.valueOf(json.optInt("sub_notices", 0)));
            }

            // A missing success field makes getBoolean throw, which ends in the parse-error alert
            // below.
            if (json.getBoolean("success")) {
                if (pageType == FAKE_FORUM) {
                	switch (whichTab) {
				    	case TABS_CURRENT_FORUM:
				    		// Records the page that this reply answered as the tab's saved page.
				    		savedLastDaysPage = currentPage;
				    		break;
				    	case TABS_NEW_THREADS:
				    		savedLastVisitPage = currentPage;
				    		break;
				    	case TABS_PARTICIPATED:
				    		savedParticipatedPage = currentPage;
				    		break;
                	}
                }
                canPost = ForumRunnerApplication.isTruthy(json.getJSONObject("data").opt("canpost"));
                // Attachments count as allowed when the reply does not say otherwise.
                canAttach = json.getJSONObject("data").optBoolean("canattach", true);

                // Subforum rows are added only for page 1. Each row goes into the adapter and into
                // all three normal-forum lists, so every tab starts with the subforums.
                if (currentPage == START_PAGE && json.getJSONObject("data").has("forums")) {
                    JSONArray forums = json.getJSONObject("data").getJSONArray("forums");
                    for (int i = 0; i < forums.length(); i++) {
                        ThreadInfo forum = new ThreadInfo();
                        // ThreadInfo fields hold the forum data here: count the id, title the
                        // name, sticky the new flag, unread the password flag, description the
                        // icon URL, url the link.
                        forum.count = forums.getJSONObject(i).getInt("id");
                        forum.title = forums.getJSONObject(i).getString("name");
                        if (forums.getJSONObject(i).has("new")) {
                            // A "new" value that optBoolean cannot read as a boolean counts as
                            // true, as does a missing one.
                            forum.sticky = forums.getJSONObject(i).optBoolean("new", true);
                        } else {
                            forum.sticky = true;
                        }
                        forum.unread = forums.getJSONObject(i).optBoolean("password", false);
                        if (forums.getJSONObject(i).has("icon")) {
                            // The icon URL is the forum URL, then /forumrunner/icons/, then the
                            // icon name from the reply.
                            forum.description = String.format("%s/forumrunner/icons/%s", app.getForumInfo().get("forumURL"), forums.getJSONObject(i).getString("icon"));
                        }
                        // A forum without a link gets null.
                        forum.url = forums.getJSONObject(i).optString("link", null);
                        adapter.addItem(forum);
                        threadItems.add(forum);
                        stickyItems.add(forum);
                        announcementItems.add(forum);
                    }
                }

                boolean stickies = false;
                boolean announcements = false;

                if (json.getJSONObject("data").has("threads_sticky")) {
                    JSONArray threads = json.getJSONObject("data").getJSONArray("threads_sticky");
                    if (threads.length() > 0) {
                        stickies = true;
                    }
                }
                if (json.getJSONObject("data").has("announcements")) {
                    JSONArray announcementList = json.getJSONObject("data").getJSONArray("announcements");
                    if (announcementList.length() > 0) {
                        announcements = true;
                    }
                }

                // The tab-switch rows are made only when stickies or announcements exist. Each
                // list gets its own FlagSet, with count 0, 1 or 2 matching its tab constant, and
                // only the threads-list copy goes into the adapter.
                if (stickies || announcements) {

                    FlagSet stickyAnnounceLabels = new FlagSet();
                    // ignored records that announcements exist, subscribed that stickies exist;
                    // all three rows carry the same two values.
                    stickyAnnounceLabels.ignored = announcements;
                    stickyAnnounceLabels.subscribed = stickies;
                    stickyAnnounceLabels.count = 0;
                    adapter.addItem(stickyAnnounceLabels);
                    threadItems.add(stickyAnnounceLabels);

                    FlagSet stickiesLabel = new FlagSet();
                    stickiesLabel.ignored = announcements;
                    stickiesLabel.subscribed = stickies;
                    stickiesLabel.count = 1;
                    stickyItems.add(stickiesLabel);


                    FlagSet announcementLabel = new FlagSet();
                    announcementLabel.ignored = announcements;
                    announcementLabel.subscribed = stickies;
                    announcementLabel.count = 2;
                    announcementItems.add(announcementLabel);
                }

                // The target list follows the page type and tab, so new-content rows land in the
                // open tab's list.
                ArrayList destination = currentItems();
                if (json.getJSONObject("data").has("threads")) {
                    JSONArray threads = json.getJSONObject("data").getJSONArray("threads");

                    String lastForum = null;

                    // In the new-content tabs a section header is written whenever the forum title
                    // changes. The scan starts from the last ThreadItem in this tab's list, so a
                    // page that continues the same forum does not repeat the header.
                    if (pageType == FAKE_FORUM) {
                    	// Forum title of the last cached thread, so a new section header is only added on change
                    	for (int i = 0; i < destination.size(); ++i) {
                        	Object temp = destination.get(i);
                        	if (temp instanceof ThreadItem) {
                        		lastForum = ((ThreadItem) temp).forumTitle;
                            }
                        }
                    }
                    // The threads section title, size 1, is added only for a non-empty page 1 of a
                    // normal forum; stickies use size 2 and announcements size 3 below.
                    if (threads.length() > 0 && currentPage == START_PAGE && pageType == NORMAL_FORUM) {
                        NameSize title = new NameSize();
                        title.size = 1;
                        adapter.addItem(title);
                        destination.add(title);
                    }
                    boolean needsLogin = false;

                    for (int i = 0; i < threads.length(); i++) {

                        // An element with an error field becomes a LoginCredentials row whose key
                        // is the error text, and it suppresses the load-more row for this page.
                        if (threads.getJSONObject(i).has("error")) {
                            LoginCredentials login = new LoginCredentials();
                            login.key = threads.getJSONObject(i).getString("error");
                            adapter.addItem(login);
                            destination.add(login);
                            needsLogin = true;
                            continue;
                        }
                        ThreadItem t = parseThread(threads.getJSONObject(i));
                        
                        // forumTitle comes from optString and is never null, so equals works on
                        // it. The first thread of an empty tab always gets a header, because
                        // lastForum is then null.
                        if (pageType == FAKE_FORUM && !t.forumTitle.equals(lastForum)) {

                            NameSize title = new NameSize();
                            title.name = t.forumTitle;
                            adapter.addItem(title);
                            destination.add(title);
                            lastForum = t.forumTitle;

                        }
                        adapter.addItem(t);
                        destination.add(t);
                    }

                    // The ad row and the load-more row are only added when this page returned at
                    // least one thread.
                    if (threads.length() > 0) {
                        if (app.hasFeature(ForumRunnerApplication.FLAG_ADS)) {
                            TextSetting d = new TextSetting();
                            if (AppPrefs.getInstance(app).getAdPublisherId() != null)
                            	d.selected = true;
                            d.text = "fb";
                            adapter.addItem(d);
                            destination.add(d);
                        }

                        // This is the total number of threads. It is
                        // compared with the number of threads already shown. For example, 10 shown
                        // of 25 makes the row read "Viewing 10 of 25 threads." and lets
                        // loadNextPage fetch more.
                        int totalThreads = json.getJSONObject("data").getInt("total_threads");

                        if (adapter.getThreadCount() < totalThreads && needsLogin == false) {
                            NameSize seeMore;
                            // The section title is relabelled with the counts, for example the
                            // Threads string followed by "(10 of 25)" when 10 of 25 threads are
                            // shown.
                            seeMore = adapter.findSectionTitle();
                            if (seeMore != null) {
                                seeMore.name = String.format("%s (%d %s %d)", getString(R.string.Threads), adapter.getThreadCount(), getString(R.string.of), totalThreads);
                            }
                            LoginCredentials setting = new LoginCredentials();
                            // The row's key is the status text and its type the load-more label;
                            // the plural string is used when the total is above 1.
                            setting.key = String.format("%s %d %s %d %s.", getString(R.string.viewing), adapter.getThreadCount(), getString(R.string.of), totalThreads, getString((totalThreads > 1) ? R.string.threads : R.string.thread));
                            setting.type = getString(R.string.loadmorethreads);
                            adapter.addItem(setting);
                            destination.add(setting);
                        }
                    }
                }

                // Sticky threads go only into stickyItems, not into the adapter, because the
                // adapter holds the threads tab's rows.
                if (json.getJSONObject("data").has("threads_sticky")) {
                    JSONArray threads = json.getJSONObject("data").getJSONArray("threads_sticky");

                    if (threads.length() > 0 && currentPage == START_PAGE && pageType == NORMAL_FORUM) {
                        NameSize title = new NameSize();
                        title.size = 2;
                        stickyItems.add(title);
                    }

                    for (int i = 0; i < threads.length(); i++) {
                        ThreadItem t = parseThread(threads.getJSONObject(i));

                        stickyItems.add(t);
                    }
                }
                if (json.getJSONObject("data").has("announcements")) {
                    JSONArray threads = json.getJSONObject("data").getJSONArray("announcements");

                    if (threads.length() > 0 && currentPage == START_PAGE && pageType == NORMAL_FORUM) {
                        NameSize title = new NameSize();
                        title.size = 3;
                        announcementItems.add(title);
                    }

                    for (int i = 0; i < threads.length(); i++) {
                        ThreadItem t = parseThread(threads.getJSONObject(i));

                        announcementItems.add(t);
                    }
                }
                // Missing means a prefix is not required, which adds the no-prefix choice below.
                prefixRequired = json.getJSONObject("data").optBoolean("prefixrequired");
                // A forum without prefixes must not hand on the previous forum's list to the editor.
                this.prefixes = null;
                if (json.getJSONObject("data").has("prefixes")) {
                    JSONArray prefixes = json.getJSONObject("data").getJSONArray("prefixes");
                    if (prefixes.length() > 0) {
                        // All prefixes become one string of fields joined by "|||||". For example,
                        // prefixes a/Alpha and b/Beta give "__NOPREFIX__|||||" plus the no-prefix
                        // label, then "|||||a|||||Alpha|||||b|||||Beta" when not required, and
                        // just "a|||||Alpha|||||b|||||Beta" when required.
                        this.prefixes = "";
                        if (!prefixRequired) {
                            this.prefixes += "__NOPREFIX__|||||" + getString(R.string.noprefix);
                            if (prefixes.length() > 0) {
                                this.prefixes += "|||||";
                            }
                        }
                        for (int i = 0; i < prefixes.length(); i++) {
                            this.prefixes += prefixes.getJSONObject(i).getString("prefixid") + "|||||" + prefixes.getJSONObject(i).getString("prefixcaption");
                            if (i < prefixes.length() - 1) {
                                this.prefixes += "|||||";
                            }
                        }
                    }
                }
                if ((pageType == SEARCH_FORUM) || (pageType == FAKE_FORUM)) {
                	// A missing searchid gives 0. The value is stored in the map that
                	// currentCriteria picks, so the next fetchPage of this tab or search can send
                	// it.
                	currentCriteria().version = json.getJSONObject("data").optInt("searchid");
                }
            } else {
                // When the reply's code is passwordRequiredCode, the loading dialog is
                // closed first and PASSWORD_DIALOG (3) is shown instead of the message alert.
                if (json.has("code") && json.getInt("code") == ForumRunnerApplication.passwordRequiredCode) {
                    try {
                        // dismissDialog throws if the dialog is not showing; that exception is
                        // only printed.
                        dismissDialog(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showDialog(PASSWORD_DIALOG);
                } else {
                    // Other failures show the server's message; if it has no message field,
                    // getString throws and the parse-error path handles it.
                    new AlertDialog.Builder(ForumBrowserActivity.this)
                        .setTitle(getString(R.string.error))
                        .setPositiveButton(R.string.ok, null)
                        .setMessage(json.getString("message"))
                        .show();
                }
            }
        } catch (Exception e) {
	        // A malformed reply is sent to ACRA with the request URL and the raw body attached,
	        // and then a generic parse-error alert is shown.
	        org.acra.ACRA.getErrorReporter().putCustomData("REQUEST_URL",
	            app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
	        org.acra.ACRA.getErrorReporter().putCustomData("BADJSON", jsonString);
	        org.acra.ACRA.getErrorReporter().handleException(e);
            new AlertDialog.Builder(ForumBrowserActivity.this)
                    .setTitle(getString(R.string.error))
                    .setPositiveButton(R.string.ok, null)
                    .setMessage(getString(R.string.parseerror))
                    .show();
            e.printStackTrace();
        }

        // After any reply the empty view is set, so a list left empty now shows the
        // no-visible-threads text.
        ListView l = (ListView) findViewById(R.id.list);

        ((TextView) ForumBrowserActivity.this
            .findViewById(R.id.novisiblethreads))
            .setText(ForumBrowserActivity.this.getResources().getString(
			R.string.novisiblethreads));

        l.setEmptyView(ForumBrowserActivity.this
            .findViewById(R.id.novisiblethreads));

        // Closes loading dialog 1 and ignores the exception thrown when it is already closed.
        try {
            dismissDialog(1);
        } catch (Exception e) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful new thread reloads the list so the thread appears; results without data are
        // ignored.
        if (requestCode == NEW_THREAD) {
            if (data != null) {
                if (data.getBooleanExtra("success", false)) {
                    refreshList();
                }
            }
        }
        // A result code of 1 for request code 1 also finishes this browser.
        if ((requestCode == 1) && (resultCode == 1)) {
            finish();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Nothing beyond the default handling.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Activity caches each dialog after its first creation, which is why the logout item calls
     * removeDialog before showing the login dialog again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                ProgressDialog progress = new ProgressDialog(this);
                dialog = progress;
                progress.setMessage(getString(R.string.loading));
                // The cancel listener receives the activity so it can react when the user backs
                // out of loading.
                progress.setOnCancelListener(new ForumBrowserCancelListener(this));
                break;
            case LOGIN_DIALOG:
                dialog = new LoginDialog(this, false, null, false);
                break;
            case PASSWORD_DIALOG:
                // The password variant gets a listener that receives the activity.
                dialog = new LoginDialog(this, true, new ForumBrowserPasswordListener(this), false);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.forumsbrowser, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is handled in order: exit if exitOnBack, pop a cached parent page, exit if
        // exitOnBackIfTop, switch a new-content page to tab 0 by broadcast, or return from a
        // subforum to the main forum. Only when none of these applies does the default run.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (exitOnBack == true) {
                finish();
                return true;
            }
            if (dataCache.size() > 0) {
                // The adapter is cleared before restoreCache because restoreCache appends the
                // popped rows to it.
                adapter.clear();
                restoreCache();
                return true;
            }
            if (exitOnBackIfTop == true)
            {	
            	finish();
            	return true;
            }
            // The broadcast asks the tab host to go to tab 0 whenever the current tab label is not
            // "current".
            if (pageType == FAKE_FORUM && !ScrollableTabActivity.currentTabLabel.equals("current")) {
                Intent myIntent = new Intent(ForumRunnerApplication.ACTION_GOTO_TAB);
                myIntent.putExtra("tab", 0);
                sendBroadcast(myIntent);
                return true;
            }
            // A forum id of -1 means the main forum, so this branch reloads the main forum instead
            // of leaving it. refreshList copies currentPage into previousPage, so the reload asks
            // for that many pages' worth of items.
            if (forumId >= 0 && forumOnTab == false) {
                forumId = -1;
                forumName = getString(R.string.mainforum);
                refreshList();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onNewIntent(Intent newIntent) {
        // setIntent makes later getIntent calls see the new intent. firstTime is false, so only a
        // search intent rebuilds the page.
        setIntent(newIntent);
        handleIntent(newIntent, false, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        boolean handled = true;

        switch (menuItem.getItemId()) {
            case R.id.refresh:
                refreshList();
                break;
            case R.id.settings:
                startActivity(new Intent(this, ForumRunnerSettingsActivity.class));
                break;
            case R.id.search:
                onSearchRequested();
                break;
            case R.id.home:
                finish();
                startActivity(new Intent(AppConfig.mainActivityAction));
                break;
            case R.id.logout:
                // Removing the cached dialog first makes showDialog build a new LoginDialog each
                // time.
                removeDialog(LOGIN_DIALOG);
                showDialog(LOGIN_DIALOG);
                break;
            case R.id.newthread:

                // The forum id always goes to the editor. The prefix list and its required flag go
                // only when the last reply had prefixes, and the result comes back to
                // onActivityResult as NEW_THREAD.
                Intent editThreadIntent = new Intent(this, EditorActivity.class);
                editThreadIntent.putExtra("forumID", forumId);

                if (prefixes != null) {
                    editThreadIntent.putExtra("prefixes", prefixes);
                    editThreadIntent.putExtra("prefixRequired", prefixRequired);
                }
                editThreadIntent.putExtra("canAttach", canAttach);
                editThreadIntent.putExtra("editorType", 4);
                startActivityForResult(editThreadIntent, NEW_THREAD);
                break;
            case R.id.markread:
                final AlertDialog.Builder alert = new AlertDialog.Builder(ForumBrowserActivity.this);
                // A forum id of -1 selects the mark-all-read confirmation; the yes listener
                // receives the activity.
                alert.setMessage(getString((forumId == -1) ? R.string.markallreadconfirm : R.string.markasreadconfirm)).setPositiveButton(R.string.yes, new ForumBrowserMarkReadListener(this)).setNegativeButton(R.string.no, new ForumBrowserEmptyDialogListener(this)).show();
                break;
            case R.id.favorite:
                if (forumId == -1) {
                    // The main forum is favorited under account 0, keyed by the value from
                    // getForumId. A subforum is favorited under that value, keyed by forum
                    // id.
                    if (app.accountStore.getFavorites(0).containsKey(AppPrefs.getInstance(app).getForumId())) {
                        final AlertDialog.Builder unfav = new AlertDialog.Builder(ForumBrowserActivity.this);
                        unfav.setMessage(getString(R.string.deletefavoriteforum)).setPositiveButton(R.string.yes, new ForumUnfavoriteListener(this)).setNegativeButton(R.string.no, new ForumBrowserNoopDialogListener(this)).show();
                    } else {
                        // Adds the main forum to the account-0 favorites under the name shown in
                        // the title.
                        app.accountStore.addFavorite(0, AppPrefs.getInstance(app).getForumId(), forumName);
                        Toast.makeText(app, getString(R.string.favoriteforum), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (app.accountStore.getFavorites(AppPrefs.getInstance(app).getForumId()).containsKey(forumId)) {
                        // A subforum that is already a favorite is removed; otherwise it is added
                        // under its title.
                        app.accountStore.removeFavorite(AppPrefs.getInstance(app).getForumId(), forumId, false);
                        Toast.makeText(app, getString(R.string.unfavoritesubforum), Toast.LENGTH_SHORT).show();
                    } else {
                        app.accountStore.addFavorite(AppPrefs.getInstance(app).getForumId(), forumId, forumName);
                        Toast.makeText(app, getString(R.string.favoritesubforum), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; a receiver not registered there would make
        // unregisterReceiver throw.
        unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Logout is offered only while logged in.
        menu.findItem(R.id.logout).setVisible(AppPrefs.getInstance(app).isLoggedIn());

        if (AppConfig.singleForumMode) {
            menu.findItem(R.id.home).setVisible(false);
        }

        MenuItem favItem = menu.findItem(R.id.favorite);

        if (favItem != null) {
            if (AppConfig.singleForumMode) {
                favItem.setVisible(false);
            } else {
                favItem.setVisible(true);
                // The favorite title uses the same keys as the favorite action: account 0 for the
                // main forum, the current account's forum id for a subforum.
                if (forumId == -1) {
                    if (app.accountStore.getFavorites(0).containsKey(AppPrefs.getInstance(app).getForumId())) {
                        favItem.setTitle(getString(R.string.unfavorite));
                    } else {
                        favItem.setTitle(getString(R.string.favorite));
                    }
                } else {
                    if (app.accountStore.getFavorites(AppPrefs.getInstance(app).getForumId()).containsKey(forumId)) {
                        favItem.setTitle(getString(R.string.unfavorite));
                    } else {
                        favItem.setTitle(getString(R.string.favorite));
                    }
                }
            }
        }

        MenuItem markReadItem = menu.findItem(R.id.markread);
        if (markReadItem != null) {
            if (forumId == -1) {
                markReadItem.setTitle(getString(R.string.markallread));
            } else {
                markReadItem.setTitle(getString(R.string.markasread));
            }
        }

        // New thread is offered only when the last reply, or the intent extra, allowed posting.
        menu.findItem(R.id.newthread).setVisible(canPost);

        return true;
    }

    @Override
    public void onResume() {
        // One receiver object is registered under two filters; the single unregisterReceiver in
        // onPause removes both registrations.
        messageReceiver = new ForumBrowserActivity.MessageReceiver(this);
        registerReceiver(messageReceiver, new IntentFilter(ForumRunnerApplication.ACTION_LOGIN_STATE_CHANGED));
        registerReceiver(messageReceiver, new IntentFilter(ForumRunnerApplication.ACTION_EXIT_FORUM));
        super.onResume();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
    	// The unpushed snapshot is handed to the next instance, which reads it back in onCreate
    	// through getLastNonConfigurationInstance.
    	return saveState(true);
    }
    
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        // forumId, forumName and the normal-forum lists are not saved here. onCreate reads the id
        // and name from the intent, and the retained snapshot or dataCache brings the rows back.
        savedInstanceState.putInt("currentPage", currentPage);
        savedInstanceState.putInt("pageType", pageType);
        savedInstanceState.putBoolean("canPost", canPost);
        savedInstanceState.putBoolean("canAttach", canAttach);
        savedInstanceState.putInt("whichTab", whichTab);
        savedInstanceState.putBoolean("forumOnTab", forumOnTab);
        savedInstanceState.putSerializable("dataCache", dataCache);
        savedInstanceState.putSerializable("searchCriteria", searchCriteria);
        savedInstanceState.putBoolean("exitOnBack", exitOnBack);
        savedInstanceState.putBoolean("exitOnBackIfTop", exitOnBackIfTop);
        savedInstanceState.putBoolean("isIndex", isIndex);
        savedInstanceState.putInt("savedLastDaysPage", savedLastDaysPage);
        savedInstanceState.putInt("savedLastVisitPage", savedLastVisitPage);
        savedInstanceState.putInt("savedParticipatedPage", savedParticipatedPage);
        savedInstanceState.putSerializable("lastDaysSearchCriteria", lastDaysSearchCriteria);
        savedInstanceState.putSerializable("lastVisitSearchCriteria", lastVisitSearchCriteria);
        savedInstanceState.putSerializable("participatedSearchCriteria", participatedSearchCriteria);
        savedInstanceState.putSerializable("lastVisitData", lastVisitData);
        savedInstanceState.putSerializable("lastDaysData", lastDaysData);
        savedInstanceState.putSerializable("participatedData", participatedData);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        // The forum id travels in the search app data, and handleIntent reads it back to limit the
        // search.
        appData.putInt("forumID", forumId);
        startSearch(null, false, appData, false);
        return true;
    }

    /**
     * Receives the broadcasts that reset or close the forum browser.
     */
    public static class MessageReceiver extends BroadcastReceiver {

        private ForumBrowserActivity activity;

        public MessageReceiver(ForumBrowserActivity caller) {
            activity = caller;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A login change returns the page to the main forum from page 1, drops every cached
            // parent page, and rebuilds the list with a fresh fetch.
            if (intent.getAction().equals(ForumRunnerApplication.ACTION_LOGIN_STATE_CHANGED)) {
                // If we're logged in/out, reset to mainforum and clear the cache
                activity.currentPage = START_PAGE;
                activity.forumId = -1;
                activity.canPost = false;
                activity.dataCache = new ArrayList();
                activity.setupList(false);
            } else if (intent.getAction().equals(ForumRunnerApplication.ACTION_EXIT_FORUM)) {
                // Closes this browser when the exit-forum broadcast arrives.
                activity.finish();
            }
        }
    }
}
