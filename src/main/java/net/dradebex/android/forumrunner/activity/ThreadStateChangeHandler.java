package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Once the response to a lock, stick or undelete arrives, removes the progress dialog and loads
 * the thread again, so the view shows its new state.
 */
final class ThreadStateChangeHandler extends Handler
{
    private ThreadViewMenuClickListener owner;
    
    ThreadStateChangeHandler(ThreadViewMenuClickListener listener)
    {
        super();
        this.owner = listener;
    }
    
    @Override
    public final void handleMessage(Message m)
    {
        switch(m.what)
        {
        case 2:
            // A dismiss failure must not stop the refresh from running.
            try
            {
                // This has to come before the refresh: loadPage shows dialog 1 again, and
                // dismissing after it would close the new loading dialog.
                this.owner.activity.dismissDialog(1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            ThreadViewActivity.refreshThread(this.owner.activity);
            break;
        default:
            break;
        }
    }
}
