/*
 * When the private-message dialog is cancelled, sets the cancelled field on the activity's current
 * request. Nothing happens if no request exists.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class PMCancelListener implements DialogInterface.OnCancelListener {
    private PMActivity activity;

    PMCancelListener(PMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.request != null) {
            activity.request.cancelled = true;
        }
    }
}
