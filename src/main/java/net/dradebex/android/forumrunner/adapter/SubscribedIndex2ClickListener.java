package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.SubscribedActivity;

/**
 * Sends a pager click to page 2 of the hosting SubscribedActivity; the view's context must be that
 * activity.
 */
final class SubscribedIndex2ClickListener implements View.OnClickListener {
    private ForumItemAdapter owner;

    SubscribedIndex2ClickListener(ForumItemAdapter _owner) {
        owner = _owner;
    }

    @Override
    public final void onClick(View clickedView) {
        ((SubscribedActivity)clickedView.getContext()).changePage(2);
    }

}
