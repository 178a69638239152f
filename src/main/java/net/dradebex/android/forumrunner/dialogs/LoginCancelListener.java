/*
 * Cancel-button handler for the login dialog; its click does nothing, and the AlertDialog closes
 * itself afterwards.
 */
package net.dradebex.android.forumrunner.dialogs;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener {
    private LoginDialog dialog;

    LoginCancelListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
