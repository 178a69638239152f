package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the ban-data reply on the main thread and hands it to ProfileActivity.
 */
final class BanDataHandler extends Handler {

	private ProfileActivity profileActivity;
	
	BanDataHandler(ProfileActivity profileActivity) {
		super();
		this.profileActivity = profileActivity;
	}

	public final void handleMessage(Message msg) {
        // Only message 2 is handled. Any other what is dropped.
        switch (msg.what) {
        // Closes the progress dialog before handling the response; a failure to close it is logged
        // and the response is still processed.
        case 2:
        	try {
        		profileActivity.dismissDialog(1);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	String jsonResp = (String) msg.obj;
            // Mode 2 tells handleResponse this is the ban data, unlike mode 1 used for the profile.
            profileActivity.handleResponse(jsonResp, 2);
            break;
        }
    }
}
