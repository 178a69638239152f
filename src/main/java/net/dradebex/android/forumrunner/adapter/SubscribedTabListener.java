/*
 * Callback interface whose onResult receives one string result.
 */
package net.dradebex.android.forumrunner.adapter;

public interface SubscribedTabListener {
	public void onResult(String s);
}
