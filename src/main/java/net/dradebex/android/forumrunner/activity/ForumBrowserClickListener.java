/*
 * Click listener in the forum browser that delegates entirely to the static app object, so its
 * behaviour lives in openRegistration.
 */
package net.dradebex.android.forumrunner.activity;

import android.view.View;

final class ForumBrowserClickListener implements View.OnClickListener {

	private ForumBrowserActivity forumBrowserActivity;
	
	ForumBrowserClickListener(ForumBrowserActivity forumBrowserActivity) {
		this.forumBrowserActivity = forumBrowserActivity;
	}

	/**
	 * Passes the tapped view's context to app.openRegistration.
	 */
	public final void onClick(View v) {
		ForumBrowserActivity.app.openRegistration(v.getContext());
	}
}
