/*
 * On message code 2, dismisses dialog 1 and passes the response text and stored dialog to
 * handleModerationResult with false; other codes are ignored.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

final class DeleteThreadResultHandler extends Handler 
{
    private ThreadViewMenuClickListener owner;
    private DialogInterface dialog;
    
    DeleteThreadResultHandler(ThreadViewMenuClickListener listener, DialogInterface dialog)
    {
        this.owner = listener;
        this.dialog = dialog;        
    }
    
    @Override
    public final void handleMessage(Message m)
    {
        switch(m.what)
        {
        case 2:
            // A failed dismiss is logged so the result is still handled.
            try
            {
                this.owner.activity.dismissDialog(1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            owner.activity.handleModerationResult(false, dialog, (String)m.obj);
            break;
        default:
            break;
        }
    }
}
