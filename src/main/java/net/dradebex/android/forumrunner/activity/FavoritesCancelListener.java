/*
 * Sets the cancelled field on the favorites activity's current update request when the dialog this
 * listener is attached to is cancelled.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class FavoritesCancelListener implements DialogInterface.OnCancelListener {

    private FavoritesBrowserActivity activity;
    FavoritesCancelListener(FavoritesBrowserActivity holder) {
        this.activity = holder;
    }

    /* BEGIN interface android.content.DialogInterface.OnCancelListener implementation */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // The request field can be null, so it is checked before the flag is set.
        if (this.activity.updateRequest != null)
            this.activity.updateRequest.cancelled = true;
    }
    /* END */
}

/* kate: indent-width 4; replace-tabs on; space-indent on; */
