/*
 * Serializable holder of four raw ArrayLists, threads, posts, users and forums, each created empty
 * so callers can add items without null checks.
 */
package net.dradebex.android.forumrunner.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class ListsHolder implements Serializable {
    public ArrayList threads = new ArrayList();
    public ArrayList posts = new ArrayList();
    public ArrayList users = new ArrayList();
    public ArrayList forums = new ArrayList();
}
