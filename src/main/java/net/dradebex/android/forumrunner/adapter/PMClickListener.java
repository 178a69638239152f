package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.PMActivity;

/**
 * Click handler that switches the hosting PMActivity to page 0. The clicked view's context must be
 * that activity.
 */
final class PMClickListener implements View.OnClickListener {

	/** The owner. */
	private PmListAdapter owner;

	/**
	 * Instantiates a new PM click listener.
	 *
	 * @param owner the owner
	 */
	PMClickListener (PmListAdapter owner) {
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
