/*
 * Forwards the response text of message code 2 to handlePushResponse with 2 as its second
 * argument; EmailSettingHandler passes 1, and other codes are ignored.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class PushSettingHandler extends Handler 
{
    private NotificationSettingsActivity activity;
    
    PushSettingHandler(NotificationSettingsActivity a)
    {
        this.activity = a;
    }
    
    @Override
    public final void handleMessage(Message m)
    {
        switch (m.what) 
        {
        case 2:
            this.activity.handlePushResponse((String)m.obj, 2);
            break;
        default:
            break;
        }
    }
}
