/*
 * Dialog click listener for the thread view whose onClick does nothing, so pressing its button
 * only lets the dialog close. The stored activity is not used.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class ThreadDialogCancelListener implements android.content.DialogInterface.OnClickListener {

    private ThreadViewActivity activity;

    ThreadDialogCancelListener(ThreadViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        return;
    }
}

// kate: encoding utf-8;
// kate: indent-width: 4;
// kate: replace-tabs on;
