package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Once a successful response arrives, removes the progress dialog and closes the thread view.
 */
final class ThreadDeletedHandler extends Handler
{
    private ThreadViewMenuClickListener owner;
    
    ThreadDeletedHandler(ThreadViewMenuClickListener listener)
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
            // A dismiss failure must not stop closeThread from running.
            try
            {
                this.owner.activity.dismissDialog(1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            this.owner.activity.closeThread();
            break;
        default:
            break;
        }
    }
}
