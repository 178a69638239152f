/*
 * Flags the activity's pending login request as cancelled when its dialog is cancelled, and does
 * nothing if no login request exists.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	private ForumActivity activity;

    CancelListener(ForumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (this.activity.loginRequest != null)
			this.activity.loginRequest.cancelled = true;
    }

}
