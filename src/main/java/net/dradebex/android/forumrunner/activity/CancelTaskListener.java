/*
 * When a dialog is cancelled, marks the SubscribedActivity's current request as cancelled, if one
 * exists.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class CancelTaskListener
    implements DialogInterface.OnCancelListener
{
    private SubscribedActivity activity;

    CancelTaskListener(SubscribedActivity a)
    {
        this.activity = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // A null request means nothing is running, so the cancel does nothing.
        if (this.activity.request != null)
            this.activity.request.cancelled = true;
    }
}
