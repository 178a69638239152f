/*
 * Delivers finished PMDetailActivity requests back to the activity. The response text goes to
 * handlePmResponse first, then dialog 1 is dismissed; a failed dismiss is only logged.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class PMDetailHandler extends Handler {
	private PMDetailActivity activity;

	PMDetailHandler(PMDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// the request has finished; obj holds the response text
		case 2:
			this.activity.handlePmResponse((String) msg.obj);
			try {
				activity.dismissDialog(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
