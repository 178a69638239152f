/*
 * Calls refresh on the SubscribedActivity when message code 2 arrives; messages with any other
 * code are dropped without effect.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class ReloadHandler extends Handler
{
    private SubscribedActivity activity;
    
    ReloadHandler(SubscribedActivity a)
    {
        super();
        this.activity = a;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case 2:
                this.activity.refresh();
                break;
            default:
                break;
        }
    }
}
