package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.SubscribedActivity;

/**
 * Sends the pager's first-page click to the SubscribedActivity; the view's context must be that
 * activity.
 */
final class SubscribedFirstPageListener implements View.OnClickListener {
    private ForumItemAdapter owner;

    SubscribedFirstPageListener(ForumItemAdapter _owner) {
        owner = _owner;
    }

    /**
     * Action 0 selects the first page; 1, 2, 3 and 4 are previous, next, last and page jump.
     */
    @Override
    public final void onClick(View view) {
        ((SubscribedActivity)view.getContext()).changePage(0);
    }

}
