/*
 * Lets the user choose whether a new avatar image comes from the camera or the gallery; when no
 * camera can be opened, the choice is skipped.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.View;

import net.dradebex.android.forumrunner.R;

final class ProfileAttachClickListener implements View.OnClickListener {
    final ProfileActivity profileActivity;

    ProfileAttachClickListener(ProfileActivity parent) {
        this.profileActivity = parent;
    }

    public final void onClick(View view) {
    	// probe whether a camera can be opened
    	boolean hasCam = true;
    	try {
    		// Opening the camera is the probe; it is released at once so the camera stays free,
    		// and any failure counts as no camera.
    		Camera camera = Camera.open();
    		camera.release();
    	} catch (Exception e) {
    		hasCam = false;
    	}
    	// With no camera the gallery opens right away, and no chooser is shown.
    	if (!hasCam) {
    		ProfileActivity.pickAvatarImage(profileActivity);
    		return;
    	}
    	new AlertDialog.Builder(view.getContext())
    	.setTitle(profileActivity.getString(R.string.addattachment))
    	.setItems(new String[] {profileActivity.getString(R.string.fromcamera),profileActivity.getString(R.string.fromgallery)}, 
    			new ProfileImageChoiceListener(this))
    	.show();
    }
}
