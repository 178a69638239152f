package net.dradebex.android.forumrunner.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

/**
 * App settings, stored in the default shared preferences that ForumRunnerApplication.prefs reads.
 */
public class ForumRunnerSettingsActivity extends PreferenceActivity {
	static volatile ForumRunnerApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(savedInstanceState);

		app = (ForumRunnerApplication) getApplicationContext();

		addPreferencesFromResource(R.xml.preferences);

		// The change listener only sets the summary on a change, so the current value is shown here.
		Preference days = findPreference("daysForCurrent");
		// When nothing is stored yet, "3" is shown.
		days.setSummary(ForumRunnerApplication.prefs.getString("daysForCurrent", "3"));
		days.setOnPreferenceChangeListener(new MaxDaysPreferenceChangeListener(this));

		// Each of these rows does its work in a click listener, not by storing a value.
		findPreference("menuReorder").setOnPreferenceClickListener(new MenuReorderClickListener(this));
		findPreference("notificationSettings").setOnPreferenceClickListener(new NotificationSettingsClickListener(this));
		findPreference("clearImageCache").setOnPreferenceClickListener(new ClearImageCacheClickListener(this));
		findPreference("clearLogins").setOnPreferenceClickListener(new ClearLoginsPreferenceListener(this));
	}
}
