/*
 * Image loader callback for PMDetailActivity. When an avatar image fails to load, it puts the
 * noavatar drawable into that view instead.
 */
package net.dradebex.android.forumrunner.activity;

import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;

import net.dradebex.android.forumrunner.R;

final class AvatarLoadCallback implements ImageLoader.Callback {
	private PMDetailActivity activity;

	AvatarLoadCallback(PMDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onImageError(ImageView imgView) {
		imgView.setImageResource(R.drawable.noavatar);
	}
}
