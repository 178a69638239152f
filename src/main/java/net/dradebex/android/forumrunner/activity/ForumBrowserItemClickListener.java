/*
 * Routes taps in the forum browser's list by row type. A ThreadInfo row either opens its url in an
 * outside viewer or turns this same browser into that subforum and fetches its first page. A
 * ThreadItem row starts ThreadViewActivity for a result with request code 1. Rows of any other
 * type are ignored.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.dradebex.android.forumrunner.model.ThreadInfo;
import net.dradebex.android.forumrunner.model.ThreadItem;

final class ForumBrowserItemClickListener implements AdapterView.OnItemClickListener {

	private ForumBrowserActivity forumBrowserActivity;
	
	ForumBrowserItemClickListener(ForumBrowserActivity forumBrowserActivity) {
		this.forumBrowserActivity = forumBrowserActivity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView lv = (ListView) parent;
		ForumBrowserActivity browser = (ForumBrowserActivity) lv.getContext();
		// The list's adapter counts header rows too, so the position reads it as it is.
		Object item = lv.getAdapter().getItem(position);
		if (item instanceof ThreadInfo) {
			ThreadInfo sf = (ThreadInfo) lv.getAdapter().getItem(position);
			
			// A subforum with a url is a link out: ACTION_VIEW lets the system pick an app for it,
			// and the browser's own state is left untouched.
			if (sf.url != null) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(sf.url));
				browser.startActivity(i);
			} else {
	            // The current forum's state is saved before forumId and forumName are overwritten;
	            // the subforum's id is taken from its count field.
	            browser.saveState(false);
	            forumBrowserActivity.forumId = sf.count;
	            forumBrowserActivity.forumName = sf.title;
            	forumBrowserActivity.resetForNewForum();
            	forumBrowserActivity.currentPage = ForumBrowserActivity.START_PAGE;
            	forumBrowserActivity.fetchPage(false);
	        }
		} else if (item instanceof ThreadItem) {
			ThreadItem th = (ThreadItem) lv.getAdapter().getItem(position);
			Intent i = new Intent(browser,
					ThreadViewActivity.class);
            // When a search is set to show posts, the post id is passed along with the thread id;
            // ProfileMenuClickListener sets showposts to 1 for a user's posts.
            if (forumBrowserActivity.pageType == ForumBrowserActivity.SEARCH_FORUM && forumBrowserActivity.searchCriteria.values.containsKey("showposts")
                        && forumBrowserActivity.searchCriteria.values.get("showposts").equals("1")) {
                i.putExtra("threadID", th.threadId);
                i.putExtra("postID", th.postId);
            }
	        // Announcements open by forum (type 3 with the forum id); all others pass the thread id.
	        if (th.isAnnouncement) {
	        	i.putExtra("threadType", 3);
	        	i.putExtra("forumID", forumBrowserActivity.forumId);
	        } else {
	        	i.putExtra("threadID", th.threadId);
	        }
        	// Example: prefix Solved and title Crash give Solved: Crash; a null or empty prefix
        	// leaves the title alone.
        	i.putExtra("threadTitle", ((th.prefix != null && th.prefix.length() > 0) ? th.prefix + ": " : "") + th.threadTitle);
			browser.startActivityForResult(i, 1);
		}
	}
}
