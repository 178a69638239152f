/*
 * Forwards a click to the NewsActivity owning the view, which loads the next page; the view's
 * context must be that activity.
 */
package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.NewsActivity;

final class NewsClickListener implements View.OnClickListener
{
	private NewsAdapter owner;

	NewsClickListener(NewsAdapter newsadapter1)
	{
		owner = newsadapter1;
	}

	public final void onClick(View view)
	{
		((NewsActivity)view.getContext()).loadNextPage();
	}
}
