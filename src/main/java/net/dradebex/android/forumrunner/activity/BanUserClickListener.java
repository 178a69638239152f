/*
 * Builds and sends a ban_user request when the ban dialog's confirm button is pressed. The user id
 * comes from the host's profile activity. The destination group and ban length come from two
 * spinners, and the reason from a text field, all read from the host's ban options layout; spinner
 * labels are mapped to server codes. The new request task is stored in the profile activity's
 * request field, replacing whatever was there. Its result goes to a BanUserResultHandler built
 * around this listener.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

final class BanUserClickListener implements DialogInterface.OnClickListener {

	final BanConfirmClickListener dialogHost;

	BanUserClickListener(BanConfirmClickListener dialogHost) {
		this.dialogHost = dialogHost;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		BanUserResultHandler handler = new BanUserResultHandler(this);
		// The request shares the application-wide cookie store rather than starting with an empty
		// one.
		dialogHost.profileActivity.request = new HttpRequestTask(
				handler, ProfileActivity.application.cookieStore);
		dialogHost.profileActivity.request.addParam("cmd",
				"ban_user");
		dialogHost.profileActivity.request
				.addParam(
						"userid",
						String.valueOf(dialogHost.profileActivity.profile.userId));
		// A usergroupid is sent only for vBulletin or MyBB forums; other forum types get no
		// destination group parameter at all.
		if (ProfileActivity.application.isVBulletin()
				|| ProfileActivity.application.isMyBB()) {
			// The spinner holds display labels, while banParams maps group id keys to those
			// labels. The loop below therefore does a reverse lookup from label to key.
			String moveto = ((String) ((Spinner) dialogHost.banOptionsLayout
					.findViewById(R.id.banwheretomove)).getSelectedItem());
			// The first matching key found is sent and the search stops. If no value equals the
			// selected label, no usergroupid parameter is added.
			for (String key : dialogHost.banParams.keySet()) {
				if (dialogHost.banParams.get(key).equals(
						moveto)) {
					dialogHost.profileActivity.request
							.addParam("usergroupid", key);
					break;
				}
			}
		}
		// The selected ban-length label is compared in turn with each localized duration string.
		// D_n means n days, M_n months and Y_n years; for example, the twoweeks label yields
		// "D_14" and threemonths yields "M_3". The list jumps from eightdays (D_8) to tendays
		// (D_10). Any label that matches none of these strings falls through to "PERMANENT".
		// Because the comparison is against resource strings, the spinner entries must come from
		// the same localized resources or every choice becomes permanent.
		dialogHost.profileActivity.request
				.addParam(
						"period",
						((String) ((Spinner) dialogHost.banOptionsLayout
								.findViewById(R.id.banliftwhen))
								.getSelectedItem())
								.equals(dialogHost.profileActivity
										.getString(R.string.oneday)) ? "D_1"
								: ((String) ((Spinner) dialogHost.banOptionsLayout
										.findViewById(R.id.banliftwhen))
										.getSelectedItem())
										.equals(dialogHost.profileActivity
												.getString(R.string.twodays)) ? "D_2"
										: ((String) ((Spinner) dialogHost.banOptionsLayout
												.findViewById(R.id.banliftwhen))
												.getSelectedItem())
												.equals(dialogHost.profileActivity
														.getString(R.string.threedays)) ? "D_3"
												: ((String) ((Spinner) dialogHost.banOptionsLayout
														.findViewById(R.id.banliftwhen))
														.getSelectedItem())
														.equals(dialogHost.profileActivity
																.getString(R.string.fourdays)) ? "D_4"
														: ((String) ((Spinner) dialogHost.banOptionsLayout
																.findViewById(R.id.banliftwhen))
																.getSelectedItem())
																.equals(dialogHost.profileActivity
																		.getString(R.string.fivedays)) ? "D_5"
																: ((String) ((Spinner) dialogHost.banOptionsLayout
																		.findViewById(R.id.banliftwhen))
																		.getSelectedItem())
																		.equals(dialogHost.profileActivity
																				.getString(R.string.sixdays)) ? "D_6"
																		: ((String) ((Spinner) dialogHost.banOptionsLayout
																				.findViewById(R.id.banliftwhen))
																				.getSelectedItem())
																				.equals(dialogHost.profileActivity
																						.getString(R.string.sevendays)) ? "D_7"
																				: ((String) ((Spinner) dialogHost.banOptionsLayout
																						.findViewById(R.id.banliftwhen))
																						.getSelectedItem())
																						.equals(dialogHost.profileActivity
																								.getString(R.string.eightdays)) ? "D_8"
																						: ((String) ((Spinner) dialogHost.banOptionsLayout
																								.findViewById(R.id.banliftwhen))
																								.getSelectedItem())
																								.equals(dialogHost.profileActivity
																										.getString(R.string.tendays)) ? "D_10"
																								: ((String) ((Spinner) dialogHost.banOptionsLayout
																										.findViewById(R.id.banliftwhen))
																										.getSelectedItem())
																										.equals(dialogHost.profileActivity
																												.getString(R.string.twoweeks)) ? "D_14"
																										: ((String) ((Spinner) dialogHost.banOptionsLayout
																												.findViewById(R.id.banliftwhen))
																												.getSelectedItem())
																												.equals(dialogHost.profileActivity
																														.getString(R.string.threeweeks)) ? "D_21"
																												: ((String) ((Spinner) dialogHost.banOptionsLayout
																														.findViewById(R.id.banliftwhen))
																														.getSelectedItem())
																														.equals(dialogHost.profileActivity
																																.getString(R.string.onemonth)) ? "M_1"
																														: ((String) ((Spinner) dialogHost.banOptionsLayout
																																.findViewById(R.id.banliftwhen))
																																.getSelectedItem())
																																.equals(dialogHost.profileActivity
																																		.getString(R.string.twomonths)) ? "M_2"
																																: ((String) ((Spinner) dialogHost.banOptionsLayout
																																		.findViewById(R.id.banliftwhen))
																																		.getSelectedItem())
																																		.equals(dialogHost.profileActivity
																																				.getString(R.string.threemonths)) ? "M_3"
																																		: ((String) ((Spinner) dialogHost.banOptionsLayout
																																				.findViewById(R.id.banliftwhen))
																																				.getSelectedItem())
																																				.equals(dialogHost.profileActivity
																																						.getString(R.string.fourmonths)) ? "M_4"
																																				: ((String) ((Spinner) dialogHost.banOptionsLayout
																																						.findViewById(R.id.banliftwhen))
																																						.getSelectedItem())
																																						.equals(dialogHost.profileActivity
																																								.getString(R.string.fivemonths)) ? "M_5"
																																						: ((String) ((Spinner) dialogHost.banOptionsLayout
																																								.findViewById(R.id.banliftwhen))
																																								.getSelectedItem())
																																								.equals(dialogHost.profileActivity
																																										.getString(R.string.sixmonths)) ? "M_6"
																																								: ((String) ((Spinner) dialogHost.banOptionsLayout
																																										.findViewById(R.id.banliftwhen))
																																										.getSelectedItem())
																																										.equals(dialogHost.profileActivity
																																												.getString(R.string.oneyear)) ? "Y_1"
																																										: ((String) ((Spinner) dialogHost.banOptionsLayout
																																												.findViewById(R.id.banliftwhen))
																																												.getSelectedItem())
																																												.equals(dialogHost.profileActivity
																																														.getString(R.string.twoyears)) ? "Y_2"
																																												: "PERMANENT");
		// The reason text is sent exactly as typed, without trimming, and may be empty.
		dialogHost.profileActivity.request
				.addParam(
						"reason",
						((EditText) dialogHost.banOptionsLayout
								.findViewById(R.id.banreason)).getText()
								.toString());
		// The request is posted to the forum's forumURL entry with /forumrunner/request.php
		// appended; the reply is delivered to the handler created above.
		dialogHost.profileActivity.request.post(ProfileActivity.application
				.getForumInfo().get("forumURL")
				+ "/forumrunner/request.php");
	}
}
