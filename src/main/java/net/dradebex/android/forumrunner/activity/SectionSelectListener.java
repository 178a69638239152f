package net.dradebex.android.forumrunner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import java.util.ArrayList;

import net.dradebex.android.forumrunner.R;

/**
 * Reads the spinner's chosen position and maps it to a section id through a parallel list.
 */
final class SectionSelectListener implements DialogInterface.OnClickListener
{
    private ArrayList sectionIds;
    private SectionChooserHandler owner;

    SectionSelectListener(SectionChooserHandler prompt, ArrayList sectionIds)
    {
        this.owner = prompt;
        this.sectionIds = sectionIds;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        AlertDialog alert = (AlertDialog) dialog;
        Spinner select = (Spinner) alert.findViewById(R.id.section);
        int position = select.getSelectedItemPosition();
        // An empty list (a failed or malformed reply) selects nothing: there is no section to show.
        if (position < 0)
            return;
        // sectionIds must hold an Integer at every spinner position, in the same order as the
        // spinner's items, or this cast or index fails.
        owner.activity.sectionId = (Integer) (sectionIds).get(position);
        owner.activity.showSection();
    }
}
