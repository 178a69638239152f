package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.SubscribedActivity;

/**
 * Sends a pager click to page 1 of the hosting SubscribedActivity; the view's context must be that
 * activity.
 */
final class SubscribedIndex1ClickListener implements View.OnClickListener {
    private ForumItemAdapter owner;

    SubscribedIndex1ClickListener(ForumItemAdapter _owner) {
        owner = _owner;
    }

    @Override
    public final void onClick(View view) {
        ((SubscribedActivity)view.getContext()).changePage(1);
    }

}
