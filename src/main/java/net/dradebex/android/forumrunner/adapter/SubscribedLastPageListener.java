package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.SubscribedActivity;

/**
 * Sends the pager's last-page click to the SubscribedActivity; the view's context must be that
 * activity.
 */
final class SubscribedLastPageListener implements View.OnClickListener {
    private ForumItemAdapter owner;

    SubscribedLastPageListener(ForumItemAdapter _owner) {
        owner = _owner;
    }

    /**
     * Action 3 selects the last page, the same code the PM and thread pagers use.
     */
    @Override
    public final void onClick(View clickedView) {
        ((SubscribedActivity)clickedView.getContext()).changePage(3);
    }

}
