/*
 * Marks the editor's pending action as "invitation" and then submits. The action is set first so
 * that it is in place when submit() runs.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class EditorInvitationListener implements DialogInterface.OnClickListener {
    private EditorActivity activity;

    EditorInvitationListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick (DialogInterface dialog, int which) {
        activity.action = "invitation";
        activity.submit();
    }
}
