/*
 * Runs on the thread that created it and passes the string carried by a what-2 message to the
 * editor activity's handleResponse. Messages with any other code are ignored.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class EditorHandler extends Handler {

    private EditorActivity activity;

    EditorHandler(EditorActivity activity) {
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

// kate: indent-width 4; replace-tabs on; encoding utf-8;
