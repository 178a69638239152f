package net.dradebex.android.forumrunner.activity;

import net.dradebex.android.forumrunner.dialogs.PasswordListener;

/**
 * Stores the entered forum password, then reloads the list so the next request can use it.
 */
final class ForumBrowserTitleListener implements PasswordListener {

	private ForumBrowserActivity activity;
	
	ForumBrowserTitleListener(ForumBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPasswordEntered(String password) {
		this.activity.password = password;
		this.activity.refreshList();
	}

}
