/*
 * Click listener that sends a pager click to the PMActivity holding the clicked view. It requires
 * that the view's context be that activity, since the cast otherwise throws ClassCastException.
 */
package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.PMActivity;

final class PMPrevPageListener implements android.view.View.OnClickListener
{
	private PmListAdapter pmTabs;
	
	PMPrevPageListener(PmListAdapter pmTabs)
	{
		this.pmTabs = pmTabs;
	}

	public void onClick(View v)
	{
		// Action 1 asks PMActivity.changePage for the previous page.
		PMActivity activity = (PMActivity)v.getContext();
		activity.changePage(1);
	}
}
