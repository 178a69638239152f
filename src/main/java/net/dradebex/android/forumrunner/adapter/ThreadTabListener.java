/*
 * A callback that receives a single string value through onValue.
 */
package net.dradebex.android.forumrunner.adapter;

public interface ThreadTabListener {
    public void onValue(String value);
}
