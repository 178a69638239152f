package net.dradebex.android.forumrunner.activity;

import net.dradebex.android.forumrunner.adapter.StringCallback2;

/**
 * Switches between threads, stickies and announcements using already loaded lists, with no network
 * call.
 */
final class ForumBrowserTabListener implements StringCallback2 {

	private ForumBrowserActivity activity;
	
	ForumBrowserTabListener(ForumBrowserActivity a) {
		activity = a;
	}
	
    @Override
    public final void onValue(String s) {
    	// 0 = threads, 1 = stickies, 2 = announcements
    	if (s.equals("threads")) {
    		activity.whichTab = 0;
    	} else if (s.equals("stickies")) {
    		activity.whichTab = 1;
    	} else if (s.equals("announcements")) {
    		activity.whichTab = 2;
    	}

		// Clear the adapter
		activity.adapter.clear();

		// Now re-populate
		switch(activity.whichTab) {
			case 0:
				for (Object obj : activity.threadItems) {
	            	activity.adapter.addItem(obj);
				}
				break;
			case 1:
				for (Object obj : activity.stickyItems) {
					activity.adapter.addItem(obj);
				}
				break;
			case 2:
				for (Object obj : activity.announcementItems) {
					activity.adapter.addItem(obj);
				}
				break;
		}
    }
    
}
