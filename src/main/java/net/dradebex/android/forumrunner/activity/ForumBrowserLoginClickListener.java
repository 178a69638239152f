/*
 * Shows the login dialog afresh on each click; removing it first makes showDialog build a new
 * dialog instead of reusing the managed instance.
 */
package net.dradebex.android.forumrunner.activity;

import android.view.View;

final class ForumBrowserLoginClickListener implements View.OnClickListener {

	private ForumBrowserActivity activity;

	ForumBrowserLoginClickListener(ForumBrowserActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		activity.removeDialog(ForumBrowserActivity.LOGIN_DIALOG);
		activity.showDialog(ForumBrowserActivity.LOGIN_DIALOG);
	}

}
