/*
 * Single-method callback that hands one string to its implementer.
 */
package net.dradebex.android.forumrunner.adapter;

public interface StringCallback {
    public void accept(String s);
}
