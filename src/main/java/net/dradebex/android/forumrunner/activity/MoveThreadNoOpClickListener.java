/*
 * Click listener for the move-thread dialog's other button. It does nothing itself, so the dialog
 * simply closes.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class MoveThreadNoOpClickListener implements android.content.DialogInterface.OnClickListener {
	private MoveThreadDialogHandler owner;

	MoveThreadNoOpClickListener(MoveThreadDialogHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
	}
}
