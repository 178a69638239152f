/*
 * Switches SubscribedActivity between its threads and forums tabs: the adapter is cleared, then
 * refilled from that tab's cache, or refresh is called if the tab has not been loaded yet.
 */
package net.dradebex.android.forumrunner.activity;

import net.dradebex.android.forumrunner.adapter.SubscribedTabListener;

final class TabSwitchListener
    implements SubscribedTabListener
{
    private SubscribedActivity activity;
    
    TabSwitchListener(SubscribedActivity a)
    {
        this.activity = a;
    }
    
    @Override
    public final void onResult(String tabId)
    {
        // An unknown tabId keeps the previous whichTab, and the adapter is still cleared and
        // refilled for that tab.
        if(tabId.equals("threads"))
            this.activity.whichTab = 0;
        else if(tabId.equals("forums"))
            this.activity.whichTab = 1;
        this.activity.adapter.clear();
        switch(this.activity.whichTab)
        {
            case 0:
                // Only the threads tab copies paging state, currentPage and numPages, to the
                // adapter before its rows are added.
                this.activity.adapter.currentPage = this.activity.currentPage;
                this.activity.adapter.pageCount = this.activity.numPages;
                if(!this.activity.threadsTabLoaded)
                    this.activity.refresh();
                else
                    for (Object d : this.activity.dataCache) 
                        this.activity.adapter.addItem(d);
                break;
            case 1:
                if(!this.activity.forumsTabLoaded)
                    this.activity.refresh();
                else
                    for (Object f : this.activity.forumsCache)
                        this.activity.adapter.addItem(f);
                break;
            default:
                break;
        }
    }
}
