/*
 * For a what-2 message, closes the thread activity's dialog 1 and reloads the thread through
 * ThreadViewActivity.refreshThread.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class ThreadRefreshHandler extends Handler {

    private ThreadViewActivity activity;

    ThreadRefreshHandler(ThreadViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
        case 2:
            try {
                // Dismissing a dialog that was never shown throws, so the exception is caught and
                // printed and the refresh still runs.
                this.activity.dismissDialog(1);
            } catch (Exception e) { e.printStackTrace(); }
            ThreadViewActivity.refreshThread(this.activity);
            break;
        }

    }
}

// kate: encoding utf-8; indent-width: 4; replace-tabs on;
