package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import net.dradebex.android.forumrunner.R;

/**
 * Image callback that shows the default avatar on the image view it is given.
 */
final class NoAvatarImageListener implements com.google.android.a.a {
	private ThreadViewAdapter owner;

	NoAvatarImageListener(ThreadViewAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void a(ImageView imageView) {
		imageView.setImageResource(R.drawable.noavatar);
	}
}
