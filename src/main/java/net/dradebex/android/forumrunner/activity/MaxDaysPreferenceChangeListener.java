/*
 * Validates a day-count preference: only whole numbers from 1 to 30 are accepted, and the summary
 * then shows the new value.
 */
package net.dradebex.android.forumrunner.activity;

import android.preference.Preference;

final class MaxDaysPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

	private ForumRunnerSettingsActivity settingsActivity;
	
	MaxDaysPreferenceChangeListener(ForumRunnerSettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		try {
			// Returning false rejects the change: 0 or 31 fall through to the final false, and
			// text such as abc throws and is refused.
			Integer val = Integer.valueOf((String) newValue);
			if (val > 0 && val <= 30) {
				preference.setSummary((String) newValue);
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
