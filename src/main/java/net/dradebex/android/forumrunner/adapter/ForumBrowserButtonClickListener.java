/*
 * Click handler that asks the ForumBrowserActivity hosting the clicked view to load the next page;
 * the view's context must be that activity, or the cast throws.
 */
package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.ForumBrowserActivity;

final class ForumBrowserButtonClickListener implements View.OnClickListener {
    private ForumItemAdapter owner;

    ForumBrowserButtonClickListener(ForumItemAdapter _owner) {
        owner = _owner;
    }

    @Override
    public final void onClick(View clickedView) {
        ((ForumBrowserActivity)clickedView.getContext()).loadNextPage();
    }

}
