/*
 * Opens the tapped subscribed entry. A ThreadItem opens ThreadViewActivity with its id and title,
 * and a ThreadInfo opens ForumBrowserActivity for that forum. Any other row type returns without
 * starting an activity.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.dradebex.android.forumrunner.model.ThreadInfo;
import net.dradebex.android.forumrunner.model.ThreadItem;

final class SubscribedItemClickListener implements
		AdapterView.OnItemClickListener {

	private SubscribedActivity activity;
	
	SubscribedItemClickListener(SubscribedActivity a) {
		activity = a;
	}
	
	@Override
	public final void onItemClick(AdapterView a, View view, int position, long id) {
		ListView l = (ListView) a;
		SubscribedActivity listActivity = (SubscribedActivity) l.getContext();
		Intent i;
		if (l.getAdapter().getItem(position) instanceof ThreadItem) {
			ThreadItem thread = (ThreadItem) l.getAdapter().getItem(
					position);
			// A thread with new posts makes the subscribed list reload when the user comes back.
			if (thread.hasNewPosts) {
				activity.reloadOnReturn();
			}

			i = new Intent(listActivity, ThreadViewActivity.class);
			i.putExtra("threadID", thread.threadId);
			i.putExtra("threadTitle", thread.threadTitle);
		} else if (l.getAdapter().getItem(position) instanceof ThreadInfo) {
	
			ThreadInfo forum = (ThreadInfo) l.getAdapter()
					.getItem(position);

			i = new Intent(listActivity, ForumBrowserActivity.class);
			i.putExtra("forumName", forum.title);
			// The ThreadInfo's count field is sent as forumID, matching the value the drop
			// listener stores as a favorite, and exitOnBackIfTop is passed as true.
			i.putExtra("forumID", forum.count);
			i.putExtra("exitOnBackIfTop", true);
		} else {
			return;
		}

		listActivity.startActivity(i);
	}

}
