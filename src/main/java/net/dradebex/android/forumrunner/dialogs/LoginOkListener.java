/*
 * Login-button handler. It reads the username and password from the dialog's view, saves them to
 * preferences and shows a spinner. It then posts a login command to the forum's request.php with a
 * LoginHandler, which delivers the reply to LoginDialog.handleResponse.
 */
package net.dradebex.android.forumrunner.dialogs;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

final class LoginOkListener implements DialogInterface.OnClickListener {
    private LoginDialog dialog;
    private View view;

    LoginOkListener(LoginDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText et = (EditText) view.findViewById(R.id.username_edit);
        String username = et.getText().toString();
        et = (EditText) view.findViewById(R.id.password_edit);
        String password = et.getText().toString();
        // Blank or whitespace-only fields stop here with no request, while the dialog still
        // closes; the check trims, but the untrimmed text is what gets sent.
        if (username.trim().length() == 0 || password.trim().length() == 0) return;
        Handler handler = new LoginHandler(this.dialog);
        // Must be assigned before the post, because handleResponse dismisses it.
        this.dialog.progress = ProgressDialog.show(this.dialog.context, "", this.dialog.context.getString(R.string.loading), true);
        // Passing the application's cookie store to the request lets the session from this login
        // carry over to later requests that use the same store.
        HttpRequestTask request = new HttpRequestTask(handler, this.dialog.app.cookieStore);
        // Credentials are stored before the reply; handleResponse clears them if the login fails
        // or the reply cannot be parsed.
        AppPrefs.getInstance(LoginDialog.app).setUserName(username);
        AppPrefs.getInstance(LoginDialog.app).setPassword(password);
        request.addParam("cmd", "login");
        request.addParam("username", username);
        request.addParam("password", password);
        // also identify the app-level account when one is signed in and verified
        if (this.dialog.app.loggedIn && this.dialog.app.verified && this.dialog.app.username != null) {
            request.addParam("fr_username", this.dialog.app.username);
            request.addParam("fr_b", AppConfig.frEnabled ? "1" : "0");
        }
        // The endpoint is the forum's base URL with /forumrunner/request.php appended.
        request.post(this.dialog.app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
    }
}
