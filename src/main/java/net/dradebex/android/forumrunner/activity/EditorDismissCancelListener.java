/*
 * When the editor's dialog is cancelled, sets the cancelled field on the editor's current task.
 * Nothing happens if no task has been created.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class EditorDismissCancelListener implements DialogInterface.OnCancelListener {
    private EditorActivity activity;

    EditorDismissCancelListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog2) {
        if (activity.task != null) {
            activity.task.cancelled = true;
        }
    }
}
