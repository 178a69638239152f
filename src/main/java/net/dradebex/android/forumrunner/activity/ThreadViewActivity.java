/*
 * Loads one page of posts from the forum's request.php, lays it out in a ThreadViewAdapter and
 * acts on it through the options and context menus. loadPage sends get_thread with a progress
 * dialog up; ThreadMessageHandler hands the reply to handleResponse, which rewrites the paging,
 * permission and moderation fields that the menus, changePage and the later requests read.
 * Moderation runs as showModeration, then a list listener, then a get_spam_data reply into
 * handleModerationResult, then performDelete, which builds the delete dialog. The editor, page
 * jump and refresh all end in another loadPage, so these fields are the shared state between
 * requests.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.adapter.ThreadViewAdapter;
import net.dradebex.android.forumrunner.dialogs.PageJumpDialog;
import net.dradebex.android.forumrunner.model.EmptyMarker;
import net.dradebex.android.forumrunner.model.PostContent;
import net.dradebex.android.forumrunner.model.TextSetting;
import net.dradebex.android.forumrunner.model.VisibilityFlag;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one page of a thread (or a CMS article, a forum announcement or a conversation, by
 * threadType) and offers paging, reply, quote, subscription and moderation.
 */
public class ThreadViewActivity extends Activity {
	/**
	 * Set in onCreate and read by the static performDelete path and every request for the cookie
	 * store and forum URL.
	 */
	static ForumRunnerApplication app;

	ThreadViewAdapter adapter;
	HttpRequestTask requestTask;

	/**
	 * Thread id, or the article or conversation id for those types; for type 3 it stays as given
	 * until a reply supplies the thread's id.
	 */
	int threadId;
	/**
	 * 2 article, 3 announcement, 4 conversation, anything else a plain thread; it picks the id
	 * parameter, the editor type and which menu rows show.
	 */
	int threadType;
	int forumId;
	int postId;
	String threadTitle;
	int currentPage;
	int pageCount;
	boolean subscribed;
	boolean canPost = true;
	boolean canAttach;
	/**
	 * Bitmask from the server: 1 delete posts, 256 undelete posts, 8 delete thread, 64 move, 32
	 * lock, 16 unlock, 2 stick, 4 unstick, and 0x80 which only allows the delete-as-spam controls.
	 */
	int flags;

	/** Ids of the posts picked for moderation; their headers are drawn in the selected colour. */
	public ArrayList<Integer> selectedPostIds = new ArrayList<Integer>();
	/**
	 * Holds the PostContent objects for the ids in selectedPostIds, added and removed in step with
	 * them.
	 */
	ArrayList selectedPosts = new ArrayList();

	/** Filled from the get_spam_data reply before the delete dialog opens. */
	boolean canBanUsers;
	/**
	 * Number of entries in userIds when the delete dialog was last built.
	 */
	int affectedUsers;
	ArrayList userIds = new ArrayList();
	/** Usergroup id (Integer) to name (String). */
	Map userGroups = new HashMap();

	/**
	 * Shows dialog 1 and requests the current page. With currentPage 0 no page is sent and the
	 * server picks it (the page holding postId, else the first).
	 */
	void loadPage() {
		// Dialog 1 is the progress dialog; handleResponse dismisses it whatever the reply holds.
		showDialog(1);
		requestTask = new HttpRequestTask(new ThreadMessageHandler(this), app.cookieStore);
		requestTask.addParam("cmd", "get_thread");
		// Only one id parameter goes out; an announcement is asked for by its forum id, not a
		// thread id.
		switch (threadType) {
		case 2:
			requestTask.addParam("articleid", Integer.toString(threadId));
			break;
		case 3:
			requestTask.addParam("forumid", Integer.toString(forumId));
			break;
		case 4:
			requestTask.addParam("conversationid", Integer.toString(threadId));
			break;
		default:
			requestTask.addParam("threadid", Integer.toString(threadId));
			break;
		}
		// On a reload after a reply currentPage is already at least 1, so the same page is fetched
		// again.
		if (currentPage > 0)
			requestTask.addParam("page", Integer.toString(currentPage));
		// The same preference sets perpage here and the divisor for pageCount in handleResponse,
		// so the page counts agree with what the server sent.
		requestTask.addParam("perpage", ForumRunnerApplication.prefs.getString("itemsPerPage", "10"));
		if (postId > 0)
			requestTask.addParam("postid", Integer.toString(postId));
		// The forum's base URL comes from the application's forum info; every request in this
		// class goes to the same endpoint.
		requestTask.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
	}

	static void refreshThread(ThreadViewActivity a) {
		a.loadPage();
	}

	/**
	 * Same codes as PMActivity: 0 first, 1 previous, 2 next, 3 last, 4 page-jump dialog. A request
	 * is sent only when the page changes.
	 */
	public final void changePage(int i) {
		// Each case changes the page only when it moves; for example, Next on page 3 of 3 leaves
		// fetch false and nothing is sent.
		boolean fetch = false;

		switch (i) {
		case 0: // First
			if (currentPage != 1) {
				currentPage = 1;
				fetch = true;
			}
			break;
		case 1: // Prev
			if (currentPage > 1) {
				currentPage--;
				fetch = true;
			}
			break;
		case 2: // Next
			if (currentPage < pageCount) {
				currentPage++;
				fetch = true;
			}
			break;
		case 3: // Last
			if (currentPage != pageCount) {
				currentPage = pageCount;
				fetch = true;
			}
			break;
		case 4: // Jump to
			// Removing first makes onCreateDialog build a fresh PageJumpDialog with the current
			// pageCount instead of reusing the cached one.
			removeDialog(2);
			showDialog(2);
			break;
		}

		if (fetch) {
			loadPage();
		}
	}

	public final void handleResponse(String response) {
		ListView list = (ListView) findViewById(R.id.list);
		// Cleared before parsing, so a failed or rejected reply leaves the list without the old
		// page's rows.
		adapter.clear();

		try {
			JSONObject json = new JSONObject(response);
			// The unread message and subscription counters are kept only for a logged-in user, and
			// are refreshed even when success is false.
			if (AppPrefs.getInstance(app).isLoggedIn()) {
				AppPrefs.getInstance(app).setUnreadMessages(String.valueOf(json.optInt("pm_notices", 0)));
				AppPrefs.getInstance(app).setUnreadSubscriptions(String.valueOf(json.optInt("sub_notices", 0)));
			}
			if (json.getBoolean("success")) {
				JSONObject data = json.getJSONObject("data");

				// An announcement is opened by its forum; the reply gives the thread's own id, which
				// moderation, subscription, reply and polls use.
				if (threadType == 3)
					threadId = data.optInt("threadid", threadId);
				// An article is its thread: from here on the thread is read by its own id, which
				// the poll, subscription, reply and moderation need as well.
				if (threadType == 2 && data.has("threadid")) {
					// Switching threadType to 0 means the next loadPage and the saved state send
					// threadid instead of articleid.
					threadId = data.getInt("threadid");
					threadType = 0;
				}
				forumId = data.optInt("forumid", forumId);
				if (data.has("title"))
					threadTitle = data.getString("title");
				currentPage = data.optInt("page", currentPage > 0 ? currentPage : 1);
				// The post target is used once; later paging must not send postid, or the server
				// would keep returning the page holding that post.
				postId = 0;
				// Pages are rounded up: 25 posts at 10 per page gives 2.5, so 3 pages; a missing
				// total_posts gives 0 pages, which hides paging.
				pageCount = (int) Math.ceil((data.optInt("total_posts") * 1.0) / (Integer.valueOf(ForumRunnerApplication.prefs.getString("itemsPerPage", "10")) * 1.0));
				subscribed = data.optBoolean("subscribed", false);
				flags = data.optInt("flags", 0);
				canPost = data.optBoolean("canpost", true);
				canAttach = data.optBoolean("canattach", false);

				adapter.page = currentPage;
				adapter.pageCount = pageCount;

				// The image list is kept apart from the rows and holds maps with img and tmb keys,
				// the same shape GalleryViewActivity reads.
				adapter.items.clear();
				JSONArray images = data.optJSONArray("images");
				if (images != null) {
					for (int i = 0; i < images.length(); i++) {
						HashMap image = new HashMap();
						image.put("img", images.getJSONObject(i).getString("img"));
						image.put("tmb", images.getJSONObject(i).getString("tmb"));
						adapter.items.add(image);
					}
				}

				// Row order is: poll marker, a VisibilityFlag with visible false, the posts, the
				// ad row, then a VisibilityFlag with visible true; the two flags appear only when
				// there is more than one page.
				if (data.optBoolean("poll", false))
					adapter.addItem(new EmptyMarker());

				if (pageCount > 1) {
					VisibilityFlag vis = new VisibilityFlag();
					vis.visible = false;
					adapter.addItem(vis);
				}

				JSONArray posts = data.getJSONArray("posts");
				for (int i = 0; i < posts.length(); i++) {
					JSONObject post = posts.getJSONObject(i);
					PostContent pc = new PostContent();
					pc.postId = post.optInt("postid");
					pc.userId = post.optInt("userid", -1);
					pc.username = post.optString("username");
					pc.userTitle = post.optString("usertitle");
					if (post.has("numposts"))
						pc.postCount = post.getString("numposts");
					if (post.has("avatarurl"))
						pc.avatarUrl = post.getString("avatarurl");
					pc.postDate = post.optString("post_timestamp");
					pc.message = post.optString("message");
					pc.quotable = post.optString("quotable");
					if (post.has("likes"))
						pc.likeText = post.getString("likes");
					if (post.has("title"))
						pc.title = post.getString("title");
					adapter.addItem(pc);
				}

				// The ad row is added only when the page has posts and the app has the ads
				// feature; its selected field records whether a publisher id is set.
				if (posts.length() > 0 && app.hasFeature(ForumRunnerApplication.FLAG_ADS)) {
					TextSetting d = new TextSetting();
					if (AppPrefs.getInstance(app).getAdPublisherId() != null)
						d.selected = true;
					d.text = "tv";
					adapter.addItem(d);
				}

				if (pageCount > 1) {
					VisibilityFlag vis = new VisibilityFlag();
					vis.visible = true;
					adapter.addItem(vis);
				}

				if (threadTitle != null)
					((TextView) findViewById(R.id.title_left)).setText(threadTitle);
			} else {
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.error))
				.setPositiveButton(R.string.ok, null)
				.setMessage(json.getString("message"))
				.show();
			}
		} catch (Exception e) {
			org.acra.ACRA.getErrorReporter().putCustomData("REQUEST_URL", app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
			org.acra.ACRA.getErrorReporter().putCustomData("BADJSON", response);
			org.acra.ACRA.getErrorReporter().handleException(e);

			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.error))
			.setPositiveButton(R.string.ok, null)
			.setMessage(getString(R.string.parseerror))
			.show();

			e.printStackTrace();
		}

		// Runs on every path, so the list always starts at its top after a reply.
		list.setSelection(0);

		// The progress dialog may not be showing (it can be cancelled), and dismissing a dialog
		// that was never shown throws, hence the catch.
		try {
			dismissDialog(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the get_spam_data reply; on success the delete dialog opens with the spam data.
	 */
	final void handleModerationResult(boolean multiPost, DialogInterface d, String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.getBoolean("success")) {
				performDelete(this, multiPost, d, json.getJSONObject("data"));
			} else {
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.error))
				.setPositiveButton(R.string.ok, null)
				.setMessage(json.getString("message"))
				.show();
			}
		} catch (Exception e) {
			org.acra.ACRA.getErrorReporter().putCustomData("REQUEST_URL", app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
			org.acra.ACRA.getErrorReporter().putCustomData("BADJSON", response);
			org.acra.ACRA.getErrorReporter().handleException(e);

			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.error))
			.setPositiveButton(R.string.ok, null)
			.setMessage(getString(R.string.parseerror))
			.show();

			e.printStackTrace();
		}
	}

	/**
	 * Shows the delete dialog for the thread, or for the selected posts when multiPost is set.
	 * spamData, the get_spam_data reply's data, fills the affected users and the ban groups; the
	 * spam controls are offered only with flag 0x80.
	 */
	static void performDelete(ThreadViewActivity activity, boolean multiPost, DialogInterface d, JSONObject spamData) {
		// With null spamData the user ids, count, ban right and groups from the last reply are
		// left as they were.
		if (spamData != null) {
			activity.userIds.clear();
			JSONArray ids = spamData.optJSONArray("userids");
			for (int i = 0; ids != null && i < ids.length(); i++)
				activity.userIds.add(ids.optInt(i));
			// For example, userids [12, 40, 40] gives three entries and affectedUsers 3;
			// duplicates are not removed.
			activity.affectedUsers = activity.userIds.size();
			activity.canBanUsers = spamData.optBoolean("canban", false);
			activity.userGroups.clear();
			JSONObject groups = spamData.optJSONObject("usergroups");
			if (groups != null) {
				Iterator keys = groups.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					// Group keys arrive as JSON object names, so they are parsed to Integer; a
					// non-numeric key throws and ends in the caller's parse-error dialog.
					activity.userGroups.put(Integer.valueOf(key), groups.optString(key));
				}
			}
		}

		// The new dialog is built on the context of the dialog that led here.
		Context context = ((AlertDialog) d).getContext();
		ScrollView scrollView = (ScrollView) LayoutInflater.from(context).inflate(R.layout.deletedialog, null);
		LinearLayout layout = (LinearLayout) scrollView.findViewById(R.id.deletelayout);

		CheckBox spam = (CheckBox) layout.findViewById(R.id.deleteasspam);
		// The spam checkbox needs the 0x80 bit; its listener shows the spam controls inside the
		// same layout that ModerationDeleteListener later reads.
		if ((activity.flags & 0x80) == 0x80) {
			spam.setVisibility(View.VISIBLE);
			spam.setOnCheckedChangeListener(new SpamControlsCheckListener(activity, layout, scrollView, d));
		} else {
			spam.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(multiPost ? R.string.deleteposts : R.string.deletethread);
		builder.setView(scrollView);
		builder.setPositiveButton(activity.getString(R.string.ok), new ModerationDeleteListener(activity, multiPost, layout));
		builder.setNegativeButton(activity.getString(R.string.cancel), new ThreadViewNoOpClickListener(activity));
		builder.show();
	}

	/**
	 * The moderation list: one row for each action bit the server set in flags. Post actions are
	 * offered only while posts are selected.
	 */
	private void showModeration() {
		// codes and labels are parallel arrays, so a new action needs an entry at the same index
		// in both.
		int[] codes = new int[] { 1, 256, 8, 64, 32, 16, 2, 4 };
		int[] labels = new int[] { R.string.deleteposts, R.string.undeleteposts, R.string.deletethread,
				R.string.movethread, R.string.lockthread, R.string.unlockthread, R.string.stickthread,
				R.string.unstickthread };
		ArrayList actions = new ArrayList();
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < codes.length; i++) {
			// A code counts only when all of its bits are set in flags.
			if ((flags & codes[i]) != codes[i])
				continue;
			// Delete and undelete posts act on the selection, so with no selected post they are
			// left out; flags 9 with no selection gives one row, delete thread, and actions [8].
			if ((codes[i] == 1 || codes[i] == 256) && selectedPostIds.size() == 0)
				continue;
			// actions grows in step with rows, so the clicked row's index finds its code in
			// actions.
			actions.add(Integer.valueOf(codes[i]));
			rows.add(getString(labels[i]));
		}

		new AlertDialog.Builder(this)
		.setTitle(R.string.moderatethread)
		.setItems(rows.toArray(new String[rows.size()]), new ThreadViewMenuClickListener(this, actions))
		.setNegativeButton(getString(R.string.cancel), new ThreadDialogCancelListener(this))
		.show();
	}

	private void subscribe() {
		HttpRequestTask task = new HttpRequestTask(new SubscriptionHandler(this), app.cookieStore);
		// The command follows the current state; SubscriptionHandler receives the reply.
		task.addParam("cmd", subscribed ? "unsubscribe_thread" : "subscribe_thread");
		task.addParam("threadid", Integer.toString(threadId));
		task.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
	}

	/**
	 * Starts the editor for a reply; with a post, the reply quotes it. Conversations use editor
	 * type 3, threads type 1.
	 */
	private void reply(PostContent post) {
		// While the app is locked no editor opens; the unlock dialog is shown in its place.
		if (AppConfig.isLocked) {
			app.showUnlockDialog(this, true);
			return;
		}
		Intent i = new Intent(this, EditorActivity.class);
		// Editor type 3 for a conversation (type 4), 1 for any other type.
		i.putExtra("editorType", threadType == 4 ? 3 : 1);
		i.putExtra("threadID", threadId);
		i.putExtra("forumID", forumId);
		// Attachments are offered only outside conversations and only when the last reply allowed
		// them.
		i.putExtra("canAttach", threadType != 4 && canAttach);
		if (post != null) {
			i.putExtra("postID", post.postId);
			// For username u and quotable q the body is [QUOTE="u"]q[/QUOTE] followed by two
			// newlines.
			i.putExtra("body", String.format("[QUOTE=\"%s\"]%s[/QUOTE]\n\n", post.username, post.quotable));
		}

		// Request code 2; onActivityResult does not check the code, only the success extra.
		startActivityForResult(i, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result carrying success true reloads the current page; a cancelled editor returns no
		// data and changes nothing.
		if (data != null && data.getBooleanExtra("success", false)) {
			loadPage();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(savedInstanceState);
		app = (ForumRunnerApplication) getApplicationContext();

		// Saved state wins over the launch extras, so a recreated screen comes back on the page it
		// was showing.
		Bundle b = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		if (b == null)
			b = new Bundle();
		threadId = b.getInt("threadID", -1);
		threadTitle = b.getString("threadTitle");
		threadType = b.getInt("threadType", 0);
		postId = b.getInt("postID", 0);
		forumId = b.getInt("forumID", -1);
		// 0 means no page was chosen, and loadPage then lets the server choose.
		currentPage = b.getInt("currentPage", 0);

		setContentView(R.layout.threadview);
		if (AppPrefs.getInstance(app).getNavBarColor() != null)
			((RelativeLayout) findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
		((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_left)).setText(threadTitle);

		// The adapter exists before loadPage runs, because handleResponse fills it.
		adapter = new ThreadViewAdapter(this);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new PollItemClickListener(this));
		registerForContextMenu(list);

		// The first request runs on every create, including a recreate.
		loadPage();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// After a load these hold the thread's own id and type, a postId of 0 and the page
		// actually shown.
		outState.putInt("threadID", threadId);
		outState.putString("threadTitle", threadTitle);
		outState.putInt("threadType", threadType);
		outState.putInt("postID", postId);
		outState.putInt("forumID", forumId);
		outState.putInt("currentPage", currentPage);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// Cancelling the progress dialog goes to ThreadCancelListener.
			ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage(getString(R.string.loading));
			pDialog.setOnCancelListener(new ThreadCancelListener(this));
			dialog = pDialog;
			break;
		case 2:
			// pageCount is fixed when the dialog is built, which is why changePage removes dialog
			// 2 before showing it.
			dialog = new PageJumpDialog(this, pageCount, new ThreadViewPageSelectListener(this));
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.threadview, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean loggedIn = AppPrefs.getInstance(app).isLoggedIn();
		menu.findItem(R.id.reply).setVisible(loggedIn && canPost);
		menu.findItem(R.id.subscribe).setVisible(loggedIn && threadType != 4 && !subscribed);
		menu.findItem(R.id.unsubscribe).setVisible(loggedIn && threadType != 4 && subscribed);
		// Moderation shows when any bit other than 0x80 is set; 0x80 alone grants nothing to pick
		// from the list.
		menu.findItem(R.id.moderate).setVisible((flags & ~0x80) != 0);
		menu.findItem(R.id.gotopage).setVisible(pageCount > 1);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.reply:
			reply(null);
			break;
		case R.id.refresh:
			loadPage();
			break;
		case R.id.subscribe:
		case R.id.unsubscribe:
			subscribe();
			break;
		case R.id.gotopage:
			changePage(4);
			break;
		case R.id.moderate:
			showModeration();
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Only post rows get a menu; the poll, paging and ad rows return without one.
		if (!(adapter.getItem(info.position) instanceof PostContent))
			return;
		super.onCreateContextMenu(menu, v, menuInfo);

		PostContent post = (PostContent) adapter.getItem(info.position);
		getMenuInflater().inflate(R.menu.threadviewcontext, menu);
		menu.setHeaderTitle(post.username);
		boolean loggedIn = AppPrefs.getInstance(app).isLoggedIn();
		menu.findItem(R.id.reply).setVisible(loggedIn && canPost);
		menu.findItem(R.id.quote).setVisible(loggedIn && canPost);
		// Selecting posts is offered only to users who may delete or undelete posts.
		boolean mod = (flags & (1 | 256)) != 0;
		menu.findItem(R.id.selectpost).setVisible(mod && !selectedPostIds.contains(post.postId));
		menu.findItem(R.id.deselectpost).setVisible(mod && selectedPostIds.contains(post.postId));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The cast holds because onCreateContextMenu builds a menu only for PostContent rows.
		PostContent post = (PostContent) adapter.getItem(info.position);
		switch (item.getItemId()) {
		case R.id.reply:
			reply(null);
			break;
		case R.id.quote:
			reply(post);
			break;
		case R.id.selectpost:
			// Both lists change together and the adapter is refreshed so the selected header
			// colour is redrawn.
			selectedPostIds.add(post.postId);
			selectedPosts.add(post);
			adapter.notifyDataSetChanged();
			break;
		case R.id.deselectpost:
			// Boxing the id makes this remove by value; an int argument would be taken as a list
			// index.
			selectedPostIds.remove(Integer.valueOf(post.postId));
			selectedPosts.remove(post);
			adapter.notifyDataSetChanged();
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}
}
