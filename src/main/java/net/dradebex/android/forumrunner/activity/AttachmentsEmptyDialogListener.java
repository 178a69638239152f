/*
 * Dialog click listener whose onClick runs no code; it only holds a reference to the attachments
 * activity.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class AttachmentsEmptyDialogListener implements
		DialogInterface.OnClickListener {

	private AttachmentsActivity activity;
	
	AttachmentsEmptyDialogListener(AttachmentsActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
