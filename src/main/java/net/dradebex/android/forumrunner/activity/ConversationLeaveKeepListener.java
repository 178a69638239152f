package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

/**
 * Leave-and-keep button of the leave-conversation dialog; sends false for the same position.
 */
final class ConversationLeaveKeepListener implements
		DialogInterface.OnClickListener {

	private ConversationActivity activity;
	private int position;
	
	ConversationLeaveKeepListener(ConversationActivity a, int p) {
		activity = a;
		position = p;
	}

	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// false leaves the conversation without ignoring its future messages.
		activity.leaveConversation(false, position);
	}

}
