/*
 * Passes the JSON text of message code 2 to OnlineActivity.handleResponse on the handler's thread;
 * other message codes are dropped, and no dialog is dismissed here.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class OnlineDataHandler extends Handler {
	
	private OnlineActivity onlineActivity;
	
	OnlineDataHandler(OnlineActivity onlineActivity) {
		super();
		this.onlineActivity = onlineActivity;
	}

	public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
        	String jsonResp = (String) msg.obj;
            onlineActivity.handleResponse(jsonResp);
            break;
        }
    }
}
