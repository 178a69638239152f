package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import net.dradebex.android.forumrunner.R;

/**
 * Image loader callback that shows the default forum icon in the given view.
 */
final class ForumIconCallback implements com.google.android.a.a {

    private ForumListAdapter adapter;

    ForumIconCallback(ForumListAdapter listAdapter) {
        adapter = listAdapter;
    }

    @Override
    public void a(ImageView iv) {
        iv.setImageResource(R.drawable.forumicon);
    }

}
