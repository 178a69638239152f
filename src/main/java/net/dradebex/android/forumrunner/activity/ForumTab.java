package net.dradebex.android.forumrunner.activity;

import net.dradebex.android.forumrunner.utils.tab.BaseTab;

/**
 * Holds the owning activity and adds no behavior to BaseTab.
 */
final class ForumTab
    extends BaseTab
{
    private ForumActivity activity;

    ForumTab(ForumActivity activity)
    {
        this.activity = activity;
    }
}
