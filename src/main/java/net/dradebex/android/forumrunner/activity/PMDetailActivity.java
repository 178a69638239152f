/*
 * Shows one private message. onCreate takes the message id, optional folder, sent-folder flag and
 * title from the intent or from saved state. fetchPm then posts a get_pm request, whose reply
 * handlePmResponse draws as avatar, sender, date, an optional recipient line and an HTML body. The
 * parsed message is kept in postData, which is also saved across recreation and feeds both reply
 * actions. Replies open EditorActivity with a quoted body, and a successful editor result fetches
 * the message again.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.net.URI;
import java.text.MessageFormat;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.PostContent;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.HtmlPostRenderer;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

import org.json.JSONObject;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class PMDetailActivity extends Activity {
	/**
	 * Set in onCreate from the application context and used for cookies, forum info and
	 * preferences.
	 */
	private static volatile ForumRunnerApplication app;

	private ImageLoader imageLoader;

	private int pmId;
	/**
	 * Sent to the server only for phpBB forums, and only when a folder was given.
	 */
	private int folderId;
	/**
	 * When true, the "originally sent to" line with the recipients is shown.
	 */
	private boolean isSentFolder;
	HttpRequestTask request;
	/**
	 * Null until a reply succeeds or is restored. Both reply actions read it.
	 */
	PostContent postData;
	private String pmTitle;
	
	/**
	 * With load true nothing happens. With load false it shows progress dialog 1 and posts get_pm
	 * for pmId.
	 */
	private void fetchPm(boolean load) {
		if(!load) {
			PMDetailHandler handler = new PMDetailHandler(this);
	
			request = new HttpRequestTask(handler, app.cookieStore);
			
			request.addParam("cmd", "get_pm");
			request.addParam("pmid", Integer.toString(pmId));
			if(app.isPhpBB() && folderId != -555)
				request.addParam("folderid", String.valueOf(folderId));

			showDialog(1);
			
			request.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
		}
	}
	
	public final void handlePmResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if(AppPrefs.getInstance(app).isLoggedIn()) {
				AppPrefs.getInstance(app).setUnreadMessages(String.valueOf(json.optInt("pm_notices", 0)));
				AppPrefs.getInstance(app).setUnreadSubscriptions(String.valueOf(json.optInt("sub_notices", 0)));
			}
			if(json.getBoolean("success")) {
				JSONObject data = json.getJSONObject("data");

				ImageView img = (ImageView)findViewById(R.id.postavatar);
				// The themed border is applied before the avatar source is chosen, so it is also
				// used for the noavatar fallback.
				img.setBackgroundResource(ThemeUtil.getBorderDrawable());
				
				if(data.has("avatarurl")) {
					ImageLoader.BindResult status = null;

					String cookieHeader = null;
					try {
						// If the avatar URL cannot be parsed, the cookie header is null and the loader
						// still gets the raw string.
						cookieHeader = app.cookieStore.buildCookieHeader(new URI(data.getString("avatarurl")));
					} catch(Exception e) {
						e.printStackTrace();
						cookieHeader = null;
					}

					// The loader gets the avatar URL, the cookie header for that URL and an
					// AvatarLoadCallback. Only an immediate ERROR result falls back to the
					// noavatar image here.
					status = imageLoader.bind(img, data.getString("avatarurl"), new AvatarLoadCallback(this), cookieHeader);

					if(status == ImageLoader.BindResult.ERROR) {
						img.setImageResource(R.drawable.noavatar);
					}
				} else {
					img.setImageResource(R.drawable.noavatar);
				}
				
				TextView sentTo = (TextView) findViewById(R.id.pmto);
				
				if (isSentFolder) {
					sentTo.setText(MessageFormat.format(getResources()
							.getString(R.string.originallysentto), data
							.optString("to_usernames")));
					sentTo.setVisibility(View.VISIBLE);
				} else {
					sentTo.setVisibility(View.GONE);
				}
				
				((TextView)findViewById(R.id.postusername)).setText(data.optString("username"));
				((TextView)findViewById(R.id.postusername)).setTextSize(ThemeUtil.getFontSize());
				((TextView)findViewById(R.id.postdate)).setText(data.optString("pm_timestamp"));

				// The message HTML is rendered into the view. quotable, username and title are
				// kept for building quoted replies.
				postData = new PostContent();
				postData.message = data.optString("message");
				postData.quotable = data.optString("quotable");
				postData.username = data.optString("username");
				postData.title = data.optString("title");

				if(postData.message != null) {
					LinearLayout postContent = (LinearLayout)findViewById(R.id.posttext);
					postContent.removeAllViews();
					// A new TagSoup parser is built for each reply, with the shared schema set as
					// a property before rendering.
					org.ccil.cowan.tagsoup.Parser reader = new org.ccil.cowan.tagsoup.Parser();
					try {
						// Parse with the shared schema
						reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", net.dradebex.android.forumrunner.adapter.SharedHtmlSchema.instance);
					} catch (SAXNotRecognizedException e) {
						// A SAX exception is wrapped here; the outer catch then reports it and
						// shows the parse error dialog.
						throw new RuntimeException(e);
					} catch (SAXNotSupportedException e) {
						throw new RuntimeException(e);
					}
					HtmlPostRenderer renderer = new HtmlPostRenderer(app, reader, imageLoader, new java.util.ArrayList());
					renderer.render(postData, postContent);
				}

				// The quote button gets its click handler only after a successful reply.
				OnClickListener handler = new PMDetailClickListener(this);

				((ImageView)findViewById(R.id.quote)).setOnClickListener(handler);
				
			} else {
				AlertDialog ad = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.error))
				.setPositiveButton(R.string.ok, null)
				.setMessage(json.getString("message"))
				.show();
			}
		} catch (Exception e) {
			// The failing URL and the raw response are attached to the crash report before the
			// exception is sent.
			org.acra.ACRA.getErrorReporter().putCustomData("REQUEST_URL", app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
			org.acra.ACRA.getErrorReporter().putCustomData("BADJSON", response);
			org.acra.ACRA.getErrorReporter().handleException(e);

			AlertDialog ad = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.error))
			.setPositiveButton(R.string.ok, null)
			.setMessage(getString(R.string.parseerror))
			.show();
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Unless the app is locked, opens the editor with a reply to pmId. For example, username "ann"
	 * and quotable "ok" give the body [QUOTE="ann"]ok[/QUOTE] plus two newlines and the title "Re:
	 * " plus the post title.
	 */
	public final void replyWithQuote(PostContent post) {
		if(AppConfig.isLocked) {
			app.showUnlockDialog(this, true);
		} else {
			Intent i = new Intent(this, EditorActivity.class);
			i.putExtra("pmID", pmId);
			i.putExtra("body", String.format("[QUOTE=\"%s\"]%s[/QUOTE]\n\n", post.username, post.quotable));
			i.putExtra("title", String.format("Re: %s", post.title));
			i.putExtra("editorType", 2);
			i.putExtra("recipients", post.username);

			startActivityForResult(i, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the editor's success extra is checked; a successful send reloads the message.
		if(data != null) {
			boolean cancelled = data.getBooleanExtra("cancelled", false);
			boolean success = data.getBooleanExtra("success", false);

			if(success) {
				fetchPm(false);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(savedInstanceState);

		// The image loader must exist before any reply arrives, because handlePmResponse and the
		// renderer use it.
		imageLoader = ImageLoader.get(this);
		app = (ForumRunnerApplication)this.getApplicationContext();

		boolean load = false;
		if(savedInstanceState != null) {
			pmId = savedInstanceState.getInt("pmID");
			postData = (PostContent)savedInstanceState.getSerializable("postData");
			folderId = savedInstanceState.getInt("folderID");
			isSentFolder = savedInstanceState.getBoolean("isSentFolder");
			pmTitle = savedInstanceState.getString("pmTitle");
			load = true;
		}
		else {
			// A missing pmID extra becomes -1 and is still sent in the request.
			pmId = getIntent().getIntExtra("pmID", -1);
			pmTitle = getIntent().getStringExtra("pmTitle");
			// -555 marks that no folder was given
			folderId = getIntent().getIntExtra("folderID", -555);
			isSentFolder = getIntent().getBooleanExtra("isSentFolder", false);
		}

		setContentView(R.layout.pmdetail);
		if(AppPrefs.getInstance(app).getNavBarColor() != null)
			((RelativeLayout)findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
		// The title bar is shown only for a non-empty title; otherwise it is hidden.
		if(pmTitle != null && pmTitle.length() > 0) {
			((RelativeLayout)findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.title_left)).setText(pmTitle);
		} else {
			((RelativeLayout)findViewById(R.id.title_container)).setVisibility(View.GONE);
		}

		// fetchPm(true) draws nothing, so a restored screen loads the message again
		fetchPm(false);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case 1:
			ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage(getString(R.string.loading));
			pDialog.setOnCancelListener(new PMDetailCancelListener(this));
			dialog = pDialog;
			break;
		}
		
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pmdetail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retcode = true;
		Intent i;
		switch(item.getItemId()) {
		case R.id.reply: {
			// postData is null until a response succeeds or is restored; there is nothing to reply to
			// before that.
			PostContent post = postData;
			if(AppConfig.isLocked) {
				app.showUnlockDialog(this, true);
			} else if(post != null) {
				i = new Intent(this, EditorActivity.class);
				i.putExtra("pmID", pmId);
				i.putExtra("editorType", 2);
				// The title extra is added only when the post has a title.
				if(post.title != null)
					i.putExtra("title", String.format("Re: %s", post.title));
				i.putExtra("recipients", postData.username);
				i.putExtra("body", String.format("[QUOTE=\"%s\"]%s[/QUOTE]\n\n", post.username, post.quotable));

				startActivityForResult(i, 2);
			}
			break;
		}

		default:
			retcode = false;
		}
		return retcode;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
			outState.putInt("pmID", pmId);
		outState.putSerializable("postData", postData);
		// onCreate reads back these same keys.
		outState.putInt("folderID", folderId);
		outState.putBoolean("isSentFolder", isSentFolder);
		outState.putString("pmTitle", pmTitle);
		super.onSaveInstanceState(outState);
	}

}
