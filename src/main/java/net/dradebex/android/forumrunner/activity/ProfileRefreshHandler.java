/*
 * Hands the JSON text of message code 2 to ProfileActivity.handleResponse in mode 1, the profile
 * mode; unlike the ban data handler, it closes no dialog.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class ProfileRefreshHandler extends Handler {

	private ProfileActivity profileActivity;
	
	ProfileRefreshHandler(ProfileActivity profileActivity) {
		super();
		this.profileActivity = profileActivity;
	}

	public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
        	String jsonResp = (String) msg.obj;
            profileActivity.handleResponse(jsonResp, 1);
            break;
        }
    }
}
