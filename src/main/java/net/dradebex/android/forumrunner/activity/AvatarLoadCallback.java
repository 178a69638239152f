package net.dradebex.android.forumrunner.activity;

import android.widget.ImageView;

import net.dradebex.android.forumrunner.R;

/**
 * Callback that sets the noavatar drawable on the given view.
 */
final class AvatarLoadCallback implements com.google.android.a.a {
	private PMDetailActivity activity;

	AvatarLoadCallback(PMDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(ImageView imgView) {
		imgView.setImageResource(R.drawable.noavatar);
	}
}
