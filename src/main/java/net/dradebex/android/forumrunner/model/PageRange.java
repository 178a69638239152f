/*
 * Serializable holder of start and end numbers with name, value, label and url strings.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class PageRange implements Serializable {
    public String name;
    public int start;
    public int end;
    public String value;
    public String label;
    public String url;
}
