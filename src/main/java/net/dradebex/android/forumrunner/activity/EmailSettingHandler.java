/*
 * Forwards the response text of message code 2 to handlePushResponse with 1 as its second
 * argument; PushSettingHandler passes 2 instead, and other codes are ignored.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class EmailSettingHandler extends Handler 
{
    private NotificationSettingsActivity activity;
    
    EmailSettingHandler(NotificationSettingsActivity a)
    {
        this.activity = a;
    }
    
    @Override
    public final void handleMessage(Message m)
    {
        switch (m.what) 
        {
        case 2:
            this.activity.handlePushResponse((String)m.obj, 1);
            break;
        default:
            break;
        }
    }
}
