package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

/**
 * The negative choice of the ban confirmation simply closes the dialog and sends nothing.
 */
final class NoOpClickListener2 implements DialogInterface.OnClickListener {
	private BanConfirmClickListener dialogHost;

	NoOpClickListener2(BanConfirmClickListener dialogHost) {
		this.dialogHost = dialogHost;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
