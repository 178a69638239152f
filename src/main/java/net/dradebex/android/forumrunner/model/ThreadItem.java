/*
 * Serializable row data for one thread in a forum list: ids, author, title, prefix, preview,
 * last-post time, post total as text, and attachment, poll, new-post and announcement flags.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class ThreadItem implements Serializable {
    public String avatarUrl;
    public boolean hasAttachment;
    public boolean hasPoll;
    public boolean hasNewPosts;
    public boolean isAnnouncement;
    public int threadId;
    public int postId;
    public String username;
    public String lastPostTime;
    public String threadTitle;
    public String preview;
    public String forumTitle;
    public String prefix;
    public String totalPosts;
}
