package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.PMActivity;

/**
 * Tab click handler; the view's context has to be a PMActivity or the cast throws.
 */
final class PMTab2ClickListener implements android.view.View.OnClickListener
{
	private PmListAdapter pmTabs;
	
	PMTab2ClickListener(PmListAdapter pmTabs)
	{
		this.pmTabs = pmTabs;
	}

	public void onClick(View v)
	{
		// Page 2 is passed unchanged to PMActivity.changePage.
		PMActivity activity = (PMActivity)v.getContext();
		activity.changePage(2);
	}
}
