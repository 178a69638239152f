package net.dradebex.android.forumrunner.adapter;

import org.ccil.cowan.tagsoup.HTMLSchema;

/**
 * Holds the one HTML schema shared by every post renderer (thread view and PM view). The private
 * constructor prevents other instances.
 */
public final class SharedHtmlSchema {
	/**
	 * Created once when the class loads and shared by every renderer.
	 */
	public static final HTMLSchema instance = new HTMLSchema();
	
	private SharedHtmlSchema() {
		
	}
}
