/*
 * Handles the choice in the profile image picker. Item 1 picks an existing image through the
 * profile activity. Any other item launches the camera with request code 2 and tells it to write
 * the photo to a fixed file.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

final class ProfileImageChoiceListener implements DialogInterface.OnClickListener {
    private ProfileAttachClickListener profileListener;

    ProfileImageChoiceListener(ProfileAttachClickListener profileListener) {
        this.profileListener = profileListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            ProfileActivity.pickAvatarImage(profileListener.profileActivity);
        } else {
            ProfileActivity activity = profileListener.profileActivity;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera output path is always ForumRunnerImage.jpg in the external storage root,
            // so each capture overwrites the previous one.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "ForumRunnerImage.jpg")));
            activity.startActivityForResult(intent, 2);
        }
    }
}
