/*
 * Keeps all app settings in one PrefsData object that is serialized into a single "data" string in
 * the default SharedPreferences. getInstance builds one shared instance on its first call, which
 * loads that string, or falls back to a fresh PrefsData when the string is absent or fails to
 * deserialize. Every setter writes one field and then calls save, which re-serializes the whole
 * object and commits it; getters only read the in-memory copy. Each getter reads the same
 * PrefsData field its matching setter writes, even where the field name differs from the accessor
 * name.
 */
package net.dradebex.android.forumrunner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppPrefs {
	private Context appContext;
	private static AppPrefs instance;
	/**
	 * Single in-memory object behind every accessor; reading a setting never touches storage.
	 */
	private PrefsData settings;

	private AppPrefs(Context appContext) {
		// The application context is kept instead of the caller's context, because the shared
		// instance outlives any one caller.
		this.appContext = appContext.getApplicationContext();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.appContext);
		if (prefs.contains("data")) {
			try {
				// Any decoding failure, including a cast to a type other than PrefsData, is logged
				// and replaced by defaults. The stored string stays as it is until the next save
				// overwrites it.
				this.settings = (PrefsData) SerializationUtil
						.deserialize(prefs.getString("data", ""));
			} catch (Exception ex) {
				ex.printStackTrace();
				this.settings = new PrefsData();
			}
		} else {
			this.settings = new PrefsData();
		}
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static AppPrefs getInstance(Context appContext) {
		if (instance == null) {
			instance = new AppPrefs(appContext);
		}

		return instance;
	}

	/**
	 * Rewrites the whole settings object on every change, so a save after any single setter
	 * persists all fields at once.
	 */
	private void save() {
		SharedPreferences.Editor prefsEditor = PreferenceManager
				.getDefaultSharedPreferences(this.appContext).edit();

		// If serialization throws, no new value is put, and commit then leaves the previously
		// stored string in place.
		try {
			prefsEditor.putString("data",
					SerializationUtil.serialize(this.settings));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		prefsEditor.commit();
	}

	/**
	 * Replaces every setting with PrefsData defaults and persists them immediately.
	 */
	public void reset() {
		this.settings = new PrefsData();
		save();
	}

    /**
     * The value is stored in refreshInterval, and getForumId reads it back from there.
     */
    public void setForumId(int forumId) {
        this.settings.refreshInterval = forumId;
        this.save();
    }

    public void setPluginVersion(String str) {
        settings.userName = str;
        save();
    }

    public void setLoggedIn(boolean v) {
        settings.showAvatars = v;
        save();
    }

    public int getForumId() {
        return settings.refreshInterval;
    }

    public void setFeatureFlags(int flags) {
        this.settings.postsPerPage = flags;
        this.save();
    }

    public void setPlatform(String platform) {
        this.settings.serverUrl = platform;
        this.save();
    }

    public void setCmsEnabled(boolean val) {
        this.settings.notificationsEnabled = val;
        this.save();
    }

    public String getPluginVersion() {
        return settings.userName;
    }

    public void setCmsSection(int section) {
        this.settings.threadsPerPage = section;
        this.save();
    }

    public void setUserName(String userName) {
        this.settings.authToken = userName;
        this.save();
    }

    public String getPlatform() {
        return this.settings.serverUrl;
    }

    public void setUnreadSubscriptions(String count) {
        this.settings.sessionId = count;
        this.save();
    }

    public boolean isLoggedIn() {
        return settings.showAvatars;
    }

    public void setUnreadMessages(String count) {
        this.settings.forumUrl = count;
        this.save();
    }

    public int getFeatureFlags() {
        return this.settings.postsPerPage;
    }

    public void setPassword(String password) {
        settings.themeName = password;
        save();
    }

    public boolean isCmsEnabled() {
        return settings.notificationsEnabled;
    }

    public void setNavBarColor(String color) {
        settings.signature = color;
        save();
    }

    public boolean isRegistrationOffered() {
        return settings.introSeen;
    }

    public void setAdPublisherId(String publisherId) {
        this.settings.cookie = publisherId;
        this.save();
    }

    /**
     * Sets introSeen only to true; nothing here sets it back to false except reset, which swaps in
     * a new PrefsData.
     */
    public void setRegistrationOffered() {
        settings.introSeen = true;
        save();
    }

    public void setVigLinkSubId(String subId) {
        settings.avatarPath = subId;
        save();
    }

    public int getCmsSection() {
        return this.settings.threadsPerPage;
    }

    public void setVigLinkKey(String key) {
        this.settings.lastForumName = key;
        this.save();
    }

    public String getUserName() {
        return this.settings.authToken;
    }

    public String getUnreadSubscriptions() {
        return this.settings.sessionId;
    }

    public String getUnreadMessages() {
        return this.settings.forumUrl;
    }

    public String getPassword() {
        return this.settings.themeName;
    }

    public String getNavBarColor() {
        return this.settings.signature;
    }

    public String getAdPublisherId() {
        return this.settings.cookie;
    }

    public String getVigLinkSubId() {
        return this.settings.avatarPath;
    }

    public String getVigLinkKey() {
        return settings.lastForumName;
    }
}
