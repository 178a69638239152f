package net.dradebex.android.forumrunner.activity;

import net.dradebex.android.forumrunner.dialogs.PageListener;

/**
 * Receives the page picked in the page dialog for a conversation.
 */
final class ConversationPageListener implements PageListener {

	private ConversationActivity activity;

	ConversationPageListener(ConversationActivity a) {
		activity = a;
	}

	/**
	 * Clamps the chosen page to the valid range and reloads it.
	 */
	@Override
	public final void onPageSelected(int page) {
		// Example: with pageCount 5, 0 becomes 1 and 9 becomes 5. If pageCount is 0, the second
		// check sets page to 0.
		if (page <= 0) page = 1;
		if (page > activity.pageCount) page = activity.pageCount;
		
		activity.currentPage = page;
		activity.reloadPage();
	}

}
