/*
 * Adds a yes/no confirmation in front of a ban: yes goes to BanUserClickListener, no to
 * BanConfirmNoOpClickListener, and both get this listener so they can reach its profile activity,
 * options layout and parameter map.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import java.util.HashMap;

import net.dradebex.android.forumrunner.R;

final class BanConfirmClickListener implements DialogInterface.OnClickListener {
	final ProfileActivity profileActivity;
	
	final LinearLayout banOptionsLayout;
	final HashMap<String, String> banParams;
	
	BanConfirmClickListener(ProfileActivity profileActivity, LinearLayout banOptionsLayout, HashMap<String, String> banParams) {
		this.profileActivity = profileActivity;
		this.banOptionsLayout = banOptionsLayout;
		this.banParams = banParams;
	}

	public final void onClick(final DialogInterface dialog, int which) {
		// Casts the clicked dialog to AlertDialog just to reuse its context; any other dialog type
		// would throw ClassCastException here.
		new AlertDialog.Builder(((AlertDialog) dialog).getContext())
		.setMessage(profileActivity.getString(R.string.areyousureban))
		.setPositiveButton(R.string.yes, new BanUserClickListener(this))
		.setNegativeButton(R.string.no, new BanConfirmNoOpClickListener(this))
		.show();
	}
}
