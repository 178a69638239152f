/*
 * Neutral-button handler that does nothing on click. Its only effect is the alert dialog's default
 * dismissal.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class EditorNeutralClickListener implements DialogInterface.OnClickListener {
    private EditorActivity activity;
    
    EditorNeutralClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface d, int which) { }
}
