/*
 * Image loader callback that, when an avatar fails to load, puts the bundled noavatar drawable
 * into that image view.
 */
package net.dradebex.android.forumrunner.activity;

import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;

import net.dradebex.android.forumrunner.R;

final class DefaultAvatarLoader implements ImageLoader.Callback {

	private ProfileActivity profileActivity;
	
	DefaultAvatarLoader(ProfileActivity profileActivity) {
		this.profileActivity = profileActivity;
	}

	public final void onImageError(ImageView imageView) {
		imageView.setImageResource(R.drawable.noavatar);
	}

}
