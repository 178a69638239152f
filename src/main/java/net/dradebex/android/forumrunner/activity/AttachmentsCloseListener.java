package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;
import android.content.Intent;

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
		// The inline tags inserted so far still go back to the editor
		Intent i = new Intent();
		i.putExtra("inlineText", activity.inlineText);
		activity.setResult(3, i);
		activity.finish();	
	}

}
