/*
 * Next-page click handler built with a ForumListAdapter: the clicked view's context must be a
 * ForumBrowserActivity, whose loadNextPage it calls.
 */
package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.ForumBrowserActivity;

final class ForumBrowserClickListener implements View.OnClickListener {
    private ForumListAdapter owner;

    ForumBrowserClickListener(ForumListAdapter _owner) {
        owner = _owner;
    }

    @Override
    public final void onClick(View v) {
        ((ForumBrowserActivity)v.getContext()).loadNextPage();
    }

}
