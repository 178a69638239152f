package net.dradebex.android.forumrunner.adapter;

import android.view.View;
import android.widget.LinearLayout;

import net.dradebex.android.forumrunner.model.PostContent;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

/**
 * Opens the context menu for a post row, then resets the row's background to the style of the post
 * at the holder's section index.
 */
final class RowClickListener implements View.OnClickListener {

	/** The owner. */
	private ThreadViewAdapter owner;
	
	/** The position. */
	private ForumRowHolder position;

	/**
	 * Instantiates a new row click listener.
	 *
	 * @param owner the owner
	 * @param pos the pos
	 */
	RowClickListener (ThreadViewAdapter owner,
			ForumRowHolder pos) {
		this.owner = owner;
		this.position = pos;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		LinearLayout rowId = (LinearLayout) v;
		// The index is read at click time, so a reused holder gives the post it currently shows.
		PostContent mr = (PostContent) owner.getItem(position.sectionIndex);
		// The menu is opened on the row's parent, so the parent must be the view registered for
		// the context menu.
		owner.activity.openContextMenu((View) rowId.getParent());
		// This runs after the menu opens and restores the normal row background for that post's
		// style.
		v.setBackgroundResource(ThemeUtil.getPostHeaderColor(mr.read));
	}

}
