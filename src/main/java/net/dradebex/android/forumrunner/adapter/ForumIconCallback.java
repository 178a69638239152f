/*
 * Image loader callback that swaps in the bundled forum icon when an icon load fails;
 * ForumListAdapter creates a new one for each forum icon bind.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;

import net.dradebex.android.forumrunner.R;

final class ForumIconCallback implements ImageLoader.Callback {

    private ForumListAdapter adapter;

    ForumIconCallback(ForumListAdapter listAdapter) {
        adapter = listAdapter;
    }

    @Override
    public void onImageError(ImageView iv) {
        iv.setImageResource(R.drawable.forumicon);
    }

}
