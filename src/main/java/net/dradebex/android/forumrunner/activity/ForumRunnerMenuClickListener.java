/*
 * Opens the screen for a tapped row of the ForumRunnerActivity main menu. The action is picked by
 * the position field of the row's IdLabel, not by the row's place in the list, so it follows the
 * item wherever it sits. Some codes start activities, one starts search, and one shows the unlock
 * dialog.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.IdLabel;
import net.dradebex.android.forumrunner.utils.AppPrefs;

final class ForumRunnerMenuClickListener 
    implements AdapterView.OnItemClickListener 
{
    private ForumRunnerActivity activity;

    ForumRunnerMenuClickListener (ForumRunnerActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView av, View view, int position, long id) 
    {
        ListView lv = (ListView) av;
        ForumRunnerActivity ra = (ForumRunnerActivity) lv.getContext();
        Intent i;
        // Codes 2, 3, 4, 5, 7 and 8 each have their own action; 6 and any other value open the
        // category browser.
        switch(((IdLabel) this.activity.menuAdapter.getItem(position)).position) 
        {
        case 2:
            i = new Intent(ra, CategoryBrowserActivity.class);
            i.putExtra("categoryName", this.activity.getString(R.string.newarrivals));
            // listType 2 goes together with the new arrivals title; the plain category browser
            // below gets no listType.
            i.putExtra("listType", 2);
            this.activity.startActivity(i);
            break;
        case 3:
            // Case 3 opens no activity here; it starts the platform search through
            // onSearchRequested.
            this.activity.onSearchRequested();
            break;
        case 4:
            i = new Intent(ra, FavoritesBrowserActivity.class);
            this.activity.startActivity(i);
            break;
        case 5:
            i = new Intent(ra, ForumActivity.class);
            AppPrefs prefs = AppPrefs.getInstance(ForumRunnerActivity.app);
            // Case 5 opens forum 1 with a fixed title, and that same id becomes the current forum id
            // first.
            prefs.setForumId(1);
            i.putExtra("forumID", 1);
            i.putExtra("forumName","Forum Runner Support");
            this.activity.startActivity(i);
            break;
        case 7:
            // Case 7 shows the application's unlock dialog over this activity, passing false.
            ForumRunnerActivity.app.showUnlockDialog(ra, false);
            break;
        case 8:
            i = new Intent(ra, ForumRunnerSettingsActivity.class);
            this.activity.startActivity(i);
            break;
        // Case 6 and unknown codes share the default branch, opening the browser titled with the
        // categories string.
        case 6: default:
            i = new Intent(ra, CategoryBrowserActivity.class);
            i.putExtra("categoryName", this.activity.getString(R.string.categories));
            this.activity.startActivity(i);
            break;
        }
    }
}
