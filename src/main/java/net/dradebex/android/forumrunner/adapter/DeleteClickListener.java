/*
 * Asks the forum server to delete an uploaded attachment when its delete button is clicked, taking
 * the attachment id from the button's tag.
 */
package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

final class DeleteClickListener implements View.OnClickListener
{
	final AttachmentAdapter adapter;

	DeleteClickListener(AttachmentAdapter bal)
	{
		adapter = bal;
	}

	public final void onClick(View view)
	{
		// The task carries an AttachmentRemovalHandler and the application's shared cookie store.
		final HttpRequestTask task = new HttpRequestTask(new AttachmentRemovalHandler(this), AttachmentAdapter.app.cookieStore);

		task.addParam("cmd", "delete_attachment");
		task.addParam("attachmentid", String.valueOf((Integer)view.getTag()));

		// A zero id means the parameter is left out of the request entirely.
		if (adapter.forumId > 0)
		{
			task.addParam("forumid", String.valueOf(adapter.forumId));
		}
		if (adapter.threadId > 0)
		{
			task.addParam("threadid", String.valueOf(adapter.threadId));
		}
		if (adapter.postStartTime > 0)
		{
			task.addParam("poststarttime", String.valueOf(adapter.postStartTime));
		}

		// The request is aimed at forumrunner/request.php under the forum's stored forumURL.
		task.configure(5, AttachmentAdapter.app.getForumInfo().get("forumURL") + "/forumrunner/request.php", null, null);
	}
}
