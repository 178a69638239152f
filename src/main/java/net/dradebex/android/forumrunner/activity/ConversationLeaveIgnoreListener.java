package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

/**
 * Leave-and-ignore button of the leave-conversation dialog; leaves the conversation at the stored
 * position and ignores its future messages.
 */
final class ConversationLeaveIgnoreListener implements DialogInterface.OnClickListener {

	private ConversationActivity activity;
	/**
	 * Row index captured when the context menu was used.
	 */
	private int position;
	
	ConversationLeaveIgnoreListener(ConversationActivity a, int pos) {
		activity = a;
		position = pos;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// true also ignores its future messages; ConversationLeaveKeepListener passes false for the
		// same position.
		activity.leaveConversation(true, position);
	}

}
