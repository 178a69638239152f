package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler {
	private DeletePostsClickListener owner;

	DismissHandler(DeletePostsClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only what == 2 is acted on, and every other message is ignored.
		switch (msg.what) {
		case 2:
			// The dialog may not be showing, so a failure here is swallowed and the result is
			// still delivered.
			try {
				this.owner.parent.activity.dismissDialog(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent i = new Intent();
			i.putExtra("success", true);
			// The result code is RESULT_CANCELED, so callers must read the "success" extra rather
			// than the result code.
			this.owner.parent.activity.setResult(Activity.RESULT_CANCELED, i);
			this.owner.parent.activity.finish();
		}
	}
    
}
