/*
 * Click listener, wired by ThreadViewAdapter to the pager's next-page icon, that calls
 * changePage(2) on the ThreadViewActivity owning the clicked view.
 */
package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.ThreadViewActivity;

final class ThreadNextPageListener implements android.view.View.OnClickListener
{
	private ThreadViewAdapter adapter;
	
	ThreadNextPageListener(ThreadViewAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View v)
	{
		ThreadViewActivity activity = (ThreadViewActivity)v.getContext();
		activity.changePage(2);
	}
}
