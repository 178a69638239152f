/*
 * Click handler that sends the registration form through the activity's static submit routine,
 * passing the held activity.
 */
package net.dradebex.android.forumrunner.activity;

import android.view.View;

final class RegistrationCheckClickListener implements View.OnClickListener {
    private RegistrationActivity activity;

    RegistrationCheckClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RegistrationActivity.submitRegistration(activity);
    }
}
