package net.dradebex.android.forumrunner.activity;

import android.widget.ImageView;

import net.dradebex.android.forumrunner.R;

final class DefaultAvatarLoader implements com.google.android.a.a {

	private ProfileActivity profileActivity;
	
	DefaultAvatarLoader(ProfileActivity profileActivity) {
		this.profileActivity = profileActivity;
	}

	/**
	 * Shows the bundled no-avatar image in the given view.
	 */
	public final void a(ImageView imageView) {
		imageView.setImageResource(R.drawable.noavatar);
	}

}
