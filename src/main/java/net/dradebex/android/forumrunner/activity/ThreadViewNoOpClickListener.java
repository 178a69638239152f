/*
 * Dialog button handler that does nothing on click. The dialog's default dismissal is its only
 * effect.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class ThreadViewNoOpClickListener implements DialogInterface.OnClickListener {
    private ThreadViewActivity activity;

    ThreadViewNoOpClickListener(ThreadViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick (DialogInterface d, int button) { }
}
