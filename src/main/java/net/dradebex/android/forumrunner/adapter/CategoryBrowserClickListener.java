/*
 * Forwards a click to the CategoryBrowserActivity owning the view, which loads the next page; the
 * view's context must be that activity for the cast.
 */
package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.CategoryBrowserActivity;

final class CategoryBrowserClickListener implements View.OnClickListener
{
	private FavoritesAdapter owner;

	CategoryBrowserClickListener(FavoritesAdapter fb)
	{
		owner = fb;
	}

	public final void onClick(View view)
	{
		((CategoryBrowserActivity)view.getContext()).loadNextPage();
	}
}
