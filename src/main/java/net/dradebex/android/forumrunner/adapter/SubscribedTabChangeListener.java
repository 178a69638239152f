/*
 * Handles a tab switch on a TabHost built by ForumItemAdapter: the new tab's id goes to the
 * adapter's listener through onResult, then every tab is restyled from the current selection.
 * Colours come from AppPrefs, ThemeUtil and the adapter's app resources.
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

final class SubscribedTabChangeListener implements TabHost.OnTabChangeListener {
    private ForumItemAdapter owner;
    private TabHost tabHost;

    SubscribedTabChangeListener(ForumItemAdapter _owner, TabHost _tabHost) {
        owner = _owner;
        tabHost = _tabHost;
    }

    @Override
    public final void onTabChanged(String tabId) {
        // Reporting comes before restyling, so the callback still runs if a cast or colour parse
        // below throws.
        owner.listener.onResult(tabId);
        TabWidget tabs = tabHost.getTabWidget();
        // Each indicator must be a RelativeLayout whose child 1 is the label TextView; all tabs
        // are reset, so no earlier styling lingers.
        for (int i=0; i < tabs.getChildCount(); i++) {
            RelativeLayout relative_layout = (RelativeLayout)tabs.getChildAt(i);
            TextView tab_text = (TextView) relative_layout.getChildAt(1);

            tab_text.setTextSize(15);
            tab_text.setTypeface(null, Typeface.BOLD);
            tab_text.setPadding(0, 0, 0, 6);

            // The nav bar colour is applied only to the selected tab; every other tab takes the
            // theme resource.
            if (AppPrefs.getInstance(owner.app).getNavBarColor() != null && i == tabHost.getCurrentTab()) {
                relative_layout.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(owner.app).getNavBarColor()));
            } else  {
                relative_layout.setBackgroundResource(ThemeUtil.getTabColor((i == tabHost.getCurrentTab())));
            }

            // Only the current tab gets the selected text colour.
            if (i == tabHost.getCurrentTab()) {
                tab_text.setTextColor(owner.app.getResources().getColor(R.color.tabSelectedTextColor));
            } else {
                tab_text.setTextColor(owner.app.getResources().getColor(R.color.tabUnselectedTextColor));
            }
        }
    }

}
