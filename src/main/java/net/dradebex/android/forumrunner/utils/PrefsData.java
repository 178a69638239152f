package net.dradebex.android.forumrunner.utils;

import java.io.Serializable;

/**
 * The values AppPrefs keeps, stored serialised under "data" in the default preferences.
 * The field names are part of the stored data and stay as they are; AppPrefs' accessors name
 * what each field holds (refreshInterval is the current forum's id, showAvatars the logged-in flag,
 * authToken the user name, themeName the password, signature the nav bar colour, and so on).
 */
public final class PrefsData implements Serializable {
	/**
	 * Fixed at 1 so stored data still reads back after compatible changes; renaming a field drops
	 * its stored value, and changing its type makes reading fail.
	 */
	private static final long serialVersionUID = 1L;

	public int refreshInterval;
	public String userName;
	public boolean showAvatars;
	public int postsPerPage;
	public String serverUrl;
	public boolean notificationsEnabled;
	public int threadsPerPage;
	public String authToken;
	public String sessionId;
	public String forumUrl;
	public String themeName;
	public String signature;
	public boolean introSeen;
	public String cookie;
	public String avatarPath;
	public String lastForumName;
}
