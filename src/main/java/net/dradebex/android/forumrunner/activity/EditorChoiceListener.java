/*
 * Stores the chosen dialog option's value on the editor as its selected value, then asks the
 * editor to redraw its prefix display.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class EditorChoiceListener implements DialogInterface.OnClickListener {
    private EditorActivity activity;
    private String[] options;

    EditorChoiceListener(EditorActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // options holds two entries for each shown choice, and the value is read from the even
        // index, so choice 1 reads options[2].
        activity.selectedValue = options[which*2];
        activity.showPrefix();
    }
}
