/*
 * When the loading dialog is cancelled, flags any running request as cancelled. It then appends a
 * row whose key is the aborted string to the list adapter, so the list shows the abort.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.LoginCredentials;

final class ForumBrowserCancelListener implements DialogInterface.OnCancelListener {

	private ForumBrowserActivity activity;
	
	ForumBrowserCancelListener(ForumBrowserActivity a) {
		activity = a;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// The null check covers a cancel that happens before any request was created.
		if (activity.request != null) activity.request.cancelled = true;
		
		LoginCredentials dd = new LoginCredentials();
		dd.key = activity.getString(R.string.aborted);
		activity.adapter.addItem(dd);
	}

}
