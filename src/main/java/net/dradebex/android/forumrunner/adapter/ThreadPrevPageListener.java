/*
 * Click listener, wired by ThreadViewAdapter to the pager's previous-page icon, that calls
 * changePage(1) on the ThreadViewActivity owning the view.
 */
package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.ThreadViewActivity;

final class ThreadPrevPageListener implements android.view.View.OnClickListener
{
	private ThreadViewAdapter adapter;
	
	ThreadPrevPageListener(ThreadViewAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View v)
	{
		ThreadViewActivity activity = (ThreadViewActivity)v.getContext();
		activity.changePage(1);
	}
}
