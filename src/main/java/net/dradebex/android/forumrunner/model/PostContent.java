/*
 * Serializable holder for one post as a thread view lists it: ids, read flag, author details,
 * date, message, quotable text, like text and title, as public fields without behaviour.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class PostContent implements Serializable {
    public int postId;
    public int userId;
    public boolean read;
    public String avatarUrl;
    public String username;
    public String postDate;
    public String userTitle;
    public String postCount;
    public String message;
    public String quotable;
    public String likeText;
    public String title;
}
