/*
 * Serializable wrapper around a single text string, null until set.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class TextValue implements Serializable {
    public String text;
}
