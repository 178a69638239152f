/*
 * When the registration dialog is cancelled, sets the cancelled field on the activity's current
 * request. Nothing happens if no request exists.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class RegistrationCancelListener implements DialogInterface.OnCancelListener {
    private RegistrationActivity activity;

    RegistrationCancelListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.request != null) {
            activity.request.cancelled = true;
        }
    }
}
