/*
 * Click listener that forwards a pager click to the PMActivity behind the clicked view. The view's
 * context must be that activity, or the cast fails with ClassCastException.
 */
package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.PMActivity;

final class PMNextPageListener implements android.view.View.OnClickListener
{
	private PmListAdapter pmTabs;
	
	PMNextPageListener(PmListAdapter pmTabs)
	{
		this.pmTabs = pmTabs;
	}

	public void onClick(View v)
	{
		// Action 2 asks PMActivity.changePage for the next page.
		PMActivity activity = (PMActivity)v.getContext();
		activity.changePage(2);
	}
}
