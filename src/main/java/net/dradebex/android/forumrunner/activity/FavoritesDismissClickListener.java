/*
 * Dialog click listener for the favorites activity that does nothing on any button, so a click
 * only lets the dialog close as it normally would. The stored activity is never read.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class FavoritesDismissClickListener implements android.content.DialogInterface.OnClickListener {

    private FavoritesBrowserActivity activity;

    FavoritesDismissClickListener(FavoritesBrowserActivity activity) {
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
