package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.dradebex.android.forumrunner.model.EmptyMarker;

/**
 * Opens the poll screen when the poll row, marked by EmptyMarker, is tapped.
 */
final class PollItemClickListener implements AdapterView.OnItemClickListener {

    private ThreadViewActivity activity;

    PollItemClickListener(ThreadViewActivity activity) {
        this.activity = activity;
    }

    /* BEGIN interface AdapterView.OnItemClickListener implementation */
    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        ListView l = (ListView) parent;
        ThreadViewActivity a = (ThreadViewActivity) l.getContext();
        // The list's adapter counts header rows too, so the position reads it as it is.
        final Object item = l.getAdapter().getItem(position);
        if (item instanceof EmptyMarker) {
            Intent i = new Intent(a, PollActivity.class);
            // The thread id comes from the listener's own activity, not from the list context.
            i.putExtra("threadID", this.activity.threadId);
            a.startActivity(i);
        }
    }
    /* END interface AdapterView.OnItemClickListener implementation */
}

/* kate: indent-width 4; replace-tabs on; encoding utf-8; */
