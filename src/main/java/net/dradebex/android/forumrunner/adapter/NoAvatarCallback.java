/*
 * ImageLoader callback that, when an image fails to load, puts the bundled no-avatar drawable into
 * the ImageView that was meant to show it.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;

import net.dradebex.android.forumrunner.R;

final class NoAvatarCallback implements ImageLoader.Callback
{
	private OnlineUsersAdapter adapter;
	
	NoAvatarCallback(OnlineUsersAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void onImageError(ImageView imgView)
	{
		imgView.setImageResource(R.drawable.noavatar);
	}
}
