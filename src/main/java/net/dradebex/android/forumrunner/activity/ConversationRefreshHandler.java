package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Reacts to code 2 by reloading the current page; other codes are dropped.
 */
final class ConversationRefreshHandler extends Handler {

	private ConversationActivity activity;

	ConversationRefreshHandler(ConversationActivity a) {
		activity = a;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				activity.reloadPage();
				break;
		}
	}

}
