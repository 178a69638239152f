/*
 * Applies a notice-count reply to one favorite forum row. The message bundle holds the row
 * position under "object" and the JSON reply text under "result". When the reply reports success,
 * the pm_notices and sub_notices values in its data object are copied into that row's
 * ForumDetails, and the list is then redrawn.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.dradebex.android.forumrunner.model.ForumDetails;

import org.json.JSONObject;

final class NoticeHandler extends Handler {

    private FavoritesBrowserActivity activity;

    NoticeHandler(FavoritesBrowserActivity holder) {
        super();
        this.activity = holder;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
        case 5:
            try {
                Bundle b = (Bundle) msg.obj; 
                // The position arrives as a serializable Number and is narrowed to an int.
                int pos = ((Number) b.getSerializable("object")).intValue();
                JSONObject response = new JSONObject(b.getString("result"));
                ForumDetails fd = (ForumDetails) this.activity.adapter.getItem(pos);
                if (response.getBoolean("success")) {
                    // Each count is copied only when its key is present, so a missing key keeps
                    // the row's previous value.
                    if (response.getJSONObject("data").has("pm_notices")) {
                        fd.unreadMessages = response.getJSONObject("data").getInt("pm_notices");
                    }
                    if (response.getJSONObject("data").has("sub_notices")) {
                        fd.unreadSubscriptions = response.getJSONObject("data").getInt("sub_notices");
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }
            // The adapter is notified even when parsing fails, because any error above is only
            // printed.
            this.activity.adapter.notifyDataSetChanged();
            break;
        }

    }
}

// kate: encoding utf-8; indent-width: 4; replace-tabs on;
