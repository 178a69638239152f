package net.dradebex.android.forumrunner.activity;

final class SharedParserHolder {
	/**
	 * A single instance shared by every user of this class, created when the class loads.
	 */
	final static org.a.a.a.g helper = new org.a.a.a.g();
	
	private SharedParserHolder() {
	}
}
