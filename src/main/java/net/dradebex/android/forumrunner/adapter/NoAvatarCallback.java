package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import net.dradebex.android.forumrunner.R;

/**
 * Loader callback that shows the default avatar on the given view. The adapter it is given is
 * never used.
 */
final class NoAvatarCallback implements com.google.android.a.a
{
	private OnlineUsersAdapter adapter;
	
	NoAvatarCallback(OnlineUsersAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void a(ImageView imgView)
	{
		imgView.setImageResource(R.drawable.noavatar);
	}
}
