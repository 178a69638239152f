/*
 * Forwards a click on the add-attachment button to the AttachmentsActivity owning the view, which
 * shows the attachment options; the view's context must be that activity.
 */
package net.dradebex.android.forumrunner.adapter;

import android.view.View;

import net.dradebex.android.forumrunner.activity.AttachmentsActivity;

final class AddAttachmentClickListener implements View.OnClickListener
{
	private AttachmentAdapter adapter;

	AddAttachmentClickListener(AttachmentAdapter adapter)
	{
		this.adapter = adapter;
	}

	public final void onClick(View view)
	{
		((AttachmentsActivity)view.getContext()).showAttachmentOptions();
	}
}
