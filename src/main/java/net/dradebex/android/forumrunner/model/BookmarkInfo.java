/*
 * Serializable holder for a bookmark's url, title, description, image and id, with enabled true by
 * default.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class BookmarkInfo implements Serializable {
    public String url;
    public String description;
    public String title;
    public String image;
    public int id;
    public boolean enabled = true;
}
