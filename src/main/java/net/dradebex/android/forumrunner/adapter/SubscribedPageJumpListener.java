package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.SubscribedActivity;

/**
 * Sends the pager's page-jump click to the SubscribedActivity; the view's context must be that
 * activity.
 */
final class SubscribedPageJumpListener implements View.OnClickListener {
    private ForumItemAdapter owner;

    SubscribedPageJumpListener(ForumItemAdapter _owner) {
        owner = _owner;
    }

    /**
     * Action 4 is the page jump, which names no page itself, unlike codes 0 to 3.
     */
    @Override
    public final void onClick(View clickedView) {
        ((SubscribedActivity)clickedView.getContext()).changePage(4);
    }

}
