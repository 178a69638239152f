/*
 * ImageLoader callback for ForumListAdapter that shows the noavatar drawable in an ImageView when
 * its image fails to load.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;

import net.dradebex.android.forumrunner.R;

final class ForumNoAvatarLoader implements ImageLoader.Callback {
    private ForumListAdapter owner;

    ForumNoAvatarLoader(ForumListAdapter _owner) {
        owner = _owner;
    }

    @Override
    public final void onImageError(ImageView avatar) {
        avatar.setImageResource(R.drawable.noavatar);
    }

}
