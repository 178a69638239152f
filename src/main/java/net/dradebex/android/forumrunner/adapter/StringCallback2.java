package net.dradebex.android.forumrunner.adapter;

/**
 * A callback that receives one string value.
 */
public interface StringCallback2 {
    public void onValue(String value);
}
