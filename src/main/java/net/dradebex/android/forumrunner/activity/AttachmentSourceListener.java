/*
 * Handles the choice in an attachment-source dialog. Button index 1 opens the gallery picker, and
 * every other index launches the camera with its output sent to a fixed file in external storage.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

final class AttachmentSourceListener implements
		DialogInterface.OnClickListener {

	private AttachmentsActivity activity;
	
	AttachmentSourceListener(AttachmentsActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	
		if (which == 1) {
			this.activity.pickImageFromGallery();
		} else {
			
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Every capture targets the same ForumRunnerImage.jpg at the external storage root, so
			// the result handler always reads that one path.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "ForumRunnerImage.jpg")));
			// The request code must match what the activity's result handler checks for.
			this.activity.startActivityForResult(cameraIntent, AttachmentsActivity.CAPTURE_CAMERA);
			
		}

	}

}
