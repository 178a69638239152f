/*
 * Hands the string payload of a code-2 message to the poll activity's handleResponse with 1,
 * reaching it through the submitting click listener. Other codes are ignored.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class PollSubmitMessageHandler extends Handler {

	private PollSubmitClickListener listener;

	PollSubmitMessageHandler(PollSubmitClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				listener.pollActivity.handleResponse((String) msg.obj, 1);
				break;
		}
	}

}
