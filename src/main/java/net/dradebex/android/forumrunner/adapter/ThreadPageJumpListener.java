/*
 * Click listener, wired by ThreadViewAdapter to the pager's page button, that calls changePage(4)
 * on the ThreadViewActivity owning the clicked view.
 */
package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.ThreadViewActivity;

final class ThreadPageJumpListener implements android.view.View.OnClickListener
{
	private ThreadViewAdapter adapter;
	
	ThreadPageJumpListener(ThreadViewAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View v)
	{
		ThreadViewActivity activity = (ThreadViewActivity)v.getContext();
		activity.changePage(4);
	}
}
