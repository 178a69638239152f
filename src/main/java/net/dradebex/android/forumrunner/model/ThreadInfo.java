/*
 * Serializable holder of a thread's title, description, url and count, with unread and sticky
 * flags.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class ThreadInfo implements Serializable {
    public String title;
    public String description;
    public int count;
    public boolean unread;
    public boolean sticky;
    public String url;
}
