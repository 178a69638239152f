/*
 * Passes the string payload of a code-2 message to the profile activity's handleResponse with 3,
 * reaching it through the ban-user listener's dialog host. Other codes are ignored.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class BanUserResultHandler extends Handler {

	private BanUserClickListener host;
	
	BanUserResultHandler(BanUserClickListener host) {
		this.host = host;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			host.dialogHost.profileActivity.handleResponse((String) msg.obj, 3);
			break;
		}
	}
}
