/*
 * Dialog click handler with an empty body. Pressing the button changes nothing on the editor; the
 * dialog simply closes.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class EditorIgnoreClickListener implements DialogInterface.OnClickListener {
    private EditorActivity activity;

    EditorIgnoreClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
