/*
 * Lists the forum users who are online, with a title that counts users and guests. onCreate
 * restores the cached list and counts after a rotation, or else setupList shows the spinner and
 * posts an "online" request. handleResponse replaces the whole list each time, storing each user
 * in a NamedValue, and updates both counts and the title. The refresh menu item simply calls
 * setupList(false) again, which builds a new adapter and refetches.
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
import net.dradebex.android.forumrunner.adapter.OnlineUsersAdapter;
import net.dradebex.android.forumrunner.model.NamedValue;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;
import net.dradebex.android.forumrunner.utils.tab.ScrollableTabActivity;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineActivity extends Activity {
    /**
     * Returning true lets the options menu show every time without changing it.
     */
    @Override
	public boolean onPrepareOptionsMenu(Menu m) {
		return true;
	}
    
	private static volatile ForumRunnerApplication app;
	
	HttpRequestTask request;
	/**
	 * Mirrors the adapter rows so they can be saved as "dataCache" and replayed after a restore.
	 */
	private ArrayList users = new ArrayList();
	/**
	 * `numUsers` is the number of user entries received, and `numGuests` is the server's guest
	 * count. They are saved with the list so the restored title matches.
	 */
	private int numUsers, numGuests;
	OnlineUsersAdapter adapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtil.getThemeStyle());
        super.onCreate(savedInstanceState);
        app = (ForumRunnerApplication) getApplicationContext();
        boolean restored = false;
        
        if (savedInstanceState != null) {
			users = (ArrayList) savedInstanceState.getSerializable("dataCache");//$NON-NLS-1$
			numUsers = savedInstanceState.getInt("numUsers");//$NON-NLS-1$
			numGuests = savedInstanceState.getInt("numGuests");//$NON-NLS-1$
			restored = true;
		} else {
			users = new ArrayList();
		}

        setContentView(R.layout.onlinelist);
        // Color.parseColor throws on a malformed color string, and here nothing catches it.
        if (AppPrefs.getInstance(app).getNavBarColor() != null) {
			((RelativeLayout)findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
		}
        setTitleText(getString(R.string.Online));
        setupList(restored);
    }
    
    public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable("dataCache", users);//$NON-NLS-1$
		savedInstanceState.putInt("numUsers", numUsers);
		savedInstanceState.putInt("numGuests", numGuests);
		
		super.onSaveInstanceState(savedInstanceState);
	}
    
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case 1:
			String loadingText = getString(R.string.loading);
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setMessage(loadingText);
			((ProgressDialog)dialog).setOnCancelListener(new OnlineCancelListener(this));
			break;
		default:
			dialog = null;
		}
		
		return dialog;
	}

	private void setupList(boolean restored) {
        // A fresh adapter on every call means a refresh starts from an empty list until the
        // response arrives.
        adapter = new OnlineUsersAdapter(this);
        if (restored) {
        	for (Object obj : users) {
        		adapter.add(obj);
        	}
        	// Example: 1 user and 3 guests fills the title with the singular "user" and the plural
        	// "guests".
        	setTitleText(MessageFormat.format(getString((R.string.onlinetitle)), numUsers, ((numUsers == 1) ? getString(R.string.user) : getString(R.string.users)), numGuests, ((numGuests == 1) ? getString(R.string.guest) : getString(R.string.guests))));
        }
		ListView lv = (ListView)findViewById(R.id.list);
		lv.setAdapter(adapter);
		// Clears any empty view from an earlier response, so the "no one online" view does not
		// show while a new request is pending.
		lv.setEmptyView(null);        
        lv.setOnItemClickListener(new OnlineUserClickListener(this));
		if (!restored) {
        	showDialog(1);
        	OnlineDataHandler handler = new OnlineDataHandler(this);
        	request = new HttpRequestTask(handler,app.cookieStore);
        	request.addParam("cmd", "online");//$NON-NLS-1$$NON-NLS-2$
    		request.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
        }
	}
    
    private void setTitleText(String title) {
    	((RelativeLayout)findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title_left)).setText(title);
	}
    
    public final void handleResponse(String response) {
        ListView lv = (ListView)findViewById(R.id.list);
		
		// The empty view is set only once a response has arrived.
		lv.setEmptyView(this.findViewById(R.id.noonline));
		registerForContextMenu(lv);
		
		// The list is replaced, not appended, so a refresh never duplicates rows.
		adapter.clear();
		users.clear();
		
		try {
    		JSONObject data = new JSONObject(response);
    		if (data.getBoolean("success")) {//$NON-NLS-1$
    			// When "users" is missing, the list stays empty and the counts and title keep
    			// their earlier values.
    			if (data.getJSONObject("data").has("users")) {//$NON-NLS-1$
    				JSONArray users_data = data.getJSONObject("data").getJSONArray("users");//$NON-NLS-1$
    		    	for (int i=0; i < users_data.length(); i++) {
    		    		JSONObject user_data = users_data.getJSONObject(i);
    		    		
    		    		NamedValue user = new NamedValue();
    		    		// `id` holds the user id, `value` the username and `name` the avatar URL.
    		    		// Missing keys give 0 or an empty string.
    		    		user.id = user_data.optInt("userid");
    		    		user.value = user_data.optString("username");//$NON-NLS-1$
    		    		user.name = user_data.optString("avatarurl");//$NON-NLS-1$
    		    		
    		    		adapter.add(user);
    		    		users.add(user);
    		    	}
    		    	
    		    	numUsers = users_data.length();
    		    	// A missing "num_guests" counts as 0 guests.
    		    	numGuests = data.getJSONObject("data").optInt("num_guests");
    		    	
    		    	setTitleText(MessageFormat.format(getString((R.string.onlinetitle)), numUsers, ((numUsers == 1) ? getString(R.string.user) : getString(R.string.users)), numGuests, ((numGuests == 1) ? getString(R.string.guest) : getString(R.string.guests))));
    			}
    		} else {
    			new AlertDialog.Builder(this)
				.setTitle(getString(R.string.error))
				.setPositiveButton(R.string.ok, null)
				.setMessage(data.getString("message")).show();//$NON-NLS-1$$NON-NLS-2$
    		}
    	} catch (Exception e) {
    		ACRA.getErrorReporter().putCustomData("REQUEST_URL", app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
    		ACRA.getErrorReporter().putCustomData("BADJSON",response);
    		ACRA.getErrorReporter().handleException(e);
    		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.error))
			.setPositiveButton(R.string.ok, null)
			.setMessage(getString(R.string.parseerror)).show();//$NON-NLS-1$$NON-NLS-2$
    		e.printStackTrace();
    	}
		
		// Scrolls back to the top after every reload.
		lv.setSelection(0);

		// dismissDialog throws if the spinner was never shown, so the throw is only logged.
		try {
    		dismissDialog(1);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.online, menu);
        return true;
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back on any tab other than "online" broadcasts a switch to tab 0 and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && !ScrollableTabActivity.currentTabLabel.equals("online")) {//$NON-NLS-1$
			Intent tab = new Intent(ForumRunnerApplication.ACTION_GOTO_TAB);
			tab.putExtra("tab", 0);//$NON-NLS-1$
			sendBroadcast(tab);
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}
    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
        switch (item.getItemId()) {
        case R.id.refresh:
        	setupList(false);
            return true;
        default:
            return false;
        }
    }
}
