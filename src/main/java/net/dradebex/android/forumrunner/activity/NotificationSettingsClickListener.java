/*
 * Opens NotificationSettingsActivity when its preference is tapped; the intent uses the
 * preference's context, the settings activity starts it, and true marks the click as handled.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.preference.Preference;

final class NotificationSettingsClickListener implements Preference.OnPreferenceClickListener {

	private ForumRunnerSettingsActivity settingsActivity;
	
	NotificationSettingsClickListener(ForumRunnerSettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public final boolean onPreferenceClick(Preference preference) {
		Intent i = new Intent(preference.getContext(), NotificationSettingsActivity.class);
		settingsActivity.startActivity(i);
		return true;
	}
}
