/*
 * Hands the JSON text of message code 2 to PollActivity.handleResponse with mode 0; other message
 * codes are ignored.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class PollDataHandler extends Handler {

	private PollActivity pollActivity;
	
	PollDataHandler(PollActivity pollActivity) {
		super();
		this.pollActivity = pollActivity;
	}

	public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
        	String jsonResp = (String) msg.obj;
            pollActivity.handleResponse(jsonResp, 0);
            break;
        }
    }
}
