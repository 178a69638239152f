/*
 * Opens MenuReorderActivity when its preference is tapped, started from the settings activity;
 * returning true tells the preference framework that the click was handled.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.preference.Preference;

final class MenuReorderClickListener implements Preference.OnPreferenceClickListener {

	private ForumRunnerSettingsActivity settingsActivity;
	
	MenuReorderClickListener(ForumRunnerSettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public final boolean onPreferenceClick(Preference preference) {
		Intent i = new Intent(preference.getContext(), MenuReorderActivity.class);
		settingsActivity.startActivity(i);
		return true;
	}

}
