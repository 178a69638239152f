/*
 * Forwards the string payload of code-2 messages to the subscribed activity's handleResponse;
 * messages with other codes are dropped.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class SubscribedMessageHandler extends Handler {

	private SubscribedActivity activity;
	
	SubscribedMessageHandler(SubscribedActivity a) {
		activity = a;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			activity.handleResponse((String) msg.obj);
			break;
		}
	}

}
