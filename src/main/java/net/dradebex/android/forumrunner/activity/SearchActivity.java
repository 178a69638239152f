package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.dialogs.LoginDialog;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.tab.ScrollableTabActivity;

/**
 * Search form whose spinners depend on the forum software. Each forum type gets its own option
 * lists, and options it does not support are hidden.
 */
public class SearchActivity extends Activity {
	static volatile ForumRunnerApplication app;

	@Override
	public void onCreate(Bundle icicle) {
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(icicle);
		app = (ForumRunnerApplication) this.getApplicationContext();
		setContentView(R.layout.search);

		if (AppPrefs.getInstance(app).getSignature() != null) {
			((RelativeLayout)findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getSignature()));
		}
		
		((RelativeLayout)findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.title_left)).setText(getResources().getString(R.string.Search));

		/*
		 * Construct the Spinners: 
		 * spn1: Search titles and posts, search titles only
		 * spn2: Find posts by user, find threads started by user
		 * spn3: Date
		 * spn4: Newer/older
		 * spn5: show threads/posts
		 * spn6: Sort result by
		 * spn7: sort order
		 */
		Spinner spn1 = (Spinner) findViewById(R.id.titleonly);
		ArrayAdapter<String> adapter1 = null;
		// The title-only choice is offered only when isVersionSupported passes for these per-forum API
		// versions.
		if (app.isVersionSupported("1.6.2", "1.2.4", "1.0.6", "1.0.0", "1.0.0")) {
			adapter1 = new ArrayAdapter<String>(
						this,
						android.R.layout.simple_spinner_item,
						new String[]{getResources().getString(R.string.searchtitlesandposts), 
								getResources().getString(R.string.searchtitlesonly)
						}
			);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn1.setAdapter(adapter1);
			// Title-only is preselected when the setting equals Integer 1. Integer.equals also
			// compares the type, so a Long or String 1 does not match.
			if (AppConfig.settingsMap.get("FR_SEARCH_TITLEONLY_DEFAULT") != null &&
					AppConfig.settingsMap.get("FR_SEARCH_TITLEONLY_DEFAULT").equals(new Integer(1)) ) {
				spn1.setSelection(1);
			}
			
			spn1.setVisibility(View.VISIBLE);
		} else {
			spn1.setVisibility(View.GONE);
		}

		Spinner spn2 = (Spinner) findViewById(R.id.starteronly);
		ArrayAdapter<String> adapter2 = null;
		// The threads-started-by-user option exists only for vBulletin.
		if (app.isVBulletin()) {
			adapter2 = new ArrayAdapter<String>(
						this,
						android.R.layout.simple_spinner_item,
						new String[]{getResources().getString(R.string.findpostsbyuser), 
								getResources().getString(R.string.findthreadsstartedbyuser)
						}
			);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn2.setAdapter(adapter2);
			spn2.setVisibility(View.VISIBLE);
		} else {
			spn2.setVisibility(View.GONE);
		}

		Spinner spn3 = (Spinner) findViewById(R.id.postsdate);
		// for other forum types the title-only adapter is reused
		ArrayAdapter<String> adapter3 = adapter1;
		if (app.isPhpBB() || app.isXenForo() || app.isMyBB() || app.isIPB()) {
			adapter3 = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[] {getResources().getString(R.string.anydate),
							getResources().getString(R.string.yesterday),
							getResources().getString(R.string.oneweekago),
							getResources().getString(R.string.twoweeksago),
							getResources().getString(R.string.onemonthago),
							getResources().getString(R.string.threemonthsago),
							getResources().getString(R.string.sixmonthsago),
							getResources().getString(R.string.oneyearago)}
			);
		} else if (app.isVBulletin()) {
			// vBulletin adds a "your last visit" entry at index 1, so date indices differ from the
			// other forum types.
			adapter3 = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{
						getResources().getString(R.string.anydate),
						getResources().getString(R.string.yourlastvisit),
						getResources().getString(R.string.yesterday),
						getResources().getString(R.string.oneweekago),
						getResources().getString(R.string.twoweeksago),
						getResources().getString(R.string.onemonthago),
						getResources().getString(R.string.threemonthsago),
						getResources().getString(R.string.sixmonthsago),
						getResources().getString(R.string.oneyearago)}
			);
		}
		
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn3.setAdapter(adapter3);

		Spinner spn4 = (Spinner) findViewById(R.id.beforeafter);
		ArrayAdapter<String> adapter4 = null;

		// Newer/older applies only to vBulletin and MyBB.
		if (app.isVBulletin() || app.isMyBB()) {
			adapter4 = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{getResources().getString(R.string.andnewer),
							getResources().getString(R.string.andolder)}
			);
			adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn4.setAdapter(adapter4);
			spn4.setVisibility(View.VISIBLE);

		} else {
			spn4.setVisibility(View.GONE);
		}

		Spinner spn5 = (Spinner) findViewById(R.id.showposts);
		ArrayAdapter<String> adapter5 = null;
		
		// Threads/posts is shown for every forum type.
		adapter5 = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				new String[]{getResources().getString(R.string.Threads),
						getResources().getString(R.string.Posts)}
		);
		adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn5.setAdapter(adapter5);
		
		Spinner spn6 = (Spinner) findViewById(R.id.sortresultsby);
		// for other forum types the threads/posts adapter is reused
		ArrayAdapter<String> adapter6 = adapter5;
		if (app.isPhpBB()) {
			// Sort-field lists differ in length and order per forum type, so a selected index
			// means different fields on each.
			adapter6 = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{getResources().getString(R.string.posttime),
									getResources().getString(R.string.author),
									getResources().getString(R.string.Forum),
									getResources().getString(R.string.topictitle),
									getResources().getString(R.string.postsubject)}
			);
		} else if (app.isVBulletin()) {
			adapter6 = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{getResources().getString(R.string.lastpostingdate),
						getResources().getString(R.string.relevancy),
						getResources().getString(R.string.title),
						getResources().getString(R.string.numberofreplies),
						getResources().getString(R.string.numberofviews),
						getResources().getString(R.string.threadstartdate),
						getResources().getString(R.string.username)}
			);
		} else if (app.isXenForo()) {
			adapter6 = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{getResources().getString(R.string.lastpostingdate),
						getResources().getString(R.string.numberofreplies)}
			);		
		} else if (app.isMyBB()) {
			adapter6 = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{getResources().getString(R.string.lastpostingdate),
						getResources().getString(R.string.author)
						}
			);		
		} else if (app.isIPB()) {
			adapter6 = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{getResources().getString(R.string.lastpostingdate),
						getResources().getString(R.string.title),
						getResources().getString(R.string.numberofreplies),
						getResources().getString(R.string.numberofviews)
						}
			);
		}
		adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn6.setAdapter(adapter6);

		Spinner spn7 = (Spinner) findViewById(R.id.sortorder);
		ArrayAdapter<String> adapter7 = null;
		// Sort order is hidden for XenForo and for any forum type not listed.
		if (app.isVBulletin() || app.isPhpBB() || app.isMyBB() || app.isIPB()) {
			adapter7 = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{
						getResources().getString(R.string.indescendingorder),
						getResources().getString(R.string.inascendingorder)}
			);
			adapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn7.setAdapter(adapter7);
			spn7.setVisibility(View.VISIBLE);
		} else {
			spn7.setVisibility(View.GONE);
		}


		Button searchButton = (Button) this.findViewById(R.id.search_button);
		searchButton.setOnClickListener(new SearchSubmitListener(this));
		Button resetButton = (Button) this.findViewById(R.id.reset_button);
		resetButton.setOnClickListener(new SearchResetListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on any tab other than "search" broadcasts a switch to tab 0 and consumes the
			// key. On the search tab default handling applies.
			if (!ScrollableTabActivity.currentTabLabel.equals("search")) {
				Intent intent = new Intent(ForumRunnerApplication.ACTION_GOTO_TAB);
				intent.putExtra("tab", 0);
				sendBroadcast(intent);
				ret = true;
			}
			else
				ret = super.onKeyDown(keyCode, event);
		}
		else
			ret = super.onKeyDown(keyCode, event);

		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The logout item shows while logged in (isLoggedIn).
		menu.findItem(R.id.logout).setVisible(
				AppPrefs.getInstance(app).isLoggedIn());
		return true;
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_LOGIN_ID:
			return new LoginDialog(SearchActivity.this);
		}

		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// removeDialog discards the cached dialog, so each selection builds a new LoginDialog.
		case R.id.logout:
			removeDialog(DIALOG_LOGIN_ID);
			showDialog(DIALOG_LOGIN_ID);
			return true;
		}

		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	static final private int DIALOG_LOGIN_ID = 1;
}
