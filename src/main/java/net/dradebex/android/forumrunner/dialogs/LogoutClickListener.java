/*
 * Logout confirmation handler: shows a spinner and posts a logout command to the forum's
 * request.php using the application cookie store. LogoutHandler then routes the reply to
 * LoginDialog.handleResponse as request 2.
 */
package net.dradebex.android.forumrunner.dialogs;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

final class LogoutClickListener implements DialogInterface.OnClickListener {
    private LoginDialog dialog;

    LogoutClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        Handler handler = new LogoutHandler(dialog);
        // Assigned before the post because handleResponse dismisses it.
        dialog.progress = ProgressDialog.show(dialog.context, "", dialog.context.getString(R.string.loading), true);
        HttpRequestTask request = new HttpRequestTask(handler, dialog.app.cookieStore);
        request.addParam("cmd", "logout");
        request.post(dialog.app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
    }
}
