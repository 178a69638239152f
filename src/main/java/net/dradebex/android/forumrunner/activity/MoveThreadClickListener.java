/*
 * Handles the confirm button of the move-thread dialog. It reads the chosen destination forum and
 * redirect option from the dialog's views, shows the activity's dialog 1, and posts a domovethread
 * moderation request. MoveThreadHandler handles that request's completion. The activity is reached
 * through owner.owner.activity.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

final class MoveThreadClickListener implements DialogInterface.OnClickListener {
	final MoveThreadDialogHandler owner;

	/**
	 * Destination forum ids, indexed the same as the forum spinner's positions, so spinner
	 * position 2 posts the id at index 2.
	 */
	private ArrayList forumIds;
	
	MoveThreadClickListener(MoveThreadDialogHandler owner, ArrayList forumIds) {
		this.owner = owner;
		this.forumIds = forumIds;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		AlertDialog dialog = (AlertDialog) dialogInterface;
		// An empty forum list (a failed or malformed reply) selects nothing: there is nowhere to move to.
		int forum = ((Spinner)dialog.findViewById(R.id.forum)).getSelectedItemPosition();
		if (forum < 0)
			return;
		MoveThreadHandler moveThreadHandler = new MoveThreadHandler(this);
		owner.owner.activity.showDialog(1);
		HttpRequestTask request = new HttpRequestTask(moveThreadHandler, ThreadViewActivity.app.cookieStore);
		request.addParam("cmd", "moderation");
		request.addParam("do", "domovethread");
		request.addParam("threadid", String.valueOf(owner.owner.activity.threadId));
		request.addParam("destforumid", String.valueOf(forumIds.get(forum)));
		// The thread title is sent only to vBulletin forums.
		if (ThreadViewActivity.app.isVBulletin()) {
			request.addParam("title", ((EditText)dialog.findViewById(R.id.title)).getText().toString());
		}
		// Spinner position 0 asks for a permanent redirect; any other position sends none.
		if (((Spinner)dialog.findViewById(R.id.leaveredirect)).getSelectedItemPosition() == 0) {
			request.addParam("redirect", "perm");
		} else {
			request.addParam("redirect", "none");
		}
		request.post(ThreadViewActivity.app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
	}
}
