package net.dradebex.android.forumrunner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppPrefs {
	private Context appContext;
	private static AppPrefs instance;
	private PrefsData settings;

	private AppPrefs(Context appContext) {
		this.appContext = appContext.getApplicationContext();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.appContext);
		if (prefs.contains("data")) {
			try {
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

	public static AppPrefs getInstance(Context appContext) {
		if (instance == null) {
			instance = new AppPrefs(appContext);
		}

		return instance;
	}

	private void save() {
		SharedPreferences.Editor prefsEditor = PreferenceManager
				.getDefaultSharedPreferences(this.appContext).edit();

		try {
			prefsEditor.putString("data",
					SerializationUtil.serialize(this.settings));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		prefsEditor.commit();
	}

	public void reset() {
		this.settings = new PrefsData();
		save();
	}

    public void setRefreshInterval(int refreshInterval) {
        this.settings.refreshInterval = refreshInterval;
        this.save();
    }

    public void setUserName(String str) {
        settings.userName = str;
        save();
    }

    public void setShowAvatars(boolean v) {
        settings.showAvatars = v;
        save();
    }

    public int getRefreshInterval() {
        return settings.refreshInterval;
    }

    public void setPostsPerPage(int postsPerPage) {
        this.settings.postsPerPage = postsPerPage;
        this.save();
    }

    public void setServerUrl(String url) {
        this.settings.serverUrl = url;
        this.save();
    }

    public void setNotificationsEnabled(boolean val) {
        this.settings.notificationsEnabled = val;
        this.save();
    }

    public String getUserName() {
        return settings.userName;
    }

    public void setThreadsPerPage(int threadsPerPage) {
        this.settings.threadsPerPage = threadsPerPage;
        this.save();
    }

    public void setAuthToken(String authToken) {
        this.settings.authToken = authToken;
        this.save();
    }

    public String getServerUrl() {
        return this.settings.serverUrl;
    }

    public void setSessionId(String sessionId) {
        this.settings.sessionId = sessionId;
        this.save();
    }

    public boolean isShowAvatars() {
        return settings.showAvatars;
    }

    public void setForumUrl(String forumUrl) {
        this.settings.forumUrl = forumUrl;
        this.save();
    }

    public int getPostsPerPage() {
        return this.settings.postsPerPage;
    }

    public void setThemeName(String name) {
        settings.themeName = name;
        save();
    }

    public boolean isNotificationsEnabled() {
        return settings.notificationsEnabled;
    }

    public void setSignature(String signature) {
        settings.signature = signature;
        save();
    }

    public boolean isIntroSeen() {
        return settings.introSeen;
    }

    public void setCookie(String cookie) {
        this.settings.cookie = cookie;
        this.save();
    }

    public void setIntroSeen() {
        settings.introSeen = true;
        save();
    }

    public void setAvatarPath(String avatarPath) {
        settings.avatarPath = avatarPath;
        save();
    }

    public int getThreadsPerPage() {
        return this.settings.threadsPerPage;
    }

    public void setLastForumName(String name) {
        this.settings.lastForumName = name;
        this.save();
    }

    public String getAuthToken() {
        return this.settings.authToken;
    }

    public String getSessionId() {
        return this.settings.sessionId;
    }

    public String getForumUrl() {
        return this.settings.forumUrl;
    }

    public String getThemeName() {
        return this.settings.themeName;
    }

    public String getSignature() {
        return this.settings.signature;
    }

    public String getCookie() {
        return this.settings.cookie;
    }

    public String getAvatarPath() {
        return this.settings.avatarPath;
    }

    public String getLastForumName() {
        return settings.lastForumName;
    }
}
