/*
 * Serializable pair of a text string and a selected flag that defaults to false.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class TextSetting implements Serializable {
    public String text;
    public boolean selected = false;
}
