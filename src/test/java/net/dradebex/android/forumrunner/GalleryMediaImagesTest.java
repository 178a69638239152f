/*
 * Robolectric tests drive the post-image gallery, the web, video and radio screens, and the image
 * loader against the local forum server that Screens starts. A content provider registered under
 * the "media" authority keeps inserted file paths in a static list and answers queries by the
 * numeric id at the end of the uri. A subclass registered under "picker" answers only the id
 * column. openThread finds a thread by title through a plain HTTP request, then opens its thread
 * view. The tests pull image views out of adapter rows with the recursive all helper and compare
 * the bitmaps that bitmap reads back.
 */
package net.dradebex.android.forumrunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.dradebex.android.forumrunner.activity.GalleryViewActivity;
import net.dradebex.android.forumrunner.activity.ThreadViewActivity;
import net.dradebex.android.forumrunner.utils.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Gallery from a post's images, the web, video and radio screens, and images through the loader. */
@RunWith(RobolectricTestRunner.class)
public class GalleryMediaImagesTest {
	/**
	 * The device's media store, as far as the app needs it: a scanned file gets a content uri, and
	 * an image put into the gallery (insert) answers its file path (the DATA column) by its uri.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Static, so every instance and the picker subclass share it. An insert's id is the list
		 * size after the add, so ids start at 1 and query maps id n to element n-1. Nothing shown
		 * clears it.
		 */
		static final List<String> files = new ArrayList<>();
		public boolean onCreate() { return true; }
		/**
		 * Ignores method, arg and extras and returns the same fixed content uri under
		 * EXTRA_STREAM; the gallery save test expects exactly this uri as the data of the activity
		 * that saving starts.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
			return b;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The cursor takes the caller's projection as its columns, and a row is added only for
			// an id in 1..files.size(); with two files stored, id 3 or id 0 gives an empty cursor.
			MatrixCursor c = new MatrixCursor(p);
			int id = (int) ContentUris.parseId(u);
			if (id > 0 && id <= files.size()) c.newRow().add("_id", id).add(MediaStore.MediaColumns.DATA, files.get(id - 1));
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) {
			// Only the DATA value is kept; the first insert into the images table returns that
			// table's uri with id 1 appended, the second with id 2.
			files.add(v.getAsString(MediaStore.MediaColumns.DATA));
			return ContentUris.withAppendedId(u, files.size());
		}
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A photo picker's provider that gives no file path (no DATA column). */
	public static class PickerStandIn extends MediaStoreStandIn {
		/**
		 * Ignores the projection and returns a single _id column holding the uri's id, so a caller
		 * looking for the DATA column finds none.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id" });
			c.addRow(new Object[] { ContentUris.parseId(u) });
			return c;
		}
	}

	/** A photo as such a picker hands it back. */
	static Uri fromPicker() {
		// Registering here replaces any earlier "picker" provider; id 1 has no file behind it.
		Robolectric.setupContentProvider(PickerStandIn.class, "picker");
		return Uri.parse("content://picker/1");
	}

	/** A photo of the given size in the phone's gallery, as the gallery app hands it back when picked. */
	static Uri inGallery(String name, int w, int h) throws Exception {
		// The provider must be registered before the insert below, or the resolver has no "media"
		// authority to reach.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		// Writes a blank ARGB PNG of w by h pixels, so the file has real image bytes for whoever
		// decodes it.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(f));
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, f.getPath());
		// Goes through the app's resolver, so the returned uri carries the 1-based index from
		// MediaStoreStandIn.insert.
		return Screens.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/** The thread view of the seeded thread, opened as the thread list opens it, once its posts show. */
	private static ThreadViewActivity openThread(String title) throws Exception {
		// Forum 1 is saved pointing at the server's /forum path and made current, so the thread
		// view's requests go to the local server.
		ForumRunnerApplication app = Screens.app();
		String forum = Screens.server().baseUrl() + "/forum";
		app.accountStore.saveForum(1, "Test forum", forum);
		AppPrefs.getInstance(app).setForumId(1);
		HttpURLConnection c = (HttpURLConnection) new URL(forum + "/forumrunner/request.php").openConnection();
		c.setDoOutput(true);
		// Asks for forum 2's threads, up to 50, in one page; only the "threads" array is searched,
		// so a sticky thread with the title would not be found.
		c.getOutputStream().write("cmd=get_forum&forumid=2&perpage=50".getBytes());
		JSONArray threads = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("data").getJSONArray("threads");
		// Stays 0 when no title matches, and the last match wins when several do.
		int id = 0;
		for (int i = 0; i < threads.length(); i++)
			if (threads.getJSONObject(i).getString("thread_title").equals(title)) id = threads.getJSONObject(i).getInt("thread_id");
		ThreadViewActivity tv = Screens.launch(new Intent(app, ThreadViewActivity.class).putExtra("threadID", id).putExtra("threadTitle", title));
		// Waits up to 5 seconds for more than two adapter rows, which means the posts have
		// arrived.
		Screens.idleUntil(() -> ((ListView) tv.findViewById(R.id.list)).getAdapter().getCount() > 2, 5000);
		return tv;
	}

	/**
	 * Depth-first: a parent is added before its children, and children in index order. Results go
	 * into out, which is also returned, so callers pass a fresh list.
	 */
	private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) out.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
		return out;
	}

	/**
	 * Null while nothing is set or when the drawable is not a BitmapDrawable, so waits can poll it
	 * until an image has loaded.
	 */
	private static Bitmap bitmap(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	@Test
	public void galleryShowsThePostsImagesGoesToNextAndSaves() throws Exception {
		ForumRunnerApplication app = Screens.app();
		// Registered before the thread opens, so the gallery's save lands in this provider.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		ThreadViewActivity tv = openThread("My new garden shed");
		ListView list = (ListView) tv.findViewById(R.id.list);
		List<ImageView> thumbs = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			for (ImageView v : all(list.getAdapter().getView(i, null, list), ImageView.class, new ArrayList<>()))
				if (v.getTag() instanceof String) thumbs.add(v);
		assertEquals(2, thumbs.size());
		Screens.idleUntil(() -> bitmap(thumbs.get(0)) != null && bitmap(thumbs.get(1)) != null, 5000);
		thumbs.get(1).performClick();

		// The second thumbnail's click started the gallery; launching the captured intent brings
		// it up.
		GalleryViewActivity g = Screens.launch(Screens.nextStarted(2000));
		Gallery strip = (Gallery) g.findViewById(R.id.gallery);
		ImageView big = (ImageView) g.findViewById(R.id.galleryimage);
		assertEquals(2, strip.getCount());
		// Selection 1 matches the thumbnail that was tapped.
		Screens.idleUntil(() -> bitmap(big) != null && strip.getSelectedItemPosition() == 1, 5000);
		Bitmap door = bitmap(big);

		strip.setSelection(0); // previous
		// The reference comparison with door ensures a new bitmap replaced the first one.
		Screens.idleUntil(() -> bitmap(big) != null && bitmap(big) != door, 5000);
		// each thumbnail shows its own image's picture
		assertEquals(bitmap(big).getPixel(0, 0), bitmap(thumbs.get(0)).getPixel(0, 0));
		assertEquals(door.getPixel(0, 0), bitmap(thumbs.get(1)).getPixel(0, 0));
		// Differing corner pixels show the two images really differ, so the matches above are not
		// chance.
		assertNotEquals(door.getPixel(0, 0), bitmap(big).getPixel(0, 0));

		shadowOf(g).clickMenuItem(R.id.save);
		Intent viewer = Screens.nextStarted(5000);
		assertEquals(Uri.parse("content://media/external/images/media/7"), viewer.getData());
		// The toast reads the imagesaved string, a space, then the file path; stripping that
		// prefix leaves the path.
		String saved = ShadowToast.getTextOfLatestToast().toString().replace(app.getString(R.string.imagesaved) + " ", "");
		assertTrue(new File(saved).length() > 0);

		// A broken image link: nothing loads, and save does nothing.
		ShadowToast.reset();
		GalleryViewActivity broken = Screens.launch(new Intent(app, GalleryViewActivity.class).putExtra("selectedImage", Screens.server().baseUrl() + "/forum/missing.txt"));
		// The condition holds at once, so this runs one looper pass and returns without waiting
		// 500 ms.
		Screens.idleUntil(() -> true, 500);
		shadowOf(broken).clickMenuItem(R.id.save);
		// ShadowToast.reset above ensures a null here means this save showed no toast.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void webVideoAndRadioScreensOpenAndBackGoesToTheFirstTab() throws Exception {
		ForumRunnerApplication app = Screens.app();
		String page = Screens.server().baseUrl() + "/forum/index.php";
		Activity web = Screens.launch(new Intent(app, net.dradebex.android.forumrunner.activity.WebViewActivity.class).putExtra("url", page));
		// The web screen loads the url extra unchanged.
		assertEquals(page, shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		Activity video = Screens.launch(new Intent(app, net.dradebex.android.forumrunner.activity.VideoActivity.class));
		assertTrue(Screens.show(video).contains(app.getString(R.string.Videos)));
		Activity radio = Screens.launch(new Intent(app, net.dradebex.android.forumrunner.activity.RadioActivity.class));
		assertTrue(Screens.show(radio).contains(app.getString(R.string.Radio)));

		// The same back behaviour is checked on each of the three screens.
		for (Activity a : new Activity[] { web, video, radio }) {
			// Cleared first so that index 0 below is the broadcast this key press sent.
			shadowOf(app).clearBroadcastIntents();
			// onKeyDown returns true, so the back key is consumed rather than closing the screen,
			// as the isFinishing check confirms.
			assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			Intent sent = shadowOf(app).getBroadcastIntents().get(0);
			assertEquals(ForumRunnerApplication.ACTION_GOTO_TAB, sent.getAction());
			assertEquals(0, sent.getIntExtra("tab", -1));
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void imagesLoadWithPlaceholdersAndTheCacheClears() throws Exception {
		ForumRunnerApplication app = Screens.app();
		ThreadViewActivity tv = openThread("Which phone do you use?");
		ListView list = (ListView) tv.findViewById(R.id.list);
		List<ImageView> avatars = new ArrayList<>();
		net.dradebex.android.forumrunner.model.PostContent post = null;
		int at = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof net.dradebex.android.forumrunner.model.PostContent) {
				// at keeps the adapter position of the last post row, and post keeps that row's
				// model, for the broken-avatar step.
				post = (net.dradebex.android.forumrunner.model.PostContent) list.getAdapter().getItem(at = i);
				// The first image view in a post row is its avatar.
				avatars.add(all(list.getAdapter().getView(i, null, list), ImageView.class, new ArrayList<>()).get(0));
			}
		Screens.idleUntil(() -> avatars.stream().allMatch(v -> bitmap(v) != null), 5000);
		assertEquals(2, avatars.size());
		// Loaded images leave files in cache/forumrunner, which the clear-cache step below must
		// empty.
		assertTrue(new File(app.getCacheDir(), "forumrunner").list().length > 0);
		// The forum got each avatar's GET with the cookie store's header for it, the session cookie.
		String sent = Screens.server().imageCookies.get(new java.net.URI(post.avatarUrl).getPath());
		// The server records the Cookie header of each image GET by path, and it must equal what
		// the cookie store builds for that uri.
		assertTrue(sent, sent.contains("frsession=") && sent.equals(app.cookieStore.buildCookieHeader(new java.net.URI(post.avatarUrl))));
		// A picture on another host whose name merely contains the forum's gets no cookie of it.
		assertEquals("", app.cookieStore.buildCookieHeader(new java.net.URI(post.avatarUrl.replace("127.0.0.1", "127.0.0.10"))));

		// An avatar the forum cannot serve shows the no-avatar picture.
		post.avatarUrl = Screens.server().baseUrl() + "/forum/images/avatars/gone.bmp";
		// Changing the model's avatarUrl and building the row again makes the loader bind the new
		// url.
		ImageView broken = all(list.getAdapter().getView(at, null, list), ImageView.class, new ArrayList<>()).get(0);
		// The wait ends only once the drawable was made from the noavatar resource.
		Screens.idleUntil(() -> broken.getDrawable() != null && shadowOf(broken.getDrawable()).getCreatedFromResId() == R.drawable.noavatar, 5000);

		android.preference.PreferenceActivity settings = Screens.launch(new Intent(app, net.dradebex.android.forumrunner.activity.ForumRunnerSettingsActivity.class));
		android.preference.Preference clear = settings.findPreference("clearImageCache");
		clear.getOnPreferenceClickListener().onPreferenceClick(clear);
		assertEquals(app.getString(R.string.imagecachecleared), ShadowToast.getTextOfLatestToast());
		assertEquals(0, new File(app.getCacheDir(), "forumrunner").list().length);
		ImageView again = new ImageView(app);
		// With the cache emptied, a fresh bind cannot be answered from memory or disk and reports
		// LOADING.
		assertEquals(com.google.android.imageloader.ImageLoader.BindResult.LOADING, com.google.android.imageloader.ImageLoader.get(app).bind(again, post.avatarUrl.replace("gone.bmp", "1.png"), null, null));
	}
}
