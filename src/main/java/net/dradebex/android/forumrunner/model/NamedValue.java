/*
 * Serializable holder of a name, a string value and an integer id.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class NamedValue implements Serializable {
    public String name;
    public String value;
    public int id;
}
