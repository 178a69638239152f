/*
 * Register-button handler: takes the context of the clicked dialog and asks the shared application
 * object to open registration with it.
 */
package net.dradebex.android.forumrunner.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

final class RegisterClickListener implements DialogInterface.OnClickListener {
    private LoginDialog dialog;

    RegisterClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = ((AlertDialog)dialog).getContext();
        // Uses the static application reference set by the most recent LoginDialog constructor.
        LoginDialog.app.openRegistration(context);
    }
}
