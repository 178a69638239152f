/*
 * Dialog click handler that takes no action. The alert dialog's own dismissal on a button press is
 * the whole effect.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class EditorDialogNoOpListener implements DialogInterface.OnClickListener {
    private EditorActivity activity;

    EditorDialogNoOpListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick (DialogInterface dialog, int which) { }
}
