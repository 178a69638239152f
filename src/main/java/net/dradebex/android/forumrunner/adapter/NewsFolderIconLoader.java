package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import net.dradebex.android.forumrunner.R;

/**
 * Always shows the folder drawable in the given image view.
 */
final class NewsFolderIconLoader implements com.google.android.a.a
{
	private NewsAdapter owner;

	NewsFolderIconLoader(NewsAdapter newsadapter1)
	{
		owner = newsadapter1;
	}

	public final void a(ImageView imageview)
	{
		imageview.setImageResource(R.drawable.folder);
	}
}
