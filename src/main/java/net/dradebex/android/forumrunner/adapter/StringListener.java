package net.dradebex.android.forumrunner.adapter;

/**
 * Receives a string value.
 */
public interface StringListener {
	
	/**
	 * On string received.
	 *
	 * @param value the value
	 */
	void onStringReceived(String value);
}
