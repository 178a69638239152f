/*
 * When a poll dialog is cancelled, flags the pending request as cancelled; the null check covers a
 * cancel before any request was made.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class PollCancelListener implements DialogInterface.OnCancelListener {

	private PollActivity pollActivity;
	
	PollCancelListener(PollActivity pollActivity) {
		this.pollActivity = pollActivity;
	}

	public final void onCancel(DialogInterface dialog) {
		if (pollActivity.request != null) {
			pollActivity.request.cancelled = true;
		}
	}
}
