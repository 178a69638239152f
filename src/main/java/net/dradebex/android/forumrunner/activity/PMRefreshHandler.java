/*
 * The reply is read as a JSON object with a boolean "success" and a "message" string, and the
 * alert uses the error title from resources.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Fetches private messages again when it gets message code 2; a refused request first shows the
 * server's message.
 */
final class PMRefreshHandler extends Handler {
    private PMActivity activity;

    PMRefreshHandler(PMActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // If the reply is not valid JSON or lacks a key, only a stack trace is printed,
                // and the reload below still runs.
                try {
                    org.json.JSONObject json = new org.json.JSONObject((String) msg.obj);
                    if (!json.getBoolean("success"))
                        net.dradebex.android.forumrunner.ForumRunnerApplication.showAlert(activity, activity.getString(net.dradebex.android.forumrunner.R.string.error), json.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reload runs whether or not the server accepted the request.
                activity.fetchPms();
                break;
        }
    }
}
