package net.dradebex.android.forumrunner.activity;

import net.dradebex.android.forumrunner.utils.tab.TabListener;

/**
 * Holds the owning activity and adds no behavior to TabListener.
 */
final class ForumTab
    extends TabListener
{
    private ForumActivity activity;

    ForumTab(ForumActivity activity)
    {
        this.activity = activity;
    }
}
