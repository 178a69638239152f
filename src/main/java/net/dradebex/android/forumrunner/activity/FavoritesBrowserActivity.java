/*
 * Lists the user's favourite forums, each followed by its favourite subforums, and lets rows be
 * deleted after a confirmation dialog or reordered by drag and drop. loadFavorites builds a new
 * FavoritesAdapter and binds it to the list. After recreation it replays the cached rows;
 * otherwise it rebuilds them from app.accountStore and, for each forum with a stored login, starts
 * a get_new_updates request tagged with that row's list position. The favorites list mirrors the
 * adapter's rows so onSaveInstanceState can store it, and refresh, onRestart and reload all
 * rebuild from the store.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.adapter.FavoritesAdapter;
import net.dradebex.android.forumrunner.model.ForumDetails;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.dragdrop.DragNDropListView;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

public class FavoritesBrowserActivity extends Activity {
	/**
	 * Holds the same ForumDetails rows as the adapter, in the same order; it is saved under
	 * "dataCache" and read back in onCreate.
	 */
	private ArrayList favorites;
	FavoritesAdapter adapter = null;
	HttpRequestTask updateRequest;
	/**
	 * Set from getApplicationContext in onCreate; supplies the accountStore, cookieStore and login
	 * flags used below.
	 */
	static volatile ForumRunnerApplication app;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// info.position indexes the adapter, which holds forum and subforum rows in one sequence.
		ForumDetails row = (ForumDetails) adapter.getItem(info.position);

		switch (item.getItemId()) {
		case R.id.delete: {
			// Subforum rows carry subforumId >= 0 and forum rows carry -1, so the prompt matches
			// the kind of row. A subforum row with subforumId 12 gets deletefavoritesubforum.
			new AlertDialog.Builder(this).setMessage(getString((row.subforumId >= 0) ? R.string.deletefavoritesubforum : R.string.deletefavoriteforum))
					.setPositiveButton(R.string.yes, new ForumDeleteClickListener(this, row)).setNegativeButton(R.string.no, new FavoritesDismissClickListener(this))
					.show();
			return true;
		}
		default: {
			return super.onContextItemSelected(item);
		}
		}
	}

	public void onCreate(Bundle savedInstance) {
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(savedInstance);

		app = (ForumRunnerApplication) getApplicationContext();

		setContentView(R.layout.favoritelist);

		boolean setAdapter = false;

		// After recreation the rows come from the bundle and no network request is made. A fresh
		// start begins with an empty list, which loadFavorites(false) then fills.
		if (savedInstance != null) {
			favorites = (ArrayList) savedInstance.getSerializable("dataCache");
			setAdapter = true;
		} else {
			favorites = new ArrayList();
		}

		loadFavorites(setAdapter);
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.favoritecontext, menu);

		menu.setHeaderTitle(R.string.Favorites);
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 1: {
			ProgressDialog tmpdia = new ProgressDialog(this);

			tmpdia.setMessage(getString(R.string.loading));
			tmpdia.setOnCancelListener(new FavoritesCancelListener(this));

			dialog = tmpdia;
			break;
		}
		}

		return dialog;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.favorite, menu);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval;

		switch (item.getItemId()) {
		case R.id.refresh:
			loadFavorites(false);
			retval = true;
			break;
		default:
			retval = false;
		}

		return retval;
	}

	/**
	 * Each return to this screen calls app.logout(false) and then rebuilds the list, which sends
	 * the update requests again.
	 */
	public void onRestart() {
		app.logout(false);

		loadFavorites(false);

		super.onRestart();
	}

	public void onSaveInstanceState(Bundle savedInstance) {
		savedInstance.putSerializable("dataCache", favorites);
		super.onSaveInstanceState(savedInstance);
	}

	private void loadFavorites(boolean cachedData) {
		// A new adapter is made on every call, so the drag, drop, click and context-menu bindings
		// below are set again each time.
		adapter = new FavoritesAdapter(this);

		/* Load Cached Favorites */
		if (cachedData) for (Iterator it = favorites.iterator(); it.hasNext(); adapter.addItem((ForumDetails) it.next())) {
		}

		ListView listView = (ListView) findViewById(R.id.list);
		// The drop and drag callbacks are attached only when the layout's list is a
		// DragNDropListView.
		if (listView instanceof DragNDropListView) {
			((DragNDropListView) listView).setDropListener(new FavoritesReorderListener(this));
			((DragNDropListView) listView).setDragListener(new FavoritesDragCallback(this));
		}
		listView.setEmptyView(findViewById(R.id.nofavorites));
		listView.setAdapter(adapter);
		registerForContextMenu(listView);

		listView.setOnItemClickListener(new ForumItemClickListener(this));

		if (!cachedData) {
			adapter.clear();
			// favorites is cleared because reload and refresh reuse the same list; without this
			// the rows would be duplicated.
			favorites.clear();

			// getFavoriteItems(0) returns the top-level forums, and getFavoriteItems(row.id) below
			// returns that forum's subforums.
			ArrayList localForums = app.accountStore.getFavoriteItems(0);

			for (int i = 0; i < localForums.size(); i++) {
				ForumDetails row = new ForumDetails();
				row.id = ((ForumDetails) localForums.get(i)).id;

				HashMap forumDetails = app.accountStore.getForum(row.id);

				row.title = ((ForumDetails) localForums.get(i)).title;
				row.iconUrl = (ForumRunnerApplication.iconUrl + row.id);
				row.url = ((String) forumDetails.get("forumURL"));
				// A value of -1 marks counts that are still awaited from the update request. A
				// value of -2, set below, marks a forum with no stored username, for which no
				// request is sent.
				row.unreadSubscriptions = -1;
				row.unreadMessages = -1;
				row.subforumId = -1;

				// This is read before addItem, so it is the index the forum row will take. With
				// one forum and its two subforums already added, the value is 3.
				int favoritePosition = adapter.getCount();

				HashMap loginCredentials = app.accountStore.getLogin(row.id);

				if (loginCredentials.containsKey("username")) {
					NoticeHandler handler = new NoticeHandler(this);
					HttpRequestTask request = new HttpRequestTask(handler, app.cookieStore);
					request.addParam("cmd", "get_new_updates");
					request.addParam("username", (String) loginCredentials.get("username"));
					request.addParam("password", (String) loginCredentials.get("password"));
					if (app.loggedIn && app.verified && app.username != null) {
						request.addParam("fr_username", app.username);
						request.addParam("fr_b", ((AppConfig.frEnabled) ? "1" : "0"));
					}
					// The request goes to this forum's own request.php, with the row's position as
					// the last argument.
					request.configure(5, row.url + "/forumrunner/request.php", null, new Integer(favoritePosition));
				} else {
					row.unreadSubscriptions = -2;
					row.unreadMessages = -2;
				}

				adapter.addItem(row);

				favorites.add(row);

				ArrayList children = app.accountStore.getFavoriteItems(row.id);
				// Subforum rows reuse the parent's id and copy only subforumId and title, so url
				// and the unread counts keep their defaults.
				for (int j = 0; j < children.size(); j++) {
					ForumDetails mrow = new ForumDetails();
					mrow.id = row.id;
					mrow.subforumId = ((ForumDetails) children.get(j)).subforumId;
					mrow.title = ((ForumDetails) children.get(j)).title;
					adapter.addItem(mrow);
					favorites.add(mrow);
				}
			}
		}
	}

	public final void reload() {
		loadFavorites(false);
	}
}
