package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.utils.AppPrefs;

/**
 * Parses the server's JSON reply on the main thread. A failed reply closes the owning activity,
 * but the stored preferences below are still reset and refilled.
 */
final class JsonResponseHandler extends Handler {
	private ForumActivity activity;

	JsonResponseHandler(ForumActivity paramForumActivity) {
		this.activity = paramForumActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		// A null payload is ignored, so nothing is shown and no preference changes.
		if (paramMessage.obj != null)
			try {
				JSONObject localJSONObject = new JSONObject((String) paramMessage.obj);
				// With debug mode on, a failed reply neither shows a message nor closes the
				// activity.
				if ((!localJSONObject.optBoolean("success", false)) && (!AppConfig.debug)) {
					Toast.makeText(ForumActivity.app, localJSONObject.optString("message"), 1).show();
					this.activity.finish();
				}
				// Both values are cleared first, so a key missing from "data" leaves that
				// preference null rather than stale.
				AppPrefs.getInstance(ForumActivity.app).setVigLinkKey(null);
				AppPrefs.getInstance(ForumActivity.app).setVigLinkSubId(null);
				if (localJSONObject.optJSONObject("data") != null) {
					if (localJSONObject.getJSONObject("data").has("vigsubid"))
						AppPrefs.getInstance(ForumActivity.app).setVigLinkSubId(localJSONObject.getJSONObject("data").getString("vigsubid"));
					if (localJSONObject.getJSONObject("data").has("vigapi"))
						AppPrefs.getInstance(ForumActivity.app).setVigLinkKey(localJSONObject.getJSONObject("data").getString("vigapi"));
				}
			}
			catch (Exception localException) {
				// Malformed JSON or a non-string payload ends here, and the preferences may be
				// only partly updated.
				localException.printStackTrace();
			}
	}
}
