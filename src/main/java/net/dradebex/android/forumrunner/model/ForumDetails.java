/*
 * Serializable holder for a forum's title, url, icon, two ids, and unread message and subscription
 * counts.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class ForumDetails implements Serializable {
    public String iconUrl;
    public int unreadMessages;
    public String title;
    public int unreadSubscriptions;
    public int id;
    public String url;
    public int subforumId;
}
