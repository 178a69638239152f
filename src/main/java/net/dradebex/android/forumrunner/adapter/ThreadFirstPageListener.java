package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.ThreadViewActivity;

/**
 * Click handler that shows the hosting ThreadViewActivity's first page. The view's context must be
 * that activity or the cast fails.
 */
final class ThreadFirstPageListener implements View.OnClickListener {
	
	/** The owner. */
	private ThreadViewAdapter owner;

	/**
	 * Instantiates a new thread first page listener.
	 *
	 * @param owner the owner
	 */
	ThreadFirstPageListener (ThreadViewAdapter owner) {
		// Action 0 goes to ThreadViewActivity.changePage for the first page; as in the PM and
		// subscribed pagers, 3 is last and 4 page jump.
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		((ThreadViewActivity) v.getContext()).changePage(0);
	}

}
