/*
 * Opens the tapped news article in ThreadViewActivity. Two CMS settings decide the starting page
 * and whether the article's end or start field becomes the thread id.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.model.PageRange;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {

	private NewsActivity activity;
	
	NewsItemClickListener(NewsActivity a) {
		activity = a;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		ListView l = (ListView) parent;
		NewsActivity listActivity = (NewsActivity) l.getContext();
		// The list's adapter counts header rows too, so the position reads it as it is.
		PageRange article = (PageRange) l.getAdapter().getItem(position);

		Intent i = new Intent(listActivity, ThreadViewActivity.class);

		// Only the presence of the key counts: any non-null value makes the viewer open on page 1.
		if (AppConfig.settingsMap.get("FR_CMS_FIRST_PAGE") != null) {
			i.putExtra("currentPage", 1);
		}

		// Example: with FR_CMS_USE_THREADID set and end 120, threadID is 120 and no threadType is
		// sent. With end 0 or the setting absent, start is sent with threadType 2.
		if (AppConfig.settingsMap.get("FR_CMS_USE_THREADID") != null
				&& article.end > 0) {
			i.putExtra("threadID", article.end);
		} else {
			i.putExtra("threadID", article.start);
			i.putExtra("threadType", 2);
		}
		i.putExtra("threadTitle", article.name);

		listActivity.startActivity(i);
	}

}
