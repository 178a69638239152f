/*
 * Shows a paged list of forum categories and forums: the forums of one category, new forums, or
 * forum search results, picked by listType. loadForums posts a get_forums or search_forums request
 * with the current page and page size; parseResponse appends category rows, forum rows and, when
 * more forums remain, a "load more" row. Every row added is mirrored in dataCache, which is saved
 * with the page number so a recreated screen rebuilds the list without a request. loadNextPage
 * drops the "load more" row and fetches the next page, while the refresh menu reloads every loaded
 * page in one request.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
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
import net.dradebex.android.forumrunner.adapter.CategoryAdapter;
import net.dradebex.android.forumrunner.model.BookmarkInfo;
import net.dradebex.android.forumrunner.model.LoginCredentials;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryBrowserActivity extends Activity {
	/**
	 * Page count held while a refresh reloads several pages at once; updatePaging sets it back to
	 * 0.
	 */
	int previousPage;
	private int perPage;
	private String categoryName;
	/**
	 * Every row shown, in order (BookmarkInfo rows plus any LoginCredentials paging row), kept so
	 * the list can be rebuilt from saved state.
	 */
	private ArrayList dataCache;
    static volatile ForumRunnerApplication application=null;
    int page = 1;
    boolean dataLoaded = false;
    private int listType;
    private int categoryID;
    private String searchQuery;
    CategoryAdapter adapter = null;
    HttpRequestTask request;
    
    private void populateList(boolean useCache) {
    	// A new adapter replaces any earlier one, so rows are never doubled; from cache it is
    	// refilled with no network call, otherwise it starts empty and loadForums fills it.
    	adapter = new CategoryAdapter(this);
    	if (useCache) {
    		for (Object o : dataCache) {
    			adapter.addItem(o);
    		}
    	}
    	
    	ListView listView = (ListView) findViewById(R.id.list);
    	listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CategoryItemClickListener(this));
    	if (!useCache)
    		loadForums();
    }
    
    private void loadForums() {
    	// Dialog 1 is the cancellable progress dialog built in onCreateDialog; parseResponse
    	// dismisses it.
    	this.showDialog(1);
        // The response goes to CategoryLoadHandler; the request is kept in a field.
        CategoryLoadHandler loadHandler = new CategoryLoadHandler(this);
        request = new HttpRequestTask(loadHandler, ((ForumRunnerApplication) getApplicationContext()).cookieStore);
        // Any other listType adds no command, only the paging parameters.
        switch (listType) {
        	case 1: // forums of one category
        		request.addParam("cmd", "get_forums");
        		request.addParam("id", Integer.toString(categoryID));
        		break;
        	case 2: // new forums
        		request.addParam("cmd", "get_forums");
        		request.addParam("type", "new");
        		break;
        	case 3: // search results
        		request.addParam("cmd", "search_forums");
        		request.addParam("search", searchQuery);
        		break;
        }
        request.addParam("page", Integer.toString(page));
        request.addParam("perpage", Integer.toString(perPage));
        request.post(ForumRunnerApplication.requestUrl);
    }
    
    /**
     * Ends the single-page reload that refresh started, so later pages use the normal page size.
     */
    final void updatePaging() {
    	previousPage = 0;
    	// Falls back to 10 items when the preference is unset.
    	perPage = Integer.valueOf(ForumRunnerApplication.prefs.getString("itemsPerPage", "10"));
    }

    public final void loadNextPage() {
    	// Expects the last row, in both the adapter and dataCache, to be the paging row, which
    	// parseResponse adds only when more forums remain.
    	adapter.removeLast();
    	dataCache.remove(dataCache.size() - 1);
    	page++;
    	loadForums();
    }
    
    public final void parseResponse(String resp){
    	((ListView) this.findViewById(R.id.list)).setEmptyView(this.findViewById(R.id.empty));
    	if (listType == 3)
    		((TextView) this.findViewById(R.id.empty)).setText( this.getString(R.string.noforumresults) );
        try {
            JSONObject json = new JSONObject(resp);
            // A response with success false shows the server's "message" in an alert and adds no
            // rows.
            if (json.getBoolean("success")) {
            	
            	if (json.getJSONObject("data").has("cats")) {
            		JSONArray cats = json.getJSONObject("data").getJSONArray("cats");
	                for (int i = 0; i < cats.length(); i++) {
	                	// Category rows are enabled and take an optional icon URL.
	                	BookmarkInfo bi = new BookmarkInfo();
	                	bi.title = cats.getJSONObject(i).getString("name");
	                	bi.id = cats.getJSONObject(i).getInt("id");
	                	if (cats.getJSONObject(i).has("iconurl"))
	                		bi.url = cats.getJSONObject(i).getString("iconurl");
	                	bi.enabled = true;
	                	adapter.addItem(bi);
	                	dataCache.add(bi);
	                }
            	}
            	
            	if (json.getJSONObject("data").has("forums")) {
	                JSONArray forums = json.getJSONObject("data").getJSONArray("forums");
	            
	                for (int i = 0; i < forums.length(); i++) {
	                	// Forum rows are disabled, keep the forum_url in image, and get an icon
	                	// URL built from iconUrl and the forum id.
	                	BookmarkInfo bi = new BookmarkInfo();
	                	bi.title = forums.getJSONObject(i).getString("name");
	                	bi.id = forums.getJSONObject(i).getInt("id");
	                	bi.description = forums.getJSONObject(i).getString("desc");
	                	bi.image = forums.getJSONObject(i).getString("forum_url");
	                	bi.url = ForumRunnerApplication.iconUrl + String.valueOf(forums.getJSONObject(i).getInt("id"));
	                	bi.enabled = false;
	                	adapter.addItem(bi);
	                	dataCache.add(bi);
	                }
	                
	                int totalForums = json.getJSONObject("data").getInt("total_forums");
	                // Counted in forums by the pages loaded, as category rows are not forums.
	                if(page * perPage < totalForums) {
	                	//There are more forums than will fit on a page
	                	LoginCredentials totalPages = new LoginCredentials();
	                	
	                	// Example: 25 forums at 10 per page gives ceil(2.5) = 3 pages; on page 1,
	                	// 10 < 25 adds the row, while on page 3, 30 < 25 adds none.
	                	int totalPgs = (int) Math.ceil( (totalForums * 1.0) / (perPage * 1.0));
	                	
	                	totalPages.key = MessageFormat.format(this.getString(R.string.youareonpage), page, totalPgs);
	                	totalPages.value = String.format("%s %s %d %s %s.", this.getString(R.string.there), (totalPgs > 1) ? this.getString(R.string.are) : this.getString(R.string.is), totalForums, (totalPgs > 1) ? this.getString(R.string.forums) : this.getString(R.string.forum), this.getString(R.string.inthiscategory));
	                	totalPages.type = this.getString(R.string.loadmoreforums);
	                	// A LoginCredentials object serves as the paging row: key holds the page
	                	// text, value the forum count, type the load-more label.
	                	adapter.addItem(totalPages);
	                	dataCache.add(totalPages);
	                }
            	}
            	
            }else {
                new AlertDialog.Builder(this)
                .setTitle(getString(R.string.error))
                .setPositiveButton(R.string.ok, null)
                .setMessage(json.getString("message"))
                .show();                
            }
        } catch (Exception e) {
        	// Any parse failure, such as a missing key, reports the raw response with the
        	// exception, shows a generic error and leaves rows added before the failure in place.
        	org.acra.ACRA.getErrorReporter().putCustomData("BADJSON", resp);
        	org.acra.ACRA.getErrorReporter().handleException(e);
            new AlertDialog.Builder(this)
            .setTitle(getString(R.string.error))
            .setPositiveButton(R.string.ok, null)
            .setMessage(getString(R.string.parseerror))
            .show();                
            
            e.printStackTrace();
        }
		// dismissDialog throws if dialog 1 is not showing, so the failure is caught and only
		// printed.
		try {
			this.dismissDialog(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	setTheme(ThemeUtil.getThemeStyle());
        super.onCreate(savedInstanceState);
        application = (ForumRunnerApplication) getApplicationContext();

        boolean useCache = false;
        
        // On restore, the rows come from dataCache and page is the saved page count, so the next
        // page loaded follows the rows that were loaded before.
        if (savedInstanceState != null) {
	        dataCache = (ArrayList) savedInstanceState.getSerializable("dataCache");
	        page = savedInstanceState.getInt("currentPage");
	        perPage=Integer.valueOf(ForumRunnerApplication.prefs.getString("itemsPerPage", "10"));
	        listType = savedInstanceState.getInt("listType");
	        categoryID = savedInstanceState.getInt("categoryID");
	        categoryName = savedInstanceState.getString("categoryName");
	        searchQuery = savedInstanceState.getString("searchQuery");
	        useCache = true;
        } else {
	        categoryID = getIntent().getIntExtra("categoryID", 0);
	        categoryName = getIntent().getStringExtra("categoryName");
	        searchQuery = getIntent().getStringExtra("searchQuery");
	        listType = getIntent().getIntExtra("listType", 1);
	        page = 1;
	        perPage = Integer.valueOf(ForumRunnerApplication.prefs.getString("itemsPerPage", "10"));
	        dataCache = new ArrayList<BookmarkInfo>();
        }
        setContentView(R.layout.categorylist);
        if(AppPrefs.getInstance(application).getNavBarColor() != null) {
            ((RelativeLayout) findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(application).getNavBarColor()));
        }
    	if (categoryName != null && categoryName.length() > 0) {
	    	((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
	    	((TextView) findViewById(R.id.title_left)).setText(categoryName);
    	} else {
    		((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.GONE);
    	}
        
        populateList(useCache);
    }
    
 // Dialogs
    @Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;

	    switch(id) {
	    case 1:
	         dialog = new ProgressDialog(this);
	         ((ProgressDialog) dialog).setMessage(getString(R.string.loading));
	         ((ProgressDialog) dialog).setOnCancelListener(new AbortLoadListener(this));
	        break;
	    }
	    return dialog;
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.category, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
   		case R.id.refresh:
   			// Reloads all loaded pages as one larger page: on page 3 with 10 per page, page
   			// becomes 1 and perPage 30, so the next request fetches the same 30 forums again.
   			previousPage=page;
   			perPage=previousPage * perPage;
   			page=1;
   			// The cache is cleared before reloading so old rows are not kept next to the new ones.
   			dataCache.clear();
        	populateList(false);
   			return true;
   		default:                                
   			return false;   
   		}          
    }
    
    @Override
    public void onResume(){
	     application.logout(false);
	     super.onResume();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outBundle) {
    	// The current page is saved under "currentPage", which onCreate restores as the page.
    	outBundle.putInt("currentPage", page);
    	// perPage is saved, but onCreate reads the page size from the preference again on restore.
    	outBundle.putInt("perPage", perPage);
    	outBundle.putString("categoryName", categoryName);
    	outBundle.putInt("categoryID", categoryID);
    	outBundle.putSerializable("dataCache", dataCache);
    	outBundle.putString("searchQuery", searchQuery);
    	outBundle.putInt("listType", listType);
		super.onSaveInstanceState(outBundle);
    }
    
}
