/*
 * Serializable wrapper around a single visible flag, false until set.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class VisibilityFlag implements Serializable {
    public boolean visible;
}
