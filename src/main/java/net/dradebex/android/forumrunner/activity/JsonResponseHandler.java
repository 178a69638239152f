/*
 * Handles a JSON server reply delivered as the Message's string object. Outside debug builds it
 * shows the server message and finishes the activity when the reply is not successful. It then
 * refreshes the stored VigLink key and sub-id from the reply's data object.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.utils.AppPrefs;

final class JsonResponseHandler extends Handler {
	private ForumActivity activity;

	JsonResponseHandler(ForumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// A null payload is ignored, and parse or lookup failures are caught and only printed.
		if (msg.obj != null)
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				if ((!json.optBoolean("success", false)) && (!AppConfig.debug)) {
					Toast.makeText(ForumActivity.app, json.optString("message"), Toast.LENGTH_LONG).show();
					this.activity.finish();
				}
				// Both values are cleared before data is read, so a reply lacking vigsubid or
				// vigapi leaves them null instead of keeping older values. This still runs after
				// finish() above, because finish does not stop this method.
				AppPrefs.getInstance(ForumActivity.app).setVigLinkKey(null);
				AppPrefs.getInstance(ForumActivity.app).setVigLinkSubId(null);
				if (json.optJSONObject("data") != null) {
					if (json.getJSONObject("data").has("vigsubid"))
						AppPrefs.getInstance(ForumActivity.app).setVigLinkSubId(json.getJSONObject("data").getString("vigsubid"));
					if (json.getJSONObject("data").has("vigapi"))
						AppPrefs.getInstance(ForumActivity.app).setVigLinkKey(json.getJSONObject("data").getString("vigapi"));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
	}
}
