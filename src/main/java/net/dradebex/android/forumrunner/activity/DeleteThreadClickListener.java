/*
 * On a dialog click, shows dialog 1 and posts a deletethread moderation request for the thread
 * view's threadId, with a FinishHandler receiving the reply.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;

import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

final class DeleteThreadClickListener implements DialogInterface.OnClickListener
{
    final ThreadViewMenuClickListener parent;
    
    DeleteThreadClickListener(ThreadViewMenuClickListener listener)
    {
        this.parent = listener;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        FinishHandler dHandler = new FinishHandler(this);
        this.parent.activity.showDialog(1);
        // The application's cookieStore is handed to the request task along with the handler.
        HttpRequestTask task = new HttpRequestTask(dHandler, ThreadViewActivity.app.cookieStore);
        task.addParam("cmd", "moderation");
        task.addParam("threadid", Integer.toString(this.parent.activity.threadId));
        task.addParam("do", "deletethread");
        task.post(ThreadViewActivity.app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
    }
}
