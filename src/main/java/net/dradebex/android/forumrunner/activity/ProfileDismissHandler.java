package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class ProfileDismissHandler extends Handler {

	private ProfileActivity profileActivity;
	
	ProfileDismissHandler(ProfileActivity profileActivity) {
		super();
		this.profileActivity = profileActivity;
	}

	/**
	 * Messages 1 and 4 both close progress dialog 1 and reload the profile, so a new avatar
	 * shows; other codes are ignored.
	 */
	public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
        case 4:
        	try {
        		profileActivity.dismissDialog(1);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	ProfileActivity.reloadProfile(profileActivity);
        	break;
        }
    }
}
