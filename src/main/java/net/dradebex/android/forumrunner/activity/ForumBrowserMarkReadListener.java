package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

/**
 * Confirms mark-as-read and sends the request.
 */
final class ForumBrowserMarkReadListener implements
		DialogInterface.OnClickListener {

	final ForumBrowserActivity activity;
	
	ForumBrowserMarkReadListener(ForumBrowserActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The progress dialog opens before posting; MarkReadHandler presumably closes it.
		activity.showDialog(1);

		// Make the request
		final MarkReadHandler handler = new MarkReadHandler(this);
		// The request is kept on the activity so cancelling the dialog can flag it.
		activity.request = new HttpRequestTask(handler, ForumBrowserActivity.app.cookieStore);
		activity.request.addParam("cmd", "mark_read");

		// If we have a forumID, we want to mark that forum read, otherwise mark overall read
		if (activity.forumId > 0) {
			activity.request.addParam("forumid", Integer.toString(activity.forumId));
		}
		activity.request.post(ForumBrowserActivity.app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
	}

}
