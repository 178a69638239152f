/*
 * Dialog button listener whose onClick is empty, so pressing the button only closes the dialog, as
 * AlertDialog buttons do by default.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

	private ProfileActivity profileActivity;
	
	NoOpDialogClickListener(ProfileActivity profileActivity) {
		this.profileActivity = profileActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
