package net.dradebex.android.forumrunner.activity;

import android.widget.ListView;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.ThreadInfo;
import net.dradebex.android.forumrunner.model.ToggleSetting;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ForumDatabase;
import net.dradebex.android.forumrunner.utils.dragdrop.DragDropListener;

/**
 * Saves the new order of favorites after a drop.
 */
final class SubscribedDropListener implements DragDropListener {

	private SubscribedActivity activity;
	
	SubscribedDropListener(SubscribedActivity a) {
		activity = a;
	}

	@Override
	public final void onDrop(int from, int to) {
		// Dropping onto the tab row does nothing, so it stays at the head of the list.
		if (activity.adapter.getItem(to) instanceof ToggleSetting) return;

		activity.adapter.onDrop(from, to);
		((ListView) activity.findViewById(R.id.list)).invalidateViews();
		
		// Blow away old list, put new, and make note of actions we have done
		ForumDatabase db = SubscribedActivity.app.accountStore;
		int parentForumId = AppPrefs.getInstance(SubscribedActivity.app).getForumId();
		// All favorites under this parent are deleted and rewritten in adapter order, so the
		// database order follows the list. If the process fails part way, favorites are lost.
		db.db.execSQL("DELETE FROM favorites WHERE parentForumID = ?", new String[] { String.valueOf(parentForumId) });
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			Object obj = activity.adapter.getItem(i);
			if (obj instanceof ThreadInfo) {
				ThreadInfo forum = (ThreadInfo) obj;
				// Rows with a count of 0 or less are skipped, so they are not saved.
				if (forum.count > 0) {
					SubscribedActivity.app.accountStore.addFavorite(
							AppPrefs.getInstance(SubscribedActivity.app).getForumId(),
							forum.count,
							forum.title);
				}
			}
		}
		// The tab cache is rebuilt to hold every current row in its new order.
		activity.forumsCache.clear();
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			activity.forumsCache.add(activity.adapter.getItem(i));
		}
	}
	
}
