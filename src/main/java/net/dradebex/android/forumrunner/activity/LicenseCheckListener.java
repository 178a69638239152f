/*
 * Licensing library callback. It leaves the app running when the license is allowed, and finishes
 * the main activity when the license is not allowed or when c() is called.
 */
package net.dradebex.android.forumrunner.activity;

import com.android.vending.licensing.LicenseCheckerCallback;

final class LicenseCheckListener implements LicenseCheckerCallback {

    private ForumRunnerActivity activity;

    LicenseCheckListener(ForumRunnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void allow() {
        if (this.activity.isFinishing()) return;
        return;
    }

    @Override
    public final void dontAllow() {
        // The activity is finished only if it is not already finishing.
        if (this.activity.isFinishing()) return;
        this.activity.finish();
    }

    @Override
    public final void c() {
        // Unlike dontAllow, this finishes the activity without checking isFinishing first.
        this.activity.finish();
    }
}

// kate: encoding utf-8;
// kate: indent-width 4;
// kate: replace-tabs on;
