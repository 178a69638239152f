/*
 * Dialog click listener whose onClick runs no code; it only holds a reference to the conversation
 * activity.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class ConversationEmptyDialogListener implements DialogInterface.OnClickListener {

	private ConversationActivity activity;
	
	ConversationEmptyDialogListener(ConversationActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
