package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import net.dradebex.android.forumrunner.R;

final class PMNoAvatarCallback implements com.google.android.a.a
{
	private PmListAdapter tabs;
	
	PMNoAvatarCallback(PmListAdapter tabs) {
		this.tabs = tabs;
	}
	
	public void a(ImageView imgView)
	{
		imgView.setImageResource(R.drawable.noavatar);
	}
}
