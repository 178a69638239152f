package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.PMActivity;

/**
 * Click handler that shows the hosting PMActivity's first page. The clicked view's context must be
 * that activity.
 */
final class PMFirstPageListener implements View.OnClickListener {

	/** The owner. */
	private PmListAdapter owner;

	/**
	 * Instantiates a new PM first page listener.
	 *
	 * @param owner the owner
	 */
	PMFirstPageListener (PmListAdapter owner) {
		// onClick sends action 0, the first page; the PM siblings send 1 previous, 2 next, 3 last
		// and 4 page jump.
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		((PMActivity) v.getContext()).changePage(0);
	}

}
