package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

/**
 * Positive button of the moderation dialog; confirms moderation of the item at the stored
 * position.
 */
final class ConversationLeaveIgnoreListener implements DialogInterface.OnClickListener {

	private ConversationActivity activity;
	private int position;
	
	ConversationLeaveIgnoreListener(ConversationActivity a, int pos) {
		activity = a;
		position = pos;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// true marks the confirming path; ConversationLeaveKeepListener passes false for the
		// same position.
		activity.leaveConversation(true, position);
	}

}
