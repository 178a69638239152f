/*
 * On a what-2 message, flips the thread activity's subscribed flag and shows a long toast naming
 * the new state.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import net.dradebex.android.forumrunner.R;

final class SubscriptionHandler extends Handler {

    private ThreadViewActivity activity;

    SubscriptionHandler(ThreadViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
        case 2:
            // The flag is flipped before the toast is built, so the toast text reflects the new
            // state: subscribed after the flip gives the "subscribed" message.
            this.activity.subscribed = !this.activity.subscribed;
            Toast.makeText(
                    ThreadViewActivity.app,
                    activity.getString(this.activity.subscribed ? R.string.youhavebeensubscribed : R.string.youhavebeenunsubscribed), Toast.LENGTH_LONG).show();
            break;
        }
    }
}

// kate: encoding utf-8; indent-width: 4; replace-tabs on;
