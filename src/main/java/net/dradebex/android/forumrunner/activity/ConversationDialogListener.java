package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

/**
 * Positive button of the moderation dialog; confirms moderation of the item at the stored
 * position.
 */
final class ConversationDialogListener implements DialogInterface.OnClickListener {

	private ConversationActivity activity;
	private int position;
	
	ConversationDialogListener(ConversationActivity a, int pos) {
		activity = a;
		position = pos;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// true marks the confirming path; ConversationCancelDialogListener passes false for the
		// same position.
		activity.moderate(true, position);
	}

}
