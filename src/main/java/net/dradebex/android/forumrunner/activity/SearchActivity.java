/*
 * Builds the search form, shaping each option spinner by the forum type the application reports
 * (isVBulletin, isPhpBB, isXenForo, isMyBB, isIPB) and, for the title-only choice, by an API
 * version check. A spinner with no adapter for the current forum is hidden. The search and reset
 * buttons get listeners that receive this activity, so they can read the spinners built here. The
 * back key returns to tab 0 unless the current tab label is "search". The options menu offers a
 * logout item only while logged in, and selecting it opens a freshly built LoginDialog.
 */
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

public class SearchActivity extends Activity {
	/**
	 * Static and set in onCreate, so the forum-type checks and preferences can be reached through
	 * it.
	 */
	static volatile ForumRunnerApplication app;

	@Override
	public void onCreate(Bundle icicle) {
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(icicle);
		app = (ForumRunnerApplication) this.getApplicationContext();
		setContentView(R.layout.search);

		if (AppPrefs.getInstance(app).getNavBarColor() != null) {
			((RelativeLayout)findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
		}
		
		((RelativeLayout)findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.title_left)).setText(getResources().getString(R.string.Search));

		/*
		 * Construct the Spinners: 
		 * titleOnlySpinner: Search titles and posts, search titles only
		 * starterOnlySpinner: Find posts by user, find threads started by user
		 * dateSpinner: Date
		 * beforeAfterSpinner: Newer/older
		 * showPostsSpinner: show threads/posts
		 * sortBySpinner: Sort result by
		 * sortOrderSpinner: sort order
		 */
		Spinner titleOnlySpinner = (Spinner) findViewById(R.id.titleonly);
		// This stays null when the version check fails, and the title-only spinner is then hidden.
		ArrayAdapter<String> titleOnlyAdapter = null;
		// The title-only choice is offered only when isVersionSupported passes for these per-forum API
		// versions.
		if (app.isVersionSupported("1.6.2", "1.2.4", "1.0.6", "1.0.0", "1.0.0")) {
			titleOnlyAdapter = new ArrayAdapter<String>(
						this,
						android.R.layout.simple_spinner_item,
						new String[]{getResources().getString(R.string.searchtitlesandposts), 
								getResources().getString(R.string.searchtitlesonly)
						}
			);
			titleOnlyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			titleOnlySpinner.setAdapter(titleOnlyAdapter);
			// The setting must be present and equal Integer 1 to preselect "titles only" (index
			// 1). A missing or different value leaves index 0, "titles and posts".
			if (AppConfig.settingsMap.get("FR_SEARCH_TITLEONLY_DEFAULT") != null &&
					AppConfig.settingsMap.get("FR_SEARCH_TITLEONLY_DEFAULT").equals(new Integer(1)) ) {
				titleOnlySpinner.setSelection(1);
			}
			
			titleOnlySpinner.setVisibility(View.VISIBLE);
		} else {
			titleOnlySpinner.setVisibility(View.GONE);
		}

		// The starter-only spinner appears only for vBulletin.
		Spinner starterOnlySpinner = (Spinner) findViewById(R.id.starteronly);
		ArrayAdapter<String> starterOnlyAdapter = null;
		if (app.isVBulletin()) {
			starterOnlyAdapter = new ArrayAdapter<String>(
						this,
						android.R.layout.simple_spinner_item,
						new String[]{getResources().getString(R.string.findpostsbyuser), 
								getResources().getString(R.string.findthreadsstartedbyuser)
						}
			);
			starterOnlyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			starterOnlySpinner.setAdapter(starterOnlyAdapter);
			starterOnlySpinner.setVisibility(View.VISIBLE);
		} else {
			starterOnlySpinner.setVisibility(View.GONE);
		}

		Spinner dateSpinner = (Spinner) findViewById(R.id.postsdate);
		// for other forum types the title-only adapter is reused
		ArrayAdapter<String> dateAdapter = titleOnlyAdapter;
		// phpBB, XenForo, MyBB and IPB share eight date choices. vBulletin adds "your last visit"
		// at index 1, so later entries shift: index 1 means yesterday here but last visit for
		// vBulletin.
		if (app.isPhpBB() || app.isXenForo() || app.isMyBB() || app.isIPB()) {
			dateAdapter = new ArrayAdapter<String>(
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
			dateAdapter = new ArrayAdapter<String>(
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
		
		dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dateSpinner.setAdapter(dateAdapter);

		Spinner beforeAfterSpinner = (Spinner) findViewById(R.id.beforeafter);
		ArrayAdapter<String> beforeAfterAdapter = null;

		// The newer/older choice appears only for vBulletin and MyBB.
		if (app.isVBulletin() || app.isMyBB()) {
			beforeAfterAdapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{getResources().getString(R.string.andnewer),
							getResources().getString(R.string.andolder)}
			);
			beforeAfterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			beforeAfterSpinner.setAdapter(beforeAfterAdapter);
			beforeAfterSpinner.setVisibility(View.VISIBLE);

		} else {
			beforeAfterSpinner.setVisibility(View.GONE);
		}

		Spinner showPostsSpinner = (Spinner) findViewById(R.id.showposts);
		ArrayAdapter<String> showPostsAdapter = null;
		
		// The threads/posts spinner is built for every forum type and its visibility is not
		// changed.
		showPostsAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				new String[]{getResources().getString(R.string.Threads),
						getResources().getString(R.string.Posts)}
		);
		showPostsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		showPostsSpinner.setAdapter(showPostsAdapter);
		
		Spinner sortBySpinner = (Spinner) findViewById(R.id.sortresultsby);
		// for other forum types the threads/posts adapter is reused
		ArrayAdapter<String> sortByAdapter = showPostsAdapter;
		// The sort choices differ per forum: phpBB 5, vBulletin 7, XenForo 2, MyBB 2 and IPB 4,
		// each with its own order. A listener that maps a position to a server value must follow
		// the same order.
		if (app.isPhpBB()) {
			sortByAdapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{getResources().getString(R.string.posttime),
									getResources().getString(R.string.author),
									getResources().getString(R.string.Forum),
									getResources().getString(R.string.topictitle),
									getResources().getString(R.string.postsubject)}
			);
		} else if (app.isVBulletin()) {
			sortByAdapter = new ArrayAdapter<String>(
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
			sortByAdapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{getResources().getString(R.string.lastpostingdate),
						getResources().getString(R.string.numberofreplies)}
			);		
		} else if (app.isMyBB()) {
			sortByAdapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{getResources().getString(R.string.lastpostingdate),
						getResources().getString(R.string.author)
						}
			);		
		} else if (app.isIPB()) {
			sortByAdapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{getResources().getString(R.string.lastpostingdate),
						getResources().getString(R.string.title),
						getResources().getString(R.string.numberofreplies),
						getResources().getString(R.string.numberofviews)
						}
			);
		}
		sortByAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortBySpinner.setAdapter(sortByAdapter);

		Spinner sortOrderSpinner = (Spinner) findViewById(R.id.sortorder);
		ArrayAdapter<String> sortOrderAdapter = null;
		// XenForo and any other unlisted type get no sort order spinner.
		if (app.isVBulletin() || app.isPhpBB() || app.isMyBB() || app.isIPB()) {
			sortOrderAdapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					new String[]{
						getResources().getString(R.string.indescendingorder),
						getResources().getString(R.string.inascendingorder)}
			);
			sortOrderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sortOrderSpinner.setAdapter(sortOrderAdapter);
			sortOrderSpinner.setVisibility(View.VISIBLE);
		} else {
			sortOrderSpinner.setVisibility(View.GONE);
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
			// The label is a static field of ScrollableTabActivity. Back is consumed only when the
			// current tab label is not "search"; otherwise it falls through to the default
			// handling.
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
		// Returning true lets the inflated menu be shown.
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
			// LoginDialog is handed this activity as its context.
			return new LoginDialog(SearchActivity.this);
		}

		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.logout:
			// Removing the dialog first makes showDialog call onCreateDialog again, so each logout
			// builds a new LoginDialog instead of reusing the one cached for this id.
			removeDialog(DIALOG_LOGIN_ID);
			showDialog(DIALOG_LOGIN_ID);
			return true;
		}

		// Unhandled items report false so other handlers may process them.
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * The only dialog id this activity creates.
	 */
	static final private int DIALOG_LOGIN_ID = 1;
}
