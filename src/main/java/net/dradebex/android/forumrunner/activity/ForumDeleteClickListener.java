package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

import net.dradebex.android.forumrunner.model.ForumDetails;

/**
 * Confirm handler that removes a favorite and then reloads the list.
 */
final class ForumDeleteClickListener implements DialogInterface.OnClickListener {


    private FavoritesBrowserActivity activity;
    private ForumDetails forum;

    ForumDeleteClickListener(
            FavoritesBrowserActivity activity,
            ForumDetails forum) {
        this.activity = activity;
        this.forum = forum;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A positive subforumId marks a subforum entry, removed under its parent id; otherwise the whole
        // forum favorite is removed.
        if (this.forum.subforumId > 0) {
			FavoritesBrowserActivity.app.accountStore.removeFavorite(this.forum.id, this.forum.subforumId, false);
		} else {
			FavoritesBrowserActivity.app.accountStore.removeFavorite(0, this.forum.id, true);
		}
        // Reload so the list no longer shows the removed entry.
        this.activity.reload();
    }
}

// kate: encoding utf-8; indent-width: 4; replace-tabs on;
