/*
 * Finishes a mark-read action of a ForumBrowserActivity, reached through its listener: dialog 1 is
 * dismissed for every message, then code 2 shows a short toast and refreshes the list.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import net.dradebex.android.forumrunner.R;

final class MarkReadHandler
    extends Handler
{
    private ForumBrowserMarkReadListener owner;

    MarkReadHandler(ForumBrowserMarkReadListener listener)
    {
        super();
        this.owner = listener;
    }

    @Override
    public final void handleMessage(Message m)
    {
        // Dismissal runs before the switch, for all message codes; a failed dismiss is logged and
        // ignored.
        try
        {
            this.owner.activity.dismissDialog(1);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        switch (m.what)
        {
        case 2:
            // a forum id of -1 means every forum was marked read
            Toast.makeText(ForumBrowserActivity.app,
                    this.owner.activity.getString(this.owner.activity.forumId == -1 ? R.string.allread : R.string.asread),
                    Toast.LENGTH_SHORT).show();
            this.owner.activity.refreshList();
            break;
        default:
            break;
        }
    }
}
