/*
 * Serializable holder of a public index plus private loading and loaded flags, both false.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;

public final class ViewState implements Serializable {
    public int index;
    private boolean loading = false;
    private boolean loaded = false;
}
