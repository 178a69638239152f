/*
 * Passes the attachment id stored in an inline button's tag to the adapter's IntListener callback
 * when that button is clicked.
 */
package net.dradebex.android.forumrunner.adapter;

import android.view.View;

final class InlineButtonClickListener implements View.OnClickListener
{
	private AttachmentAdapter adapter;

	InlineButtonClickListener(AttachmentAdapter adapter)
	{
		this.adapter = adapter;
	}

	public final void onClick(View view)
	{
		adapter.callback.onIndexChosen((Integer)view.getTag());
	}
}
