/*
 * Empties the image caches when its preference is tapped: files in the forumrunner folder under
 * the app cache directory are deleted, then the ImageLoader cache is cleared and a toast confirms
 * it. Returning true marks the click as handled.
 */
package net.dradebex.android.forumrunner.activity;

import android.preference.Preference;
import android.widget.Toast;

import com.google.android.imageloader.ImageLoader;

import java.io.File;

import net.dradebex.android.forumrunner.R;

final class ClearImageCacheClickListener implements Preference.OnPreferenceClickListener {

	private ForumRunnerSettingsActivity settingsActivity;
	
	ClearImageCacheClickListener(ForumRunnerSettingsActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	public final boolean onPreferenceClick(Preference preference) {
		File dir = new File(settingsActivity.getCacheDir(), "forumrunner");
		// listFiles gives null when the folder does not exist, so nothing is deleted then; only
		// direct entries are removed, and a failed delete is ignored.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		ImageLoader.get(preference.getContext()).clearCache();
		Toast.makeText(preference.getContext(), settingsActivity.getString(R.string.imagecachecleared), Toast.LENGTH_SHORT).show();
		return true;
	}
}
