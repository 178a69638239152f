/*
 * Receives the result of the move-thread request. On message 2 it dismisses dialog 1 and reloads
 * the thread view.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class MoveThreadHandler extends Handler {
	
	private MoveThreadClickListener moveListener;

	MoveThreadHandler(MoveThreadClickListener moveListener) {
		this.moveListener = moveListener;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// the move request has finished
		case 2:
			// dismissDialog can throw when no such dialog was shown; catching it lets the thread
			// refresh still run.
			try {
				moveListener.owner.owner.activity.dismissDialog(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ThreadViewActivity.refreshThread(moveListener.owner.owner.activity);
			break;
		}
	}
}
