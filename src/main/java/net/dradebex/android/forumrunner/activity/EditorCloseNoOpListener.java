/*
 * Dialog button handler with an empty body. Pressing the button has no effect beyond the alert
 * dialog closing itself.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class EditorCloseNoOpListener implements DialogInterface.OnClickListener {
    private EditorActivity activity;

    EditorCloseNoOpListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface d, int button) {
        // Just close the dialog
    }
}
