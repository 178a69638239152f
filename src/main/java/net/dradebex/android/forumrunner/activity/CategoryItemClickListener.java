package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.dradebex.android.forumrunner.model.BookmarkInfo;
import net.dradebex.android.forumrunner.utils.AppPrefs;

final class CategoryItemClickListener 
    implements AdapterView.OnItemClickListener
{
    private CategoryBrowserActivity activity;
    
    CategoryItemClickListener(CategoryBrowserActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ListView lv = (ListView) parent;
        CategoryBrowserActivity browser = (CategoryBrowserActivity) lv.getContext();
        // The list's adapter counts header rows too, so the position indexes it as it is; a header
        // row is no BookmarkInfo and opens nothing.
        if(lv.getAdapter().getItem(position) instanceof BookmarkInfo)
        {
            BookmarkInfo ci = (BookmarkInfo) lv.getAdapter().getItem(position);
            // Enabled entries are subcategories and open another browser. The others are forums,
            // so they are stored and opened directly.
            if(ci.enabled)
            {
                Intent i = new Intent(browser, CategoryBrowserActivity.class);
                i.putExtra("categoryID", ci.id);
                i.putExtra("categoryName", ci.title);
                browser.startActivity(i);
            }
            else
            {
                AppPrefs prefs = AppPrefs.getInstance(CategoryBrowserActivity.application);
                prefs.setForumId(ci.id);
                // Stored so that ForumActivity finds this forum's record and URL.
                CategoryBrowserActivity.application.accountStore.saveForum(ci.id, ci.title, ci.image);
                Intent i = new Intent(browser, ForumActivity.class);
                i.putExtra("forumID", ci.id);
                i.putExtra("forumName", ci.title);
                browser.startActivity(i);
            }
        }
    }
}
