package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.android.vending.licensing.LicenseChecker;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.adapter.MainMenuAdapter;
import net.dradebex.android.forumrunner.model.IdLabel;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

/**
 * Main menu: the forum directory (new arrivals, categories, search), favorites, the support forum,
 * unlock and settings. Each row's position field is the action ForumRunnerMenuClickListener runs.
 */
public class ForumRunnerActivity extends Activity {
	static volatile ForumRunnerApplication app;
	MainMenuAdapter menuAdapter;

	/**
	 * The icon id goes into item.id and the action code into item.position. The rows below are not
	 * in action-code order; for example, the first row runs action 2.
	 */
	private void addMenuItem(int label, int icon, int action) {
		IdLabel item = new IdLabel();
		item.label = getString(label);
		item.id = icon;
		item.position = action;
		menuAdapter.addItem(item);
	}

	/**
	 * A directory search (sent here by the search dialog) is shown by CategoryBrowserActivity as
	 * list type 3.
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			Intent i = new Intent(this, CategoryBrowserActivity.class);
			// The query is both the list's title and its search term.
			i.putExtra("categoryName", query);
			i.putExtra("searchQuery", query);
			i.putExtra("listType", 3);
			startActivity(i);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so the menu's views are built with it.
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(savedInstanceState);

		app = (ForumRunnerApplication) getApplicationContext();

		setContentView(R.layout.mainmenu);

		menuAdapter = new MainMenuAdapter(this);
		addMenuItem(R.string.newarrivals, android.R.drawable.ic_menu_today, 2);
		addMenuItem(R.string.categories, R.drawable.folder, 6);
		addMenuItem(R.string.Search, android.R.drawable.ic_menu_search, 3);
		addMenuItem(R.string.Favorites, android.R.drawable.btn_star_big_on, 4);
		addMenuItem(R.string.supportforum, R.drawable.forumicon, 5);
		addMenuItem(R.string.unlockmenu, android.R.drawable.ic_lock_lock, 7);
		addMenuItem(R.string.settingsmenu, android.R.drawable.ic_menu_preferences, 8);

		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(menuAdapter);
		lv.setOnItemClickListener(new ForumRunnerMenuClickListener(this));

		// The license check runs on every create and reports to LicenseCheckListener.
		new LicenseChecker(this).checkAccess(new LicenseCheckListener(this));

		handleIntent(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent() would otherwise go on returning the intent that first started the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onRestart() {
		// Back on the menu from a forum: the next forum starts logged out.
		app.logout(false);
		super.onRestart();
	}
}
