package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the reply that carries the registration form's settings. The false flag marks that it is
 * not the submit's reply.
 */
final class RegistrationFormHandler extends Handler {
    private RegistrationActivity activity;

    RegistrationFormHandler(RegistrationActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public final void handleMessage (Message msg) {
        // Dismissing throws if dialog 1 is not showing. That error is logged and handling goes on.
        try {
            // The dismissal comes first so the loading dialog is gone whatever the reply holds.
            activity.dismissDialog(RegistrationActivity.DIALOG_LOADING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only what 2 carries a reply. Any other code just closes the loading dialog.
        switch (msg.what) {
            case 2:
                String jsonString = (String) msg.obj;
                RegistrationActivity.processResponse(activity, jsonString, false);
                break;
        }
    }
}
