/*
 * When a profile dialog is cancelled, flags the pending request as cancelled; the null check
 * covers a cancel before any request exists.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class ProfileCancelListener implements DialogInterface.OnCancelListener {

	private ProfileActivity profileActivity;
	
	ProfileCancelListener(ProfileActivity profileActivity) {
		this.profileActivity = profileActivity;
	}

	public final void onCancel(DialogInterface dialog) {
		if (profileActivity.request != null) {
			profileActivity.request.cancelled = true;
		}
	}

}
