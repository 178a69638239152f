package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class CacheEntry implements Serializable {
    public long timestamp = 0;
    public String name;
    public int id;
}
