/*
 * Click handler that opens the activity's managed date picker dialog, identified by
 * DATE_DIALOG_ID.
 */
package net.dradebex.android.forumrunner.activity;

import android.view.View;

final class RegistrationDialogOpenListener implements View.OnClickListener {
    private RegistrationActivity activity;
    
    RegistrationDialogOpenListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDialog(RegistrationActivity.DATE_DIALOG_ID);
    }
}
