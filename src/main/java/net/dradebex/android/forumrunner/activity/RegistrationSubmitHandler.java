package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the result of submitting the registration form. The true flag tells the response code it
 * is the submit's reply.
 */
final class RegistrationSubmitHandler extends Handler {
    private RegistrationActivity activity;

    RegistrationSubmitHandler(RegistrationActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Dismissing throws if dialog 1 was never shown. That error is logged so the response is
        // still handled.
        try {
            // The loading dialog is closed before the response can open any dialog of its own.
            activity.dismissDialog(RegistrationActivity.DIALOG_LOADING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any what other than 2 only closes the dialog.
        switch (msg.what) {
            case 2:
                String jsonString = (String) msg.obj;
                RegistrationActivity.processResponse(activity, jsonString, true);
                break;
        }
    }
}
