package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import net.dradebex.android.forumrunner.R;

/**
 * Always shows the folder drawable, whatever the item.
 */
final class CategoryFolderIconLoader implements com.google.android.a.a
{
	private FavoritesAdapter owner;

	CategoryFolderIconLoader(FavoritesAdapter fb)
	{
		owner = fb;
	}

	public final void a(ImageView imageview)
	{
		imageview.setImageResource(R.drawable.folder);
	}
}
