/*
 * Inserts an inline attachment tag for the chosen attachment index into the attachments activity's
 * text and shows a short toast. The tag syntax depends on whether the application uses BBCode.
 */
package net.dradebex.android.forumrunner.activity;

import android.widget.Toast;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.adapter.IntListener;

final class AttachmentInsertedCallback implements IntListener {

	private AttachmentsActivity activity;
	
	AttachmentInsertedCallback(AttachmentsActivity a) {
		activity = a;
	}
	
	@Override
	public final void onIndexChosen(int index) {
		Toast.makeText(AttachmentsActivity.application, AttachmentsActivity.application.getString(R.string.inlineinserted), Toast.LENGTH_SHORT).show();

		// Example: index 3 gives "[attachment=3::]" in BBCode mode and "[ATTACH]3[/ATTACH]"
		// otherwise, with two newlines before and after either tag.
		if (AttachmentsActivity.application.usesBbcode()) {			
			this.activity.insertText("\n\n[attachment=" + Integer.toString(index) + "::]\n\n");
		} else {
			this.activity.insertText("\n\n[ATTACH]" + Integer.toString(index) + "[/ATTACH]\n\n");
		}

	}

}
