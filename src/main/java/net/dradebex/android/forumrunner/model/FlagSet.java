/*
 * Serializable holder of locked, subscribed and ignored flags, all false by default, plus a count.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class FlagSet implements Serializable {
    public boolean locked = false;
    public boolean subscribed = false;
    public boolean ignored = false;
    public int count;
}
