package net.dradebex.android.forumrunner.activity;

import android.widget.ListView;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.ForumDetails;
import net.dradebex.android.forumrunner.utils.dragdrop.DragDropListener;

/**
 * After each move, the stored favorites are rebuilt in the new list order.
 */
final class FavoritesReorderListener implements DragDropListener {

    private FavoritesBrowserActivity activity;

    FavoritesReorderListener(FavoritesBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrop(int from, int to) {
        this.activity.adapter.onDrop(from, to);
        ((ListView) this.activity.findViewById(R.id.list)).invalidateViews();
        // re-store every top level favorite so the stored order follows the list
        for (int i = 0; i < this.activity.adapter.getCount(); i++) {
            Object item = this.activity.adapter.getItem(i);
            if (item instanceof ForumDetails) {
                ForumDetails fd = (ForumDetails) item;
                if (fd.subforumId == -1) {
                    // Only subforumId -1 entries are rewritten; subforum favorites keep their stored
                    // position.
                    FavoritesBrowserActivity.app.accountStore.removeFavorite(0, fd.id, false);
                    FavoritesBrowserActivity.app.accountStore.addFavorite(0, fd.id, fd.title);
                }
            }
        }

    }
}

// kate: encoding utf-8;
