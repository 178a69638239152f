/*
 * Main-thread handler for logout requests: a message with what 2 carries the response string,
 * which goes to LoginDialog.handleResponse as request 2; other codes are ignored.
 */
package net.dradebex.android.forumrunner.dialogs;

import android.os.Handler;
import android.os.Message;

final class LogoutHandler extends Handler {
    private LoginDialog dialog;

    LogoutHandler(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // request finished; obj holds the response body
            case 2:
                dialog.handleResponse(2, (String) msg.obj);
                break;
        }
    }
}
