package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

import org.acra.ACRA;
import org.json.JSONObject;

/**
 * Writes a post. editorType 1 is a thread reply (or quote), 2 a private message, 3 a reply in a
 * conversation, 4 a new thread and 5 a new conversation. On success the caller gets "success" =
 * true; a discarded post returns code 2 with "cancelled" = true.
 */
public class EditorActivity extends Activity {
	static volatile ForumRunnerApplication app;

	private int editorType;
	private int pmId;
	private int threadId;
	private int forumId;
	private int postId;
	private boolean canAttach;
	private boolean prefixRequired;
	/** Flat value/caption pairs, split from the "prefixes" extra; null without prefixes. */
	private String[] prefixOptions;
	/** Made once per post and kept across rotation; uploads sent with it belong to this post. */
	private long postStartTime;

	String selectedValue;
	String action;
	HttpRequestTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(savedInstanceState);
		app = (ForumRunnerApplication) getApplicationContext();

		Intent intent = getIntent();
		// With no editorType the screen is a thread reply (1). -1 marks an id that was not passed.
		editorType = intent.getIntExtra("editorType", 1);
		pmId = intent.getIntExtra("pmID", -1);
		threadId = intent.getIntExtra("threadID", -1);
		forumId = intent.getIntExtra("forumID", -1);
		postId = intent.getIntExtra("postID", -1);
		canAttach = intent.getBooleanExtra("canAttach", false);
		prefixRequired = intent.getBooleanExtra("prefixRequired", false);
		if (intent.getStringExtra("prefixes") != null) {
			// Split on five pipes; entries alternate value and caption. "a|||||A|||||b|||||B"
			// gives two prefixes.
			prefixOptions = intent.getStringExtra("prefixes").split("\\|\\|\\|\\|\\|");
		}

		setContentView(R.layout.editor);
		if (AppPrefs.getInstance(app).getNavBarColor() != null)
			((RelativeLayout) findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
		((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.VISIBLE);

		int titleId;
		switch (editorType) {
		case 2:
			titleId = R.string.privatemessage;
			break;
		case 4:
			titleId = R.string.editornewthread;
			break;
		case 5:
			titleId = R.string.editornewconversation;
			break;
		default:
			titleId = R.string.reply;
			break;
		}
		((TextView) findViewById(R.id.title_left)).setText(getString(titleId));

		// Recipients only for messages, a subject for everything that starts something new
		boolean toUsers = editorType == 2 || editorType == 5;
		findViewById(R.id.recipients).setVisibility(toUsers ? View.VISIBLE : View.GONE);
		findViewById(R.id.subject).setVisibility((toUsers || editorType == 4) ? View.VISIBLE : View.GONE);
		findViewById(R.id.prefix).setVisibility(prefixOptions != null ? View.VISIBLE : View.GONE);
		findViewById(R.id.attach).setVisibility(canAttach ? View.VISIBLE : View.GONE);

		if (savedInstanceState != null) {
			// The fields keep their own text across rotation
			postStartTime = savedInstanceState.getLong("postStartTime");
			selectedValue = savedInstanceState.getString("selectedValue");
		} else {
			// Seconds, not milliseconds. It is sent as poststarttime and handed to the attachments
			// screen.
			postStartTime = System.currentTimeMillis() / 1000;
			// Uploads of an earlier post must not show up in this one
			app.attachments.clear();
			// Filled only on first creation, so a rotation does not overwrite the user's edits.
			if (intent.getStringExtra("recipients") != null)
				((EditText) findViewById(R.id.recipients)).setText(intent.getStringExtra("recipients"));
			if (intent.getStringExtra("title") != null)
				((EditText) findViewById(R.id.subject)).setText(intent.getStringExtra("title"));
			if (intent.getStringExtra("body") != null)
				((EditText) findViewById(R.id.body)).setText(intent.getStringExtra("body"));
		}
		// Runs after the restore, so the button shows the restored choice.
		if (prefixOptions != null)
			showPrefix();
	}

	/**
	 * Shows the caption of the chosen prefix on the prefix button.
	 */
	final void showPrefix() {
		// Default caption when nothing is chosen or the value is not among the options.
		String caption = getString(prefixRequired ? R.string.editorchooseprefix : R.string.noprefix);
		// The i + 1 bound skips a trailing value that has no caption.
		for (int i = 0; selectedValue != null && i + 1 < prefixOptions.length; i += 2) {
			if (prefixOptions[i].equals(selectedValue))
				caption = prefixOptions[i + 1];
		}
		((Button) findViewById(R.id.prefix)).setText(caption);
	}

	/**
	 * The prefix button (android:onClick): a list of the captions; the choice goes to selectedValue.
	 */
	public void choosePrefix(View v) {
		// Captions are the odd entries. Dialog item i is pair i, whose value sits at index 2i.
		String[] captions = new String[prefixOptions.length / 2];
		for (int i = 0; i < captions.length; i++)
			captions[i] = prefixOptions[i * 2 + 1];
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.editorchooseprefix))
		.setItems(captions, new EditorChoiceListener(this, prefixOptions))
		.show();
	}

	/**
	 * The attach button (android:onClick): the attachments screen uploads with this post's start
	 * time and returns the inline tags.
	 */
	public void attach(View v) {
		Intent i = new Intent(this, AttachmentsActivity.class);
		i.putExtra("threadID", threadId);
		i.putExtra("forumID", forumId);
		i.putExtra("messageStartTime", postStartTime);
		startActivityForResult(i, 3);
	}

	/**
	 * The send button (android:onClick). A required prefix must be chosen first; a new
	 * conversation asks whether the recipients may invite others.
	 */
	public void send(View v) {
		// Only a new thread checks the prefix. Choosing __NOPREFIX__ counts as a choice.
		if (editorType == 4 && prefixRequired && selectedValue == null) {
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.error))
			.setMessage(getString(R.string.editorprefixrequired))
			.setPositiveButton(getString(R.string.ok), new EditorIgnoreClickListener(this))
			.show();
			return;
		}
		// Type 5 does not submit here; the dialog's buttons take over from this point.
		if (editorType == 5) {
			new AlertDialog.Builder(this)
			.setMessage(getString(R.string.editorallowinvite))
			.setPositiveButton(getString(R.string.yes), new EditorInvitationListener(this))
			.setNegativeButton(getString(R.string.no), new EditorCopyListener(this))
			.setNeutralButton(getString(R.string.cancel), new EditorNeutralClickListener(this))
			.show();
			return;
		}
		submit();
	}

	final void submit() {
		// All three fields are read even when hidden. Only the types that use them send them.
		String message = ((EditText) findViewById(R.id.body)).getText().toString();
		String title = ((EditText) findViewById(R.id.subject)).getText().toString();
		String recipients = ((EditText) findViewById(R.id.recipients)).getText().toString();

		task = new HttpRequestTask(new EditorHandler(this), app.cookieStore);
		switch (editorType) {
		case 2:
			task.addParam("cmd", "send_pm");
			task.addParam("recipients", recipients);
			task.addParam("title", title);
			// pmid only when answering an existing message.
			if (pmId > 0)
				task.addParam("pmid", String.valueOf(pmId));
			break;
		case 3:
			task.addParam("cmd", "reply_conversation");
			task.addParam("conversationid", String.valueOf(threadId));
			break;
		case 4:
			task.addParam("cmd", "new_thread");
			task.addParam("forumid", String.valueOf(forumId));
			task.addParam("title", title);
			// __NOPREFIX__ is the explicit no-prefix choice and sends no prefixid.
			if (selectedValue != null && !selectedValue.equals("__NOPREFIX__"))
				task.addParam("prefixid", selectedValue);
			break;
		case 5:
			task.addParam("cmd", "start_conversation");
			task.addParam("recipients", recipients);
			task.addParam("title", title);
			// Sent as it stands; nothing in this class assigns action.
			task.addParam("action", action);
			break;
		default:
			task.addParam("cmd", "post_reply");
			task.addParam("threadid", String.valueOf(threadId));
			// postid only when a post id was passed in.
			if (postId > 0)
				task.addParam("postid", String.valueOf(postId));
			break;
		}
		task.addParam("message", message);
		// A conversation reply (3) is the only type sent without poststarttime.
		if (editorType != 3)
			task.addParam("poststarttime", String.valueOf(postStartTime));

		showDialog(1);
		task.post(app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
	}

	public final void handleResponse(String response) {
		try {
			// Closed before the reply is read. The exception thrown when no dialog is showing is
			// only logged.
			dismissDialog(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			JSONObject json = new JSONObject(response);
			// Badge counts change only while logged in. Missing counts read as 0.
			if (AppPrefs.getInstance(app).isLoggedIn()) {
				AppPrefs.getInstance(app).setUnreadMessages(String.valueOf(json.optInt("pm_notices", 0)));
				AppPrefs.getInstance(app).setUnreadSubscriptions(String.valueOf(json.optInt("sub_notices", 0)));
			}
			if (json.getBoolean("success")) {
				// Callers reload on success = true, as ConversationActivity.onActivityResult does.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("success", true);
				setResult(RESULT_OK, returnIntent);
				finish();
			} else {
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.error))
				.setPositiveButton(R.string.ok, null)
				.setMessage(json.getString("message"))
				.show();
			}
		} catch (Exception e) {
			ACRA.getErrorReporter().putCustomData("REQUEST_URL", app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
			ACRA.getErrorReporter().putCustomData("BADJSON", response);
			ACRA.getErrorReporter().handleException(e);

			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.error))
			.setPositiveButton(R.string.ok, null)
			.setMessage(getString(R.string.parseerror))
			.show();

			e.printStackTrace();
		}
	}

	/**
	 * Puts text into the body at the cursor, or at the end when the body has no cursor.
	 */
	final void insertText(String text) {
		EditText body = (EditText) findViewById(R.id.body);
		// getSelectionStart is -1 when the field has no cursor.
		int pos = body.getSelectionStart();
		if (pos < 0)
			pos = body.length();
		body.getText().insert(pos, text);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The attachments screen answers with code 3 and the inline tags picked there
		if (resultCode == 3 && data != null && data.getStringExtra("inlineText") != null) {
			insertText(data.getStringExtra("inlineText"));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage(getString(R.string.loading));
			pDialog.setOnCancelListener(new EditorDismissCancelListener(this));
			dialog = pDialog;
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks before the post is thrown away
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setMessage(getString(R.string.editordiscard))
			.setPositiveButton(getString(R.string.yes), new EditorCancelClickListener(this))
			.setNegativeButton(getString(R.string.no), new EditorCloseNoOpListener(this))
			.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// postStartTime must survive rotation so uploads already sent with it stay tied to this
		// post.
		outState.putLong("postStartTime", postStartTime);
		outState.putString("selectedValue", selectedValue);
		super.onSaveInstanceState(outState);
	}
}
