/*
 * Stores the entered password on the forum browser and reloads the list. The field is assigned
 * before refreshList is called, so the reload sees the new value.
 */
package net.dradebex.android.forumrunner.activity;

import net.dradebex.android.forumrunner.dialogs.PasswordListener;

final class ForumBrowserPasswordListener implements PasswordListener {

	private ForumBrowserActivity activity;
	
	ForumBrowserPasswordListener(ForumBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPasswordEntered(String password) {
		this.activity.password = password;
		this.activity.refreshList();
	}

}
