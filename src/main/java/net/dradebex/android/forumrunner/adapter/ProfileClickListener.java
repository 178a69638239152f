package net.dradebex.android.forumrunner.adapter;

import android.content.Intent;
import android.view.View;

import net.dradebex.android.forumrunner.activity.ProfileActivity;
import net.dradebex.android.forumrunner.activity.ThreadViewActivity;
import net.dradebex.android.forumrunner.model.PostContent;

/**
 * Opens the profile screen for the given post's author. The view's context must be a
 * ThreadViewActivity.
 */
final class ProfileClickListener implements View.OnClickListener {
	
	/** The owner. */
	private ThreadViewAdapter owner;
	
	/** The user. */
	private PostContent user;

	/**
	 * Instantiates a new profile click listener.
	 *
	 * @param owner the owner
	 * @param user the user
	 */
	ProfileClickListener (ThreadViewAdapter owner,
			PostContent user) {
		this.owner = owner;
		this.user = user;
	}

	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		ThreadViewActivity act = (ThreadViewActivity) v.getContext();
		Intent i = new Intent(act, ProfileActivity.class);
		// ProfileActivity reads the author's id from the "userID" extra. A rename here must match
		// that activity.
		i.putExtra("userID", user.userId);
		act.startActivity(i);
	}
}
