/*
 * Sends the user's poll vote. The chosen option ids, stored as Integer tags on the checkboxes or
 * radio buttons, are collected, joined and posted with the thread id as a vote_poll command, while
 * dialog 1 is shown and a PollSubmitMessageHandler waits for the reply.
 */
package net.dradebex.android.forumrunner.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Iterator;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

final class PollSubmitClickListener implements View.OnClickListener {

	final PollActivity pollActivity;
	
	PollSubmitClickListener(PollActivity pollActivity) {
		this.pollActivity = pollActivity;
	}

	public final void onClick(View v) {
		final ArrayList<Integer> options = new ArrayList();
		if (pollActivity.multiple) {
			LinearLayout ll = (LinearLayout) pollActivity.findViewById(R.id.options);
			for (int i=0; i<ll.getChildCount(); i++) {
				// In multiple-choice mode the options layout also holds the radio group, which is
				// skipped; every other child must be a CheckBox.
				if (ll.getChildAt(i).getId() != R.id.radiogroup) {
					CheckBox cb = (CheckBox) ll.getChildAt(i);
					if (cb.isChecked()) options.add((Integer) cb.getTag());
				}
			}
		} else {
			RadioGroup rg = (RadioGroup) pollActivity.findViewById(R.id.radiogroup);
			for (int i=0; i<rg.getChildCount(); i++) {
				RadioButton rb = (RadioButton)  rg.getChildAt(i);
				if (rb.isChecked()) options.add((Integer) rb.getTag());
			}
		}
		// join the selected option ids with commas
	    Iterator<Integer> i = options.iterator();
	    // Example: selected ids 3, 5 and 7 give 3,5,7; with nothing selected, the options
	    // parameter is an empty string.
	    String query = "";

	    int count = 0;
	    while (i.hasNext()) {
	        if (count != 0)
	        	query += ",";

	        Number value = i.next();
	        query += value.toString();
	        count += 1;
	    }
		pollActivity.showDialog(1);
		final PollSubmitMessageHandler refreshHandler = new PollSubmitMessageHandler(this);
		// The request is stored on the activity so that PollCancelListener can flag it if the
		// dialog is cancelled.
		pollActivity.request = new HttpRequestTask(refreshHandler, pollActivity.app.cookieStore);
		pollActivity.request.addParam("cmd", "vote_poll");
		pollActivity.request.addParam("threadid", Integer.toString(pollActivity.threadId));
		pollActivity.request.addParam("options", query);
		pollActivity.request.post(pollActivity.app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
	}
}
