/*
 * Switches the forum browser between its last-days, last-visit and participated views. It maps the
 * received string to a tab, clears the adapter and restores that tab's saved page. It then refills
 * the adapter from the tab's cached data, or calls refreshList when that tab has not loaded yet.
 */
package net.dradebex.android.forumrunner.activity;

import net.dradebex.android.forumrunner.adapter.StringListener;

final class ForumBrowserFilterListener implements StringListener {

	private ForumBrowserActivity activity;
	
	ForumBrowserFilterListener(ForumBrowserActivity a) {
		activity = a;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void onStringReceived(String s) {
		// 100 = last days, 101 = last visit, 102 = participated
		if (s.equals("lastdays")) {
			activity.whichTab = ForumBrowserActivity.TABS_CURRENT_FORUM;
		} else if (s.equals("lastvisit")) {
			activity.whichTab = ForumBrowserActivity.TABS_NEW_THREADS;
		} else if (s.equals("participated")) {
			activity.whichTab = ForumBrowserActivity.TABS_PARTICIPATED;
		}

		// Clear the adapter
		activity.adapter.clear();

		// Now re-populate
		switch (activity.whichTab) {
		// An unrecognised string leaves whichTab unchanged, so the current tab is cleared and
		// rebuilt. A whichTab outside these three cases leaves the adapter empty.
		case ForumBrowserActivity.TABS_CURRENT_FORUM:
			activity.currentPage = activity.savedLastDaysPage;
			if (!activity.lastDaysLoaded) {
				// Not loaded yet, so the list is filled by refreshList rather than from the cached
				// list; currentPage is already set to the saved page before the call.
				activity.refreshList();
			} else {
				for (Object obj : activity.lastDaysData) {
					activity.adapter.addItem(obj);
				}
			}
			break;
		case ForumBrowserActivity.TABS_NEW_THREADS:
			activity.currentPage = activity.savedLastVisitPage;
			if (!activity.lastVisitLoaded) {
				activity.refreshList();
			} else {
				for (Object obj : activity.lastVisitData) {
					activity.adapter.addItem(obj);
				}
			}
			break;
		case ForumBrowserActivity.TABS_PARTICIPATED:
			activity.currentPage = activity.savedParticipatedPage;
			if (!activity.participatedLoaded) {
				activity.refreshList();
			} else {
				for (Object obj : activity.participatedData) {
					activity.adapter.addItem(obj);
				}
			}
			break;
		}
	}
	
}
