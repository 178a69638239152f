/*
 * Dialog click listener whose onClick runs no code, so pressing the button triggers nothing beyond
 * the dialog's default handling.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class ForumBrowserNoopDialogListener implements
		DialogInterface.OnClickListener {

	@SuppressWarnings("unused")
	private ForumBrowserActivity activity;
	
	ForumBrowserNoopDialogListener(ForumBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
