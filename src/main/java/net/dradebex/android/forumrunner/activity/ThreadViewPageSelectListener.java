/*
 * Clamps the chosen page to 1..pageCount, stores it on the thread view and reloads. The upper
 * bound is applied last, so page 9 of 4 becomes 4, and with pageCount 0 any page becomes 0.
 */
package net.dradebex.android.forumrunner.activity;

import net.dradebex.android.forumrunner.dialogs.PageListener;

final class ThreadViewPageSelectListener implements PageListener {
    private ThreadViewActivity activity;
    
    ThreadViewPageSelectListener(ThreadViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int page) {
        if (page <= 0) {
            page = 1;
        }
        if (page > activity.pageCount) {
            page = activity.pageCount;
        }
        activity.currentPage = page;
        activity.loadPage();
    }
}
