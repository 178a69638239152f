/*
 * Cancelling the PMDetailActivity progress dialog flags the activity's pending request as
 * cancelled, if one exists.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class PMDetailCancelListener implements DialogInterface.OnCancelListener {
	private PMDetailActivity activity;

	PMDetailCancelListener(PMDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.request != null) {
			activity.request.cancelled = true;
		}
	}
}
