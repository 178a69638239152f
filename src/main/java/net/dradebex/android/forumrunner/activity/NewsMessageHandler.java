package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handles news page responses on the UI thread.
 */
final class NewsMessageHandler extends Handler {

	private NewsActivity activity;
	
	NewsMessageHandler(NewsActivity a) {
		activity = a;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// If we are being asked specifically for a page, put it here
			if (activity.currentPage > 0) {
				activity.page = activity.currentPage;
			    activity.markNextFetchStart();
			}
			activity.handleResponse((String) msg.obj);
			break;
		}

	}

}
