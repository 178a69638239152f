package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.AppPrefs;

/**
 * Confirms unfavoriting a forum and shows a toast.
 */
final class ForumUnfavoriteListener implements
		DialogInterface.OnClickListener {

	private ForumBrowserActivity activity;
	
	ForumUnfavoriteListener(ForumBrowserActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The value from getForumId is passed where a parent forum id is expected; it must
		// match SubscribedDropListener, which uses it the same way.
		ForumBrowserActivity.app.accountStore.removeFavorite(0,
				AppPrefs.getInstance(ForumBrowserActivity.app).getForumId(), true);
		Toast.makeText(ForumBrowserActivity.app, activity.getString(R.string.unfavoriteforum), Toast.LENGTH_SHORT).show();
	}

}
