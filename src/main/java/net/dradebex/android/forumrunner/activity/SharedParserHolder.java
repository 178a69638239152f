/*
 * Holds one TagSoup HTMLSchema, built once at class load and shared; the class itself cannot be
 * instantiated from outside.
 */
package net.dradebex.android.forumrunner.activity;

final class SharedParserHolder {
	final static org.ccil.cowan.tagsoup.HTMLSchema helper = new org.ccil.cowan.tagsoup.HTMLSchema();
	
	private SharedParserHolder() {
	}
}
