package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

/**
 * Button that closes the attachments screen.
 */
final class AttachmentsCloseListener implements
		DialogInterface.OnClickListener {

	private AttachmentsActivity activity;

	AttachmentsCloseListener(AttachmentsActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();	
	}

}
