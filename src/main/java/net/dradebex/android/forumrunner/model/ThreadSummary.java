/*
 * Serializable holder of a thread's id, title, author, date, summary, url and reply count.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class ThreadSummary implements Serializable {
    public int id;
    public String title;
    public int replyCount;
    public String summary;
    public String date;
    public String author;
    public String url;
}
