/*
 * Clamps a chosen page into 1..numPages, stores it as the current page and fetches that page.
 */
package net.dradebex.android.forumrunner.activity;

import net.dradebex.android.forumrunner.dialogs.PageListener;

final class PMPageSelectListener implements PageListener {
    private PMActivity activity;

    PMPageSelectListener(PMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int page) {
        if (page <= 0) {
            page = 1;
        }

        // The upper bound is applied last. Page 5 of 3 becomes 3, and with numPages 0 any page
        // becomes 0.
        if (page > activity.numPages) {
            page = activity.numPages;
        }

        activity.currentPage = page;
        activity.fetchPms();
    }
}
