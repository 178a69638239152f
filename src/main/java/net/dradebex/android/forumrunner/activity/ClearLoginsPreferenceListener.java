/*
 * Clears stored logins when its preference is tapped: login rows are deleted from the account
 * database, the cookie store is emptied, and a toast confirms it.
 */
package net.dradebex.android.forumrunner.activity;

import android.preference.Preference;
import android.widget.Toast;

import net.dradebex.android.forumrunner.R;

final class ClearLoginsPreferenceListener implements Preference.OnPreferenceClickListener {

	private ForumRunnerSettingsActivity settingsActivity;
	
	ClearLoginsPreferenceListener(ForumRunnerSettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public final boolean onPreferenceClick(Preference preference) {
		// Rows with forumID 0 are kept; saved logins for every other forum are deleted.
		ForumRunnerSettingsActivity.app.accountStore.db.execSQL("DELETE FROM logins WHERE forumID != 0");
		ForumRunnerSettingsActivity.app.cookieStore.clear();
		Toast.makeText(preference.getContext(), settingsActivity.getString(R.string.loginscleared), Toast.LENGTH_SHORT).show();
		return true;
	}
}
