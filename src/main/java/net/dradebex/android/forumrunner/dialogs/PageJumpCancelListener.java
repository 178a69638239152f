/*
 * Cancel-button handler for the page-jump dialog; its click does nothing, and the AlertDialog
 * closes itself afterwards.
 */
package net.dradebex.android.forumrunner.dialogs;

import android.content.DialogInterface;

final class PageJumpCancelListener implements DialogInterface.OnClickListener {
    private PageJumpDialog dialog;

    PageJumpCancelListener(PageJumpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
