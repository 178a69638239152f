/*
 * ImageLoader callback for ForumItemAdapter: when an image fails to load, onImageError puts the
 * noavatar drawable into the affected ImageView.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;

import net.dradebex.android.forumrunner.R;

final class SubscribedNoAvatarLoader implements ImageLoader.Callback {
    private ForumItemAdapter owner;

    SubscribedNoAvatarLoader(ForumItemAdapter _owner) {
        owner = _owner;
    }

    @Override
    public final void onImageError(ImageView avatar) {
        avatar.setImageResource(R.drawable.noavatar);
    }

}
