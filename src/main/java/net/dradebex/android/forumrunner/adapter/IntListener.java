package net.dradebex.android.forumrunner.adapter;

/**
 * Receives an int value.
 */
public interface IntListener {
	
	/**
	 * On index chosen.
	 *
	 * @param index the index
	 */
	public void onIndexChosen(int index);
}
