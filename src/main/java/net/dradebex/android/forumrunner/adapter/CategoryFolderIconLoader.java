/*
 * An image-loader callback that shows the built-in folder drawable when a category icon fails to
 * load, so the row gets a fallback image.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;

import net.dradebex.android.forumrunner.R;

final class CategoryFolderIconLoader implements ImageLoader.Callback
{
	private FavoritesAdapter owner;

	CategoryFolderIconLoader(FavoritesAdapter fb)
	{
		owner = fb;
	}

	public final void onImageError(ImageView imageview)
	{
		imageview.setImageResource(R.drawable.folder);
	}
}
