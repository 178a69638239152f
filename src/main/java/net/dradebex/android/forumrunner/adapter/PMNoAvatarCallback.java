/*
 * ImageLoader callback built with a PmListAdapter; on a failed load it sets the bundled no-avatar
 * drawable on the target ImageView.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;

import net.dradebex.android.forumrunner.R;

final class PMNoAvatarCallback implements ImageLoader.Callback
{
	private PmListAdapter tabs;
	
	PMNoAvatarCallback(PmListAdapter tabs) {
		this.tabs = tabs;
	}
	
	public void onImageError(ImageView imgView)
	{
		imgView.setImageResource(R.drawable.noavatar);
	}
}
