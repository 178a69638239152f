/*
 * Reacts to application broadcasts for a ForumActivity: a login state change rebuilds its tabs, an
 * exit request finishes it, a go-to-tab request selects the given tab, and an update-tabs
 * broadcast does nothing.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.dradebex.android.forumrunner.ForumRunnerApplication;

final class ForumBroadcastReceiver 
    extends BroadcastReceiver
{
    private ForumActivity activity;

    ForumBroadcastReceiver(ForumActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(ForumRunnerApplication.ACTION_LOGIN_STATE_CHANGED))
            this.activity.buildTabs();
        else if (intent.getAction().equals(ForumRunnerApplication.ACTION_EXIT_FORUM))
            this.activity.finish();
        else if (intent.getAction().equals(ForumRunnerApplication.ACTION_UPDATE_TABS))
        {
        }
        else if (intent.getAction().equals(ForumRunnerApplication.ACTION_GOTO_TAB))
        {
            // Without a tab extra, tab 0 is selected.
            int tab = intent.getIntExtra("tab", 0);
            this.activity.selectTab(tab);
        }
    }
}
