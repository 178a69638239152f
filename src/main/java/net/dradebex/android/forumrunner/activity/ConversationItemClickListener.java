/*
 * Opens the tapped conversation in ThreadViewActivity, passing its thread id, its title and a
 * thread type of 4. When the item has new posts, it first asks the conversation list to reload on
 * return.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.dradebex.android.forumrunner.model.ThreadItem;

final class ConversationItemClickListener implements
		AdapterView.OnItemClickListener {

	private ConversationActivity activity;

	ConversationItemClickListener(ConversationActivity a) {
		activity = a;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		ListView l = (ListView) parent;
		// The intent is built and started from the list's own context, which must be a
		// ConversationActivity for this cast to succeed.
		ConversationActivity conversations = (ConversationActivity) l.getContext();
		// The item at this position must be a ThreadItem, or the cast throws ClassCastException.
		ThreadItem conversation = (ThreadItem) l.getAdapter().getItem(position);
		
		// An item with new posts makes the list reload on return.
		if (conversation.hasNewPosts) {
			activity.reloadOnReturn();
		}

		Intent i = new Intent(conversations, ThreadViewActivity.class);
		i.putExtra("threadID", conversation.threadId);
		i.putExtra("threadTitle", conversation.threadTitle);
		
		i.putExtra("threadType", 4);

		conversations.startActivity(i);
	}

}
