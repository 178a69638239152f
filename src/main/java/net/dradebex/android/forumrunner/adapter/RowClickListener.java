package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.model.PostContent;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

/**
 * Opens the context menu for a post row, then resets the row's background to the style of the post
 * at the holder's section index.
 */
final class RowClickListener implements View.OnClickListener {

	/** The owner. */
	private ThreadViewAdapter owner;
	
	/** The holder of the row's views. */
	private ForumRowHolder holder;

	/**
	 * Instantiates a new row click listener.
	 *
	 * @param owner the owner
	 * @param holder the holder of the row's views
	 */
	RowClickListener (ThreadViewAdapter owner,
			ForumRowHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// The index is read at click time, so a reused holder gives the post it currently shows.
		PostContent post = (PostContent) owner.getItem(holder.sectionIndex);
		// The menu is opened on the row's parent, so the parent must be the view registered for
		// the context menu.
		owner.activity.openContextMenu((View) v.getParent());
		// This runs after the menu opens and restores the normal row background for that post's
		// style.
		v.setBackgroundResource(ThemeUtil.getPostHeaderColor(post.read));
	}

}
