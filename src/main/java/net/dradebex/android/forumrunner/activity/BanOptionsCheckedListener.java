/*
 * Shows or hides the ban options inside the spam controls dialog as the ban box is ticked, and
 * refills its two spinners on each tick. Group names come from the activity's userGroups map and
 * lift times from string resources. A task is also posted to the scroll view when the options
 * appear. The scroll view, activity and dialog are all read from the SpamControlsCheckListener
 * passed in at construction.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import net.dradebex.android.forumrunner.R;

final class BanOptionsCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final SpamControlsCheckListener spamControls;
	
	private LinearLayout banOptionsParent;
	
	BanOptionsCheckedListener(SpamControlsCheckListener spamControls, LinearLayout banOptionsParent) {
		this.spamControls = spamControls;
		this.banOptionsParent = banOptionsParent;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// On XenForo ticking the box changes nothing.
		if (!ThreadViewActivity.app.isXenForo()) {
			LinearLayout banOptions = (LinearLayout) banOptionsParent.findViewById(R.id.banoptions);
			if (isChecked) {
				banOptions.setVisibility(View.VISIBLE);
				// Posting runs the task later on the view's thread, after this handler returns and
				// the visibility change has been applied.
				spamControls.scrollView.post(new ScrollToBottomTask(this));
				// Only the map's values go into the spinner, in the order its key set yields them;
				// the keys are not kept, so the spinner position is the only link back to an
				// entry.
				Set<String> keys = spamControls.activity.userGroups.keySet();
				Iterator i = keys.iterator();
				ArrayList<String> groupNames = new ArrayList<String>();
				while (i.hasNext()) {
					groupNames.add((String) spamControls.activity.userGroups.get(i.next()));
				}
				Spinner spinner = (Spinner) banOptions.findViewById(R.id.banwheretomove);
				// Both adapters are built from the dialog's context, so the dialog must be an
				// AlertDialog; the spinners are refilled afresh every time the box is ticked.
				ArrayAdapter adapter = new ArrayAdapter(((AlertDialog) spamControls.dialog).getContext(), android.R.layout.simple_spinner_item, groupNames.toArray(new String[groupNames.size()]));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				spinner = (Spinner) banOptions.findViewById(R.id.banliftwhen);
				// Twenty choices, with position 0 meaning never; the spinner holds only these
				// display strings, so any code reading the chosen position depends on this order.
				adapter = new ArrayAdapter(((AlertDialog) spamControls.dialog).getContext(), 
						android.R.layout.simple_spinner_item, 
						new String[] {
								spamControls.activity.getString(R.string.never),
								spamControls.activity.getString(R.string.oneday),
								spamControls.activity.getString(R.string.twodays),
								spamControls.activity.getString(R.string.threedays),
								spamControls.activity.getString(R.string.fourdays),
								spamControls.activity.getString(R.string.fivedays),
								spamControls.activity.getString(R.string.sixdays),
								spamControls.activity.getString(R.string.sevendays),
								spamControls.activity.getString(R.string.eightdays),
								spamControls.activity.getString(R.string.tendays),
								spamControls.activity.getString(R.string.twoweeks),
								spamControls.activity.getString(R.string.threeweeks),
								spamControls.activity.getString(R.string.onemonth),
								spamControls.activity.getString(R.string.twomonths),
								spamControls.activity.getString(R.string.threemonths),
								spamControls.activity.getString(R.string.fourmonths),
								spamControls.activity.getString(R.string.fivemonths),
								spamControls.activity.getString(R.string.sixmonths),
								spamControls.activity.getString(R.string.oneyear),
								spamControls.activity.getString(R.string.twoyears)});
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
			} else {
				// Unticking only hides the options; the spinners keep their adapters until the
				// next tick refills them.
				banOptions.setVisibility(View.GONE);
			}
		}
	}
}
