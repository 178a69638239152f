/*
 * Dialog button listener whose onClick does nothing; it only keeps the SectionChooserHandler it
 * was built with.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class SectionNoOpClickListener
    implements DialogInterface.OnClickListener
{
    private SectionChooserHandler owner;
    
    SectionNoOpClickListener(SectionChooserHandler prompt)
    {
        this.owner = prompt;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int id) {}
}
