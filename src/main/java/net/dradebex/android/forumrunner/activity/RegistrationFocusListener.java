/*
 * Opens the registration date picker each time the watched view gains focus. Losing focus does
 * nothing.
 */
package net.dradebex.android.forumrunner.activity;

import android.view.View;

final class RegistrationFocusListener implements View.OnFocusChangeListener {
    private RegistrationActivity activity;

    RegistrationFocusListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.showDialog(RegistrationActivity.DATE_DIALOG_ID);
        }
    }
}
