/*
 * Click handler for the video screen's image: on click it reads the "forumURL" entry of the
 * application's current forum info and starts an ACTION_VIEW intent on it, which the system opens
 * in a browser.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.dradebex.android.forumrunner.ForumRunnerApplication;

/**
 * The video screen's image: opens the current forum's site in the browser.
 */
final class WebAdClickListener implements View.OnClickListener {

	private VideoActivity activity;

	WebAdClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		ForumRunnerApplication app = (ForumRunnerApplication) activity.getApplicationContext();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) app.getForumInfo().get("forumURL"))));
	}
}
