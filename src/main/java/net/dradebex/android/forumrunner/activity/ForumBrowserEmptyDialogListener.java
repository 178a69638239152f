/*
 * Dialog click listener whose onClick runs no code; it only holds a reference to the forum browser
 * activity.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class ForumBrowserEmptyDialogListener implements
		DialogInterface.OnClickListener {

	private ForumBrowserActivity activity;
	
	ForumBrowserEmptyDialogListener(ForumBrowserActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
