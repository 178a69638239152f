/*
 * Serializable record of a file path and attachment id with a progress counter starting at 0.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class CacheEntry implements Serializable {
    public long progress = 0;
    public String filePath;
    public int attachmentId;
}
