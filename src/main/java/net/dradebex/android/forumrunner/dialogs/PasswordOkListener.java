/*
 * OK handler for LoginDialog's password-only mode: it reads the password field and passes the
 * text, possibly empty, to the dialog's PasswordListener without making any request.
 */
package net.dradebex.android.forumrunner.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import net.dradebex.android.forumrunner.R;

final class PasswordOkListener implements DialogInterface.OnClickListener {
    private LoginDialog dialog;
    private View view;

    PasswordOkListener(LoginDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText et = (EditText) view.findViewById(R.id.password_edit);
        String password = et.getText().toString();
        // Requires the dialog to have been built with a non-null PasswordListener.
        this.dialog.listener.onPasswordEntered(password);
    }
}
