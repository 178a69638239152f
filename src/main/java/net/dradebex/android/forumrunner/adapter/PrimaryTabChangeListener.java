/*
 * Handles a tab switch on a TabHost built by ForumListAdapter: it passes the new tab's id to the
 * adapter's threadTabListener, then restyles every tab so the selected one stands out. Colours
 * come from AppPrefs, ThemeUtil and the adapter's application resources.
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

final class PrimaryTabChangeListener implements TabHost.OnTabChangeListener {
    private ForumListAdapter forum;
    private TabHost tabHost;

    PrimaryTabChangeListener(ForumListAdapter _forum, TabHost _tabHost) {
        forum = _forum;
        tabHost = _tabHost;
    }

    @Override
    public final void onTabChanged(String tabId) {
        // The id is reported before any restyling, so the callback still runs if a cast or colour
        // parse below throws.
        forum.threadTabListener.onValue(tabId);
        TabWidget tabs = tabHost.getTabWidget();
        // All tabs are restyled, not only the old and new ones, so the outcome depends only on the
        // current tab. Each indicator must be a RelativeLayout whose child 1 is the label
        // TextView.
        for (int i=0; i < tabs.getChildCount(); i++) {
            RelativeLayout relative_layout = (RelativeLayout)tabs.getChildAt(i);
            TextView tab_text = (TextView) relative_layout.getChildAt(1);

            tab_text.setTextSize(15);
            tab_text.setTypeface(null, Typeface.BOLD);
            tab_text.setPadding(0, 0, 0, 6);

            // A stored nav bar colour, when present, overrides the theme background for the
            // selected tab only; it must parse as a colour string.
            if (AppPrefs.getInstance(forum.application).getNavBarColor() != null && i == tabHost.getCurrentTab()) {
                relative_layout.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(forum.application).getNavBarColor()));
            } else  {
                relative_layout.setBackgroundResource(ThemeUtil.getTabColor(i == tabHost.getCurrentTab()));
            }

            if (i == tabHost.getCurrentTab()) {
                tab_text.setTextColor(forum.application.getResources().getColor(R.color.tabSelectedTextColor));
            } else {
                tab_text.setTextColor(forum.application.getResources().getColor(R.color.tabUnselectedTextColor));
            }
        }
    }

}
