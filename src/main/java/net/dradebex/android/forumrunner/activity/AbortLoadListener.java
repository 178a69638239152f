/*
 * Runs when a dialog it listens to is cancelled on a CategoryBrowserActivity: it flags any running
 * request as cancelled and adds a row holding the aborted text to the list adapter.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.LoginCredentials;

final class AbortLoadListener 
    implements DialogInterface.OnCancelListener
{
    private CategoryBrowserActivity activity;
    
    AbortLoadListener(CategoryBrowserActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // The request may be null when nothing is loading; only its cancelled flag is set here.
        if(this.activity.request != null)
            this.activity.request.cancelled = true;
        // The aborted message travels in the key field of an empty LoginCredentials entry.
        LoginCredentials lc = new LoginCredentials();
        lc.key = this.activity.getString(R.string.aborted);
        this.activity.adapter.addItem(lc);
    }
}
