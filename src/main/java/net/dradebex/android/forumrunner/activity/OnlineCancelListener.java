/*
 * When a dialog of the online screen is cancelled, flags the pending request as cancelled; the
 * null check covers a cancel before any request exists.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class OnlineCancelListener implements DialogInterface.OnCancelListener {

	private OnlineActivity onlineActivity;
	
	OnlineCancelListener(OnlineActivity onlineActivity) {
		this.onlineActivity = onlineActivity;
	}

	public final void onCancel(DialogInterface dialog) {
		if (onlineActivity.request != null) {
			onlineActivity.request.cancelled = true;
		}
	}

}
