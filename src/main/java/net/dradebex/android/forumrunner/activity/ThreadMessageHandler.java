/*
 * Forwards the string in a what-2 message to the thread activity's handleResponse on the handler's
 * thread. Messages with any other code are dropped.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class ThreadMessageHandler extends Handler {

    private ThreadViewActivity activity;

    ThreadMessageHandler(ThreadViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
        case 2:
            this.activity.handleResponse((String) msg.obj);
            break;
        }

    }

}

// kate: encoding utf-8;
// kate: indent-width: 4; 
// kate: replace-tabs on;
