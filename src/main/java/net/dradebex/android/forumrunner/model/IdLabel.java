/*
 * Serializable triple of label text, a position and an id.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class IdLabel implements Serializable {
    public String label;
    public int position;
    public int id;
}
