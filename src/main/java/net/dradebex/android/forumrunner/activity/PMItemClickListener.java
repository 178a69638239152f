/*
 * Opens the detail screen for a tapped private message. It passes the message's id, the summary's
 * url field as "pmTitle", whether the sent tab is showing and the current folder id.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.dradebex.android.forumrunner.model.ThreadSummary;

final class PMItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    private PMActivity activity;

    PMItemClickListener(PMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The activity that starts the detail screen is taken from the list's context, not from
        // the held field.
        PMActivity ctx = (PMActivity) ((ListView) parent).getContext();
        // Tab and pager rows are not messages
        if (!(activity.adapter.getItem(position) instanceof ThreadSummary)) {
            // Rows that are not ThreadSummary objects are ignored, so only message rows open the
            // detail screen.
            return;
        }
        ThreadSummary ts = (ThreadSummary) activity.adapter.getItem(position);
        Intent intent = new Intent(ctx, PMDetailActivity.class);
        intent.putExtra("pmID", ts.id);
        intent.putExtra("pmTitle", ts.url);
        // Tab 1 is the sent folder, as set by the folder listener.
        intent.putExtra("isSentFolder", activity.whichTab == 1);
        intent.putExtra("folderID", activity.getFolderId());
        ctx.startActivity(intent);
    }
}
