package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.ThreadViewActivity;

/**
 * Click handler for the thread pager's last-page button. It assumes the clicked view's context is a
 * ThreadViewActivity and switches that activity to its last page.
 */
final class ThreadLastPageClickListener implements View.OnClickListener {

	/** The owner. */
	private ThreadViewAdapter owner;

	/**
	 * Instantiates a new thread last page click listener.
	 *
	 * @param owner the owner
	 */
	ThreadLastPageClickListener (ThreadViewAdapter owner) {
		// The owner is stored but onClick never reads it.
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		((ThreadViewActivity) v.getContext()).changePage(3);
	}

}
