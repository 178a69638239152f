package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.view.View;

import net.dradebex.android.forumrunner.ForumRunnerApplication;

/**
 * The radio screen's back image: switches to the first tab, as the Back key does there.
 */
final class RadioBackClickListener implements View.OnClickListener {

	private RadioActivity activity;

	RadioBackClickListener(RadioActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// The back image does not finish this screen; it asks the tab host to show tab 0.
		Intent intent = new Intent(ForumRunnerApplication.ACTION_GOTO_TAB);
		intent.putExtra("tab", 0);
		activity.sendBroadcast(intent);
	}
}
