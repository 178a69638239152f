/*
 * On a dialog click, shows dialog 1 and posts a deleteposts moderation request for the thread
 * view's selected posts, with a DismissHandler receiving the reply.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

import java.util.Iterator;

import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

final class DeletePostsClickListener implements DialogInterface.OnClickListener 
{
    final ThreadViewMenuClickListener parent;

    DeletePostsClickListener(ThreadViewMenuClickListener listener)
    {
        super();
        this.parent = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        DismissHandler dHandler = new DismissHandler(this);
        this.parent.activity.showDialog(1);
        String postIDs = "";
        HttpRequestTask task = new HttpRequestTask(dHandler, ThreadViewActivity.app.cookieStore);
        task.addParam("cmd", "moderation");
        task.addParam("do", "deleteposts");
        task.addParam("threadid",String.valueOf(this.parent.activity.threadId));
        int i = 0;
        // Ids are joined with commas; the counter i adds a comma before every id but the first, so
        // ids 12, 15 and 20 give "12,15,20" and an empty selection gives "".
        Iterator it = parent.activity.selectedPostIds.iterator();
        // comma-separated list of the selected post ids
        while (it.hasNext()) 
        {
            int postId = ((Integer)it.next()).intValue();
            if (i != 0)
                postIDs += ",";
            i++;
            postIDs += postId;
        }
        task.addParam("postids",postIDs);
        // The target URL is the forum's stored forumURL with /forumrunner/request.php appended.
        task.post(ThreadViewActivity.app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
    }
}
