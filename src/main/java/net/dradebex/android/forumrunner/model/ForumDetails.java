package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class ForumDetails implements Serializable {
    public String description;
    public int width;
    public String title;
    public int height;
    public int id;
    public String url;
    public int size;
}
