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
        	// When a previous page was being preloaded, it becomes the current page before the
        	// response is handled.
        	if (forumBrowserActivity.previousPage > 0) {
                forumBrowserActivity.currentPage = forumBrowserActivity.previousPage;
                forumBrowserActivity.hidePreviousPreload();
		  	}
        	String jsonResp = (String) msg.obj;
            forumBrowserActivity.handleResponse(jsonResp);
            break;
        }
    }
}
