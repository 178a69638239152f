/*
 * Switches the forum browser between its threads, stickies and announcements tabs. It maps the
 * string to a tab constant, clears the adapter and refills it from that tab's in-memory list, with
 * no network request.
 */
package net.dradebex.android.forumrunner.activity;

import net.dradebex.android.forumrunner.adapter.ThreadTabListener;

final class ForumBrowserTabListener implements ThreadTabListener {

	private ForumBrowserActivity activity;
	
	ForumBrowserTabListener(ForumBrowserActivity a) {
		activity = a;
	}
	
    @Override
    public final void onValue(String s) {
    	// 0 = threads, 1 = stickies, 2 = announcements
    	if (s.equals("threads")) {
    		activity.whichTab = ForumBrowserActivity.TABS_THREADS;
    	} else if (s.equals("stickies")) {
    		activity.whichTab = ForumBrowserActivity.TABS_STICKIES;
    	} else if (s.equals("announcements")) {
    		activity.whichTab = ForumBrowserActivity.TABS_ANNOUNCEMENTS;
    	}

		// Clear the adapter
		activity.adapter.clear();

		// Now re-populate
		switch(activity.whichTab) {
			// An unknown string keeps the previous whichTab, so the current tab is simply rebuilt;
			// any other tab value leaves the adapter empty.
			case ForumBrowserActivity.TABS_THREADS:
				for (Object obj : activity.threadItems) {
	            	activity.adapter.addItem(obj);
				}
				break;
			case ForumBrowserActivity.TABS_STICKIES:
				for (Object obj : activity.stickyItems) {
					activity.adapter.addItem(obj);
				}
				break;
			case ForumBrowserActivity.TABS_ANNOUNCEMENTS:
				for (Object obj : activity.announcementItems) {
					activity.adapter.addItem(obj);
				}
				break;
		}
    }
    
}
