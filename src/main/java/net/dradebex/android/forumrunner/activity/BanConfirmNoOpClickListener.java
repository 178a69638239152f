/*
 * Click listener for a dialog button that does nothing when pressed, ignoring both the dialog and
 * the button index.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

final class BanConfirmNoOpClickListener implements DialogInterface.OnClickListener {
	private BanConfirmClickListener dialogHost;

	BanConfirmNoOpClickListener(BanConfirmClickListener dialogHost) {
		this.dialogHost = dialogHost;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
