package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import net.dradebex.android.forumrunner.R;

/**
 * Fallback for the avatar loader that shows the bundled no-avatar image in the given view.
 */
final class SubscribedNoAvatarLoader implements com.google.android.a.a {
    private ForumItemAdapter owner;

    SubscribedNoAvatarLoader(ForumItemAdapter _owner) {
        owner = _owner;
    }

    @Override
    public final void a(ImageView avatar) {
        avatar.setImageResource(R.drawable.noavatar);
    }

}
