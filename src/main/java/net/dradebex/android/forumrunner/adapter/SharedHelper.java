package net.dradebex.android.forumrunner.adapter;

import org.a.a.a.g;

/**
 * Holds one static instance shared within the package. The private constructor prevents other
 * instances.
 */
final class SharedHelper {
	static final g instance = new g();
	
	private SharedHelper() {
		
	}
}
