package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.ThreadViewActivity;

/**
 * Set as the handler for the page button; the view's context must be a ThreadViewActivity.
 */
final class ThreadLastPageListener implements android.view.View.OnClickListener
{
	private ThreadViewAdapter adapter;
	
	ThreadLastPageListener(ThreadViewAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View v)
	{
		ThreadViewActivity activity = (ThreadViewActivity)v.getContext();
		// Code 4 is the action passed to changePage.
		activity.changePage(4);
	}
}
