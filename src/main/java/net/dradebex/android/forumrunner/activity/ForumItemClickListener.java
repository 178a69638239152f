package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.dradebex.android.forumrunner.model.ForumDetails;
import net.dradebex.android.forumrunner.utils.AppPrefs;

/**
 * Opens the tapped favorite forum, selecting its account first.
 */
final class ForumItemClickListener implements AdapterView.OnItemClickListener {

    private FavoritesBrowserActivity activity;

    ForumItemClickListener(FavoritesBrowserActivity activity) {
        this.activity = activity;
    }

    /* BEGIN interface AdapterView.OnItemClickListener implementation */
    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        ListView l = (ListView) parent;
        FavoritesBrowserActivity favorites = (FavoritesBrowserActivity) l.getContext();
        // The list's adapter counts header rows too, so the position reads it as it is.
        Object item = l.getAdapter().getItem(position);
        if (item instanceof ForumDetails) {
            ForumDetails fd = (ForumDetails) l.getAdapter().getItem(position);
            // The forum id is stored as the current forum before the forum activity opens.
            AppPrefs.getInstance(FavoritesBrowserActivity.app).setForumId(fd.id);
            Intent i = new Intent(favorites, ForumActivity.class);
            i.putExtra("forumID", fd.id);
            i.putExtra("forumName", fd.title);
            // A positive subforumId is a subforum id, so the forum opens directly at that subforum.
            if(fd.subforumId > 0)
                i.putExtra("subForumID", fd.subforumId);
            favorites.startActivity(i);
        }
    }
    /* END */
}

/* kate: encoding utf-8; indent-width: 4; replace-tabs on; */
