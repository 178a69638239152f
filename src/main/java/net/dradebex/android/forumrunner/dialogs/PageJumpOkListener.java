/*
 * OK handler for the page-jump dialog: it parses the page field's text and hands the number to the
 * dialog's PageListener.
 */
package net.dradebex.android.forumrunner.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import net.dradebex.android.forumrunner.R;

final class PageJumpOkListener implements DialogInterface.OnClickListener {
    private PageJumpDialog dialog;
    private View view;

    PageJumpOkListener(PageJumpDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText et = (EditText) view.findViewById(R.id.page_edit);
        String page = et.getText().toString();
        // Only blank input is filtered; the untrimmed text goes to Integer.valueOf, which throws
        // NumberFormatException for text such as " 3" or "abc".
        if (page.trim().length() > 0) {
            this.dialog.listener.onPageSelected(Integer.valueOf(page));
        }
    }
}
