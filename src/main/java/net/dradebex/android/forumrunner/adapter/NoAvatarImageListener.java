/*
 * Image-loader callback that, when a load into an ImageView fails, puts the bundled no-avatar
 * drawable into that same view.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;

import net.dradebex.android.forumrunner.R;

final class NoAvatarImageListener implements ImageLoader.Callback {
	private ThreadViewAdapter owner;

	NoAvatarImageListener(ThreadViewAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onImageError(ImageView imageView) {
		imageView.setImageResource(R.drawable.noavatar);
	}
}
