/*
 * Restyles every tab indicator whenever the selected tab changes, after first passing the new tab
 * id to the adapter's listener. Each indicator is treated as a RelativeLayout whose second child
 * is its TextView. The selected tab gets the navigation bar color from preferences when one is
 * set, and otherwise a theme drawable. All tabs get bold, 15 sp text in either the selected or the
 * unselected color.
 */
package net.dradebex.android.forumrunner.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

final class TabChangeListener implements android.widget.TabHost.OnTabChangeListener
{
	private PmListAdapter adapter;
	private TabHost tabHost;
	
	TabChangeListener(PmListAdapter ada, TabHost host)
	{
		this.adapter = ada;
		this.tabHost = host;
	}
	
	public void onTabChanged(String tabId)
	{
		adapter.listener.accept(tabId);
		TabWidget tabwidget = this.tabHost.getTabWidget();
		for (int i = 0; i < tabwidget.getChildCount(); i++) {
		    RelativeLayout relativeLayout = (RelativeLayout) tabwidget.getChildAt(i);
		    // Index 1 relies on the label being the layout's second child; a tab layout built
		    // another way would fail the cast.
		    TextView textView = (TextView) relativeLayout.getChildAt(1);
		    textView.setTextSize(15);
		    textView.setTypeface(null, Typeface.BOLD);
		    textView.setPadding(0,0,0,6);
		   
		    if (AppPrefs.getInstance(PmListAdapter.appContext).getNavBarColor() != null && i == tabHost.getCurrentTab())
            	relativeLayout.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(PmListAdapter.appContext).getNavBarColor()));
            else 
		    relativeLayout.setBackgroundResource(ThemeUtil.getTabColor(i == tabHost.getCurrentTab()));
		    if (i == tabHost.getCurrentTab()) 
		         textView.setTextColor(PmListAdapter.appContext.getResources().getColor(R.color.tabSelectedTextColor));
		    else 
		         textView.setTextColor(PmListAdapter.appContext.getResources().getColor(R.color.tabUnselectedTextColor));
		}
	}
	
}
