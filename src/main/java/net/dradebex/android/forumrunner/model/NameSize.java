/*
 * Serializable pair of a name and an integer size.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class NameSize implements Serializable {
    public String name;
    public int size;
}
