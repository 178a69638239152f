package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Sends the result of a poll submit to the poll activity on the UI thread.
 */
final class PollSubmitMessageHandler extends Handler {

	private PollSubmitClickListener l;

	PollSubmitMessageHandler(PollSubmitClickListener l) {
		this.l = l;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				// The second argument 1 identifies this response as a poll submit to
				// handleResponse.
				l.pollActivity.handleResponse((String) msg.obj, 1);
				break;
		}
	}

}
