/*
 * Serializable holder of expanded, selected and hidden flags, all false by default, plus a count.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class OptionFlags implements Serializable {
    public boolean expanded = false;
    public boolean selected = false;
    public boolean hidden = false;
    public int count;
}
