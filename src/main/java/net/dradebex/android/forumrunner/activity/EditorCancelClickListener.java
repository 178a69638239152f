/*
 * Ends the editor screen as cancelled when the dialog button is pressed: it returns result code 2
 * with a "cancelled" extra set to true, then finishes the activity.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class EditorCancelClickListener implements DialogInterface.OnClickListener {
    private EditorActivity activity;

    EditorCancelClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("cancelled", true);
        activity.setResult(2, returnIntent);
        activity.finish();
    }
}
