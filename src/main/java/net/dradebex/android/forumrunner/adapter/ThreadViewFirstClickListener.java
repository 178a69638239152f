package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.ThreadViewActivity;

/**
 * Click handler that switches the hosting ThreadViewActivity to page 0. The view's context must be
 * that activity or the cast fails.
 */
final class ThreadViewFirstClickListener implements View.OnClickListener {
	
	/** The owner. */
	private ThreadViewAdapter owner;

	/**
	 * Instantiates a new thread view first click listener.
	 *
	 * @param owner the owner
	 */
	ThreadViewFirstClickListener (ThreadViewAdapter owner) {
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
