/*
 * On click, starts a quoted reply to the message held in the detail activity's postData field.
 */
package net.dradebex.android.forumrunner.activity;

import android.view.View;

final class PMDetailClickListener implements
		View.OnClickListener {

	private PMDetailActivity activity;

	PMDetailClickListener(PMDetailActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		activity.replyWithQuote(activity.postData);
	}

}
