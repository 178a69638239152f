/*
 * Serializable record of one user's profile fields; posts and joinDate are held as strings, and
 * userId alone is an int.
 */
package net.dradebex.android.forumrunner.activity;

import java.io.Serializable;

public final class UserInfo implements Serializable {
	public int userId;
	public String description;
	public String title;
	public String snippet;
	public String username;
	public String url;
	public String avatarUrl;
	public String joinDate;
	public String posts;
	public String iTraderInfo;
}
