package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.SubscribedActivity;

/**
 * Sends a pager click to page 0 of the hosting SubscribedActivity; the view's context must be that
 * activity.
 */
final class SubscribedIndex0ClickListener implements View.OnClickListener {
    private ForumItemAdapter owner;

    SubscribedIndex0ClickListener(ForumItemAdapter _owner) {
        owner = _owner;
    }

    @Override
    public final void onClick(View view) {
        ((SubscribedActivity)view.getContext()).changePage(0);
    }

}
