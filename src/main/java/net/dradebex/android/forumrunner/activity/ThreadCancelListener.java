package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

/**
 * Cancelling the dialog marks the current request as cancelled so its result is ignored.
 */
final class ThreadCancelListener  implements android.content.DialogInterface.OnCancelListener {
    private ThreadViewActivity activity;
    ThreadCancelListener(ThreadViewActivity activity) {
        this.activity = activity;
    }

    /* BEGIN interface android.content.DialogInterface.OnCancelListener implementation */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // There may be no request yet, so this checks for null first.
        if(this.activity.requestTask != null)
            this.activity.requestTask.cancelled = true;
    }
    /* END */

}

// kate: encoding utf-8; 
// kate: indent-width: 4; 
// kate: replace-tabs on;
