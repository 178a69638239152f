/*
 * Clamps a chosen page into 1..numPages, stores it as currentPage and reloads; 0 becomes 1, and 9
 * with 5 pages becomes 5.
 */
package net.dradebex.android.forumrunner.activity;

import net.dradebex.android.forumrunner.dialogs.PageListener;

final class PageChangeListener 
    implements PageListener
{
    private SubscribedActivity activity;
    
    PageChangeListener (SubscribedActivity a)
    {
        this.activity = a;
    }
    
    @Override
    public final void onPageSelected (int page)
    {
        if(page <= 0)
            page = 1;
        // With numPages of 0 this check runs last, so page 0 is stored.
        if(page > this.activity.numPages)
            page = this.activity.numPages;
        this.activity.currentPage = page;
        this.activity.reloadData();
    }
}
