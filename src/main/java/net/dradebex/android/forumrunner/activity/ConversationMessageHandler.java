/*
 * Forwards the string payload of code-2 messages to the conversation activity's handleResponse;
 * messages with other codes are dropped.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class ConversationMessageHandler extends Handler {

	private ConversationActivity activity;
	
	ConversationMessageHandler(ConversationActivity a) {
		activity = a;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				activity.handleResponse((String) msg.obj);
				break;
		}
	}

}
