/*
 * A dialog button listener that calls deactivatePush on the NotificationSettingsActivity for any
 * click, whichever button index arrives.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener
{
    private NotificationSettingsActivity activity;
    
    ConfirmClickListener(NotificationSettingsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.deactivatePush();
    }
}
