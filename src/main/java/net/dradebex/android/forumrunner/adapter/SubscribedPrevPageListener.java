package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.SubscribedActivity;

/**
 * Sends the pager's previous-page click to the SubscribedActivity; the view's context must be that
 * activity.
 */
final class SubscribedPrevPageListener implements View.OnClickListener {
    private ForumItemAdapter owner;

    SubscribedPrevPageListener(ForumItemAdapter _owner) {
        owner = _owner;
    }

    /**
     * Action 1 selects the previous page; nothing here checks for already being on the first page.
     */
    @Override
    public final void onClick(View view) {
        ((SubscribedActivity)view.getContext()).changePage(1);
    }

}
