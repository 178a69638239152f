package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class ForumBrowserDataHandler extends Handler {

	private ForumBrowserActivity forumBrowserActivity;
	
	ForumBrowserDataHandler(ForumBrowserActivity forumBrowserActivity) {
		super();
		this.forumBrowserActivity = forumBrowserActivity;
	}

	public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
        	// When a previous page was being preloaded, it becomes the current page. A forum page
        	// reads the reply as page 1 first, so its subforums and headers come back too.
        	int preloaded = forumBrowserActivity.previousPage;
        	if (preloaded > 0) {
                if (forumBrowserActivity.pageType != ForumBrowserActivity.NORMAL_FORUM)
                    forumBrowserActivity.currentPage = preloaded;
                forumBrowserActivity.clearPreviousPage();
		  	}
        	String jsonResp = (String) msg.obj;
            forumBrowserActivity.handleResponse(jsonResp);
            if (preloaded > 0)
                forumBrowserActivity.currentPage = preloaded;
            break;
        }
    }
}
