/*
 * Dialog button listener whose onClick does nothing; it only keeps the ThreadViewMenuClickListener
 * it was built with.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    private ThreadViewMenuClickListener owner;
    
    CancelClickListener(ThreadViewMenuClickListener listener)
    {
        this.owner = listener;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
