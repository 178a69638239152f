/*
 * Shows one news section as a paged list of articles, with a final row that loads the next page.
 * onCreate either replays the saved rows, page and section, or starts a fresh first-page load;
 * setupList builds the adapter and starts a fetch whenever there are no rows to replay.
 * loadSection posts a get_cms_section request for the current page and size. handleResponse
 * appends one row per article plus the load-more row to both the adapter and `items`, and the two
 * must stay in step because `items` is what gets saved and replayed. refresh and showSection reset
 * the paging state before reloading.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.ArrayList;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.adapter.NewsAdapter;
import net.dradebex.android.forumrunner.model.LoginCredentials;
import net.dradebex.android.forumrunner.model.PageRange;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;
import net.dradebex.android.forumrunner.utils.tab.ScrollableTabActivity;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends Activity {
    /**
     * `currentPage` holds the page reached before a refresh, and markNextFetchStart sets it back
     * to 0. `sectionId` is the section sent with every request.
     */
    int currentPage, sectionId;
	/**
	 * Page numbers start at 1. The value is the last page requested, saved on rotation and used in
	 * the "you are on page" text.
	 */
	int page = 1;
	/**
	 * Page size sent as "perpage". A refresh temporarily multiplies it so that every page shown so
	 * far comes back in one request.
	 */
	private int itemsPerPage;//$NON-NLS-1$
	/**
	 * Mirrors the adapter rows, including the trailing load-more row, so that onSaveInstanceState
	 * can cache them as "dataCache" and setupList can replay them.
	 */
	private ArrayList items;//$NON-NLS-1$
    
    private boolean pending = false;
        
    /**
     * Application instance, stored statically so the handlers can reach forum info, the cookie
     * store and preferences.
     */
    private static volatile ForumRunnerApplication app;

    HttpRequestTask request;
    
    NewsAdapter adapter = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtil.getThemeStyle());
        super.onCreate(savedInstanceState);
        app = (ForumRunnerApplication) getApplicationContext();
        boolean restored = false;
            
        
        // A saved state means the rows are already cached, so `restored` tells setupList to skip
        // the network load. The page size is read from preferences again instead of from the saved
        // "perPage".
        if (savedInstanceState != null) {
			items = (ArrayList) savedInstanceState.getSerializable("dataCache");//$NON-NLS-1$
			page = savedInstanceState.getInt("currentPage");//$NON-NLS-1$
			// The preference is stored as a string with a default of "10". A non-numeric value
			// makes Integer.valueOf throw here.
			itemsPerPage = Integer.valueOf(ForumRunnerApplication.prefs.getString("itemsPerPage", "10"));//$NON-NLS-1$//$NON-NLS-2$
			sectionId = savedInstanceState.getInt("sectionID");
			restored = true;
		} else {
			// With no "sectionID" extra, section 0 is requested.
			sectionId = getIntent().getIntExtra("sectionID", 0);
			page = 1;
			itemsPerPage = Integer.valueOf(ForumRunnerApplication.prefs.getString("itemsPerPage", "10"));//$NON-NLS-1$//$NON-NLS-2$
			items = new ArrayList();
		}
        
        setContentView(R.layout.newslist);
        setupList(restored);
    }

	@SuppressWarnings("unchecked")
	private void setupList(boolean restored) {
        // A new adapter is built on every call, which drops all rows from the old one. That is why
        // refresh and showSection clear `items` before calling this.
        adapter = new NewsAdapter(this);
		if (restored) {
			for (Object item : items) {
				adapter.addItem(item);
			}
		}
        ListView lv = (ListView)findViewById(R.id.list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new NewsItemClickListener(this));
        // Only a fresh list fetches. A restored list shows only the cached rows until the user
        // asks for more.
        if (!restored) {
        	loadSection();
        }
	}    
    
    public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("currentPage", page);
		savedInstanceState.putInt("perPage", itemsPerPage);
		savedInstanceState.putInt("sectionID", sectionId);
		// The whole row list, including the load-more row, is stored as one Serializable under
		// "dataCache".
		savedInstanceState.putSerializable("dataCache", items);//$NON-NLS-1$
		
		super.onSaveInstanceState(savedInstanceState);
	}
    
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Dialog id 1 is the loading spinner used for every request in this activity. Cancelling
		// it goes to NewsCancelListener.
		switch(id) {
		case 1:
			dialog = new ProgressDialog(this);
			String loadingText = getString(R.string.loading);
			((ProgressDialog)dialog).setMessage(loadingText);
			((ProgressDialog)dialog).setOnCancelListener(new NewsCancelListener(this));
			break;
		default:
			dialog = null;
		}
		
		return dialog;
	}

    
    /**
     * Reloads everything shown so far in a single request. For example, page 3 at 10 per page
     * becomes page 1 at 30 per page. The enlarged size stays in effect until markNextFetchStart
     * restores the preference value.
     */
    public final void refresh() {
    	// reload all pages loaded so far as one single page
    	currentPage = page;
    	itemsPerPage = currentPage*itemsPerPage;
    	page = 1;
    	items.clear();

		setupList(false);
    }
    
    /**
     * Setting the empty view and its text first means an error or an empty article list still
     * shows the "no news" message.
     */
    public final void handleResponse(String response) {
        ListView lv = (ListView)findViewById(R.id.list);
        lv.setEmptyView(this.findViewById(R.id.empty));
		((TextView)findViewById(R.id.empty)).setText(getString(R.string.nonewsresults));
		try {
    		JSONObject data = new JSONObject(response);
    		if (data.getBoolean("success")) {//$NON-NLS-1$
    			// Color.parseColor throws on a malformed color string. The throw is caught below
    			// and reported as a parse error.
    			if (AppPrefs.getInstance(NewsActivity.app).getNavBarColor() != null) {
					((RelativeLayout)findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(NewsActivity.app).getNavBarColor()));
				}

    			String sectionTitle = data.getJSONObject("data").optString("section_title");
    			if (sectionTitle !=null && sectionTitle.length() > 0) {
    				((RelativeLayout)findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
    				((TextView)findViewById(R.id.title_left)).setText(sectionTitle);
    			} else {
    				((RelativeLayout)findViewById(R.id.title_container)).setVisibility(View.GONE);
    			}

    	    	// Each article is stored in a PageRange: the article id goes in `start`, the
    	    	// optional thread id (0 when absent) in `end`, the title in `name`, the
    	    	// publication date in `label` and the preview text in `url`.
    	    	JSONArray articles = data.getJSONObject("data").getJSONArray("articles");//$NON-NLS-1$
    	    	for (int i=0; i < articles.length(); i++) {
    	    		PageRange article = new PageRange();
    	    		article.start = articles.getJSONObject(i).getInt("articleid");
    	    		article.end = articles.getJSONObject(i).optInt("threadid");
    	    		article.name = articles.getJSONObject(i).getString("title");
    	    		article.label = articles.getJSONObject(i).getString("pubdate");
    	    		article.url = articles.getJSONObject(i).getString("preview");
    	    		// `value` is set only when the article has an "image" key, so rows without one
    	    		// keep the default.
    	    		if (articles.getJSONObject(i).has("image"))
    	    			article.value = articles.getJSONObject(i).getString("image");

    	    		adapter.addItem(article);
    	    		items.add(article);
    	    	}
    	    	// `adapter.getCount()` counts article rows only at this point, because
    	    	// loadNextPage removed the previous load-more row first. For example, 10 loaded
    	    	// out of 25 adds the row, and 25 out of 25 does not.
    	    	int totalArticles = data.getJSONObject("data").getInt("total_articles");
    	    	if (adapter.getCount() < totalArticles) {
    	    		LoginCredentials loadmore = new LoginCredentials();
    	    		// Example: 25 articles at 10 per page gives ceil(2.5) = 3 pages. The double
    	    		// arithmetic keeps the fraction so that ceil can round up.
    	    		int totalPages = (int) Math.ceil((1.0*totalArticles/(itemsPerPage*1.0)));
        			loadmore.key = MessageFormat.format(getString(R.string.youareonpage), page, totalPages);
        			// Singular or plural words are chosen by whether there is more than one page,
        			// not by the article count.
        			loadmore.value = String.format("%s %s %d %s %s.", getString(R.string.there), (totalPages > 1 ? getString(R.string.are) : getString(R.string.is)), totalArticles, (totalPages > 1 ? getString(R.string.articles) : getString(R.string.article)), getString(R.string.inthiscategory));
        			loadmore.type = getString(R.string.loadmorearticles);
        			adapter.addItem(loadmore);
        			items.add(loadmore);
    	    	}
    		} else {
    			new AlertDialog.Builder(this)
				.setTitle(getString(R.string.error))
				.setPositiveButton(R.string.ok, null)
				.setMessage(data.getString("message")).show();//$NON-NLS-1$$NON-NLS-2$
    		}
    	} catch (Exception e) {
    		// The request URL and the raw response are attached to the crash report before the
    		// exception is sent.
    		ACRA.getErrorReporter().putCustomData("REQUEST_URL", NewsActivity.app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
    		ACRA.getErrorReporter().putCustomData("BADJSON",response);
    		ACRA.getErrorReporter().handleException(e);
    		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.error))
			.setPositiveButton(R.string.ok, null)
			.setMessage(getString(R.string.parseerror)).show();//$NON-NLS-1$$NON-NLS-2$
    		e.printStackTrace();
    	}

		// dismissDialog throws if dialog 1 was never shown, so the throw is caught and only
		// logged.
		try {
    		dismissDialog(1);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Takes off the trailing load-more row from both the adapter and `items` before fetching, so
     * that the next response appends its articles directly after the existing ones. This assumes
     * the last row is the load-more row.
     */
    public final void loadNextPage() {
		adapter.removeLast();
		items.remove(items.size() - 1);
		page++;
		loadSection();
    }

	/**
	 * Ends the single-page reload that refresh started, so later pages use the normal page size.
	 */
	final void markNextFetchStart() {
		currentPage = 0;
		itemsPerPage = Integer.valueOf(ForumRunnerApplication.prefs.getString("itemsPerPage", "10"));//$NON-NLS-1$//$NON-NLS-2$
	}

	/**
	 * Shows the section just chosen from its first page, in place of the rows of the old one.
	 */
	final void showSection() {
		items.clear();
		page = 1;
		markNextFetchStart();
		// Clearing `items` and resetting the page and size first means the new adapter starts
		// empty and requests page 1 of `sectionId` at the preference page size.
		setupList(false);
	}

	private void loadSection() {
		// The spinner stays up until handleResponse dismisses it.
		showDialog(1);
    	NewsMessageHandler handler = new NewsMessageHandler(this);
    	request = new HttpRequestTask(handler,((ForumRunnerApplication)getApplicationContext()).cookieStore);
    	request.addParam("cmd", "get_cms_section");//$NON-NLS-1$$NON-NLS-2$
		request.addParam("sectionid", Integer.toString(sectionId));//$NON-NLS-1$
		request.addParam("page", Integer.toString(page));//$NON-NLS-1$
		request.addParam("perpage", Integer.toString(itemsPerPage));//$NON-NLS-1$
		request.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back on any tab other than "news" broadcasts a switch to tab 0 and consumes the key. On
		// the news tab, Back follows the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && !ScrollableTabActivity.currentTabLabel.equals("news")) {//$NON-NLS-1$
			Intent tab = new Intent(ForumRunnerApplication.ACTION_GOTO_TAB);
			tab.putExtra("tab", 0);//$NON-NLS-1$
			sendBroadcast(tab);
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}
    
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.news, menu);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
        switch (item.getItemId()) {
        case R.id.sections:
        	// The section list is fetched with get_cms_sections and goes to SectionChooserHandler,
        	// not to handleResponse.
        	SectionChooserHandler handler = new SectionChooserHandler(this, this);
    		showDialog(1);
    		request = new HttpRequestTask(handler, app.cookieStore);
    		request.addParam("cmd", "get_cms_sections");//$NON-NLS-1$$NON-NLS-2$
    		request.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
            return true;
        case R.id.refresh:
        	refresh();
        	return true;
       
        default:
            return false;
        }
    }
}
