/*
 * Receives the login reply: message code 2 carries the JSON text, which handleLoginResponse reads
 * before dialog 1 is closed; other codes are ignored.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class ForumDataHandler extends Handler {

	private ForumActivity forumActivity;
	
	ForumDataHandler(ForumActivity forumActivity) {
		super();
		this.forumActivity = forumActivity;
	}

	public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
        	String jsonResp = (String) msg.obj;
            forumActivity.handleLoginResponse(jsonResp);
            try {
            	// dismissDialog throws if dialog 1 was never shown; the trace is printed and
            	// handling goes on.
            	forumActivity.dismissDialog(1);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            break;
        }
    }
}
