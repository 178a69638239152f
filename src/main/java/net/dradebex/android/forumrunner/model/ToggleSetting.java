/*
 * Serializable pair of an enabled flag, false by default, and a count.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class ToggleSetting implements Serializable {
    public boolean enabled = false;
    public int count;
}
