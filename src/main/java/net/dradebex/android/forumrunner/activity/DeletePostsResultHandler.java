/*
 * On message code 2, dismisses dialog 1 and passes the response text, the dialog it was built with
 * and true to handleModerationResult; other codes are ignored.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

final class DeletePostsResultHandler extends Handler 
{
    private DialogInterface dialog;
    private ThreadViewMenuClickListener owner;
    
    DeletePostsResultHandler(ThreadViewMenuClickListener listener, DialogInterface dialog)
    {
        super();
        this.owner = listener;
        this.dialog = dialog;        
    }
    
    @Override
    public final void handleMessage(Message m)
    {
        switch(m.what)
        {
        case 2:
            // dismissDialog throws if dialog 1 was never shown; catching and logging it lets the
            // result still be handled.
            try
            {
                this.owner.activity.dismissDialog(1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            this.owner.activity.handleModerationResult(true, dialog, (String)m.obj);
            break;
        default:
            break;
        }
    }
}
