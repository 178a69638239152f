/*
 * Handles a tab switch on a TabHost built by ForumListAdapter: it reports the new tab's id through
 * the adapter's dateTabListener, then restyles every tab so the current one is marked. Colours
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

final class SecondaryTabChangeListener implements TabHost.OnTabChangeListener {
    private ForumListAdapter forum;
    private TabHost tabHost;

    SecondaryTabChangeListener(ForumListAdapter _forum, TabHost _tabHost) {
        forum = _forum;
        tabHost = _tabHost;
    }

    @Override
    public final void onTabChanged(String tabId) {
        // The id is reported first, so the callback runs even when restyling below throws.
        forum.dateTabListener.onStringReceived(tabId);
        // Same restyling as the primary listener, but the selection is reported through the
        // adapter's dateTabListener.
        TabWidget tabs = tabHost.getTabWidget();
        // Every tab is restyled from scratch; each indicator must be a RelativeLayout with its
        // label TextView at child index 1, or the casts fail.
        for (int i=0; i < tabs.getChildCount(); i++) {
            RelativeLayout relative_layout = (RelativeLayout)tabs.getChildAt(i);
            TextView tab_text = (TextView) relative_layout.getChildAt(1);

            tab_text.setTextSize(15);
            tab_text.setTypeface(null, Typeface.BOLD);
            tab_text.setPadding(0, 0, 0, 6);

            // A stored nav bar colour replaces the theme background only on the selected tab,
            // and Color.parseColor needs a valid colour string.
            if (AppPrefs.getInstance(forum.application).getNavBarColor() != null && i == tabHost.getCurrentTab()) {
                relative_layout.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(forum.application).getNavBarColor()));
            } else  {
                relative_layout.setBackgroundResource(ThemeUtil.getTabColor(i == tabHost.getCurrentTab()));
            }

            // The selected tab takes the selected text colour and all others the unselected one,
            // so no tab keeps a colour from an earlier selection.
            if (i == tabHost.getCurrentTab()) {
                tab_text.setTextColor(forum.application.getResources().getColor(R.color.tabSelectedTextColor));
            } else {
                tab_text.setTextColor(forum.application.getResources().getColor(R.color.tabUnselectedTextColor));
            }
        }
    }

}
