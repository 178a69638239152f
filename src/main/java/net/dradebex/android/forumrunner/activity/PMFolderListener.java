/*
 * Switches the private-message list between the inbox and sent folders when a folder name arrives.
 * It sets the activity's tab index and empties the shared adapter. It then restores that folder's
 * saved page and message total and recomputes the page count, keeping the adapter's page bounds in
 * step. Finally it either starts a fetch or refills the adapter from that folder's cache.
 */
package net.dradebex.android.forumrunner.activity;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.adapter.StringCallback;

final class PMFolderListener implements StringCallback {
    private PMActivity activity;

    PMFolderListener(PMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String value) {
        // Only "inbox" (tab 0) and "sentitems" (tab 1) change the tab. Any other value keeps the
        // current tab, which is then reloaded, and a null value throws here.
        if (value.equals("inbox")) {
            activity.whichTab = 0;
        } else if (value.equals("sentitems")) {
            activity.whichTab = 1;
        }

        // The adapter is emptied before either branch, so the rows from the previous folder never
        // mix with the new ones.
        activity.adapter.clear();

        switch (activity.whichTab) {
            case 0:
                activity.currentPage = activity.savedInboxPage;
                activity.totalPMs = activity.savedInboxTotalPMs;
                // The page count is the total divided by the itemsPerPage preference (default
                // "10"), rounded up. For example, 25 messages at 10 per page gives 3 pages, and 0
                // messages gives 0. A non-numeric preference throws NumberFormatException.
                activity.numPages = (int) Math.ceil(activity.totalPMs*1.0/(Integer.valueOf(ForumRunnerApplication.prefs.getString("itemsPerPage", "10"))*1.0));
                activity.adapter.currentPage = activity.currentPage;
                activity.adapter.lastPage = activity.numPages;

                // A fetch starts only when the folder is not flagged as loading. Otherwise the
                // folder's cached rows are copied into the adapter and the list is redrawn.
                if (!activity.inboxLoading) {
                    activity.fetchPms();
                } else {
                    for (Object o : activity.inboxCache) {
                        activity.adapter.add(o);
                    }
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                activity.currentPage = activity.savedSentPage;
                activity.totalPMs = activity.savedSentTotalPMs;
                activity.numPages = (int) Math.ceil(activity.totalPMs*1.0/(Integer.valueOf(ForumRunnerApplication.prefs.getString("itemsPerPage", "10"))*1.0));
                activity.adapter.currentPage = activity.currentPage;
                activity.adapter.lastPage = activity.numPages;

                if (!activity.sentLoading) {
                    activity.fetchPms();
                } else {
                    for (Object o : activity.sentCache) {
                        activity.adapter.add(o);
                    }
                    activity.adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
