/*
 * Marks the editor's pending action as "copy" and then submits. The action is set first so that it
 * is already in place when submit() runs.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class EditorCopyListener implements DialogInterface.OnClickListener {
    private EditorActivity activity;

    EditorCopyListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick (DialogInterface dialog, int which) {
        activity.action = "copy";
        activity.submit();
    }
}
