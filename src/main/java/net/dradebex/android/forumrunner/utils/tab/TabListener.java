package net.dradebex.android.forumrunner.utils.tab;

/**
 * Has no members; ScrollableTabActivity only stores one through setTabListener.
 */
public abstract class TabListener {
	
	public TabListener() {
		
	}

}
