/*
 * Runs the moderation action chosen from a thread view menu. The chosen row indexes the actions
 * list, whose entries are numeric action codes. Each code leads to one of three things: a
 * confirmation dialog, a POST to the forum's request.php with a handler that receives the reply,
 * or a direct call to the activity's delete routine. Which path runs depends on the forum software
 * reported by the application and on bit 0x80 of the activity's flags. Dialog 1 is shown before
 * each request is posted.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.text.MessageFormat;
import java.util.ArrayList;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

final class ThreadViewMenuClickListener implements DialogInterface.OnClickListener {
    final ThreadViewActivity activity;
    
    ThreadViewMenuClickListener(
            ThreadViewActivity activity,
            ArrayList actions) {
        this.activity = activity;
        this.actions = actions;
    }

    /**
     * The list maps each menu position to its action code. Entries must be Numbers, and a position
     * past the end of the list throws.
     */
    private ArrayList actions;

    @Override
    public final void onClick(DialogInterface d, int which) {
        int action = ((Number) actions.get(which)).intValue();

        switch (action) {
            // On phpBB and MyBB the delete is confirmed in a new dialog. On vBulletin, XenForo and
            // IPB it goes straight to the request or delete path, and other forum types do
            // nothing.
            case 8: { // delete thread
                if (ThreadViewActivity.app.isPhpBB() || ThreadViewActivity.app.isMyBB()) {
                    // The builder takes its context from the menu dialog, so d must be an
                    // AlertDialog here.
                    AlertDialog.Builder builder = new AlertDialog.Builder(((AlertDialog) d).getContext());
                    builder.setMessage(R.string.deletethreadconfirm);
                    builder.setTitle(R.string.deletethread);
                    builder
                            .setPositiveButton(activity.getString(R.string.yes), new DeleteThreadClickListener(this));
                    builder.setNegativeButton(activity.getString(R.string.no), new ThreadViewDismissClickListener(this));
                    builder.show();
                } else if (ThreadViewActivity.app.isVBulletin()
                        || ThreadViewActivity.app.isXenForo()
                        || ThreadViewActivity.app.isIPB()) {
                    // flag 0x80 set: fetch spam data before deleting
                    if ((activity.flags & 0x80) == 128) {
                        DeleteThreadResultHandler handler = new DeleteThreadResultHandler(this, d);
                        activity.showDialog(1);
                        HttpRequestTask task = new HttpRequestTask(handler, ThreadViewActivity.app.cookieStore);
                        task.addParam("cmd", "get_spam_data");
                        task.addParam("threadid", String.valueOf(activity.threadId));
                        task.post(ThreadViewActivity.app.getForumInfo().get("forumURL")
                                + "/forumrunner/request.php");
                    } else {
                        // This thread-delete path passes false, and the post-delete path below
                        // passes true. Both pass null as the last argument.
                        ThreadViewActivity.performDelete(activity, false, d,
                                null);
                    }
                }
                break;
            }
            // Move always starts a getforums moderation request, whatever the forum type. The
            // reply goes to MoveThreadDialogHandler together with the menu dialog.
            case 64: { // move thread
                MoveThreadDialogHandler handler = new MoveThreadDialogHandler(this, d);
                activity.showDialog(1);
                HttpRequestTask task = new HttpRequestTask(handler, ThreadViewActivity.app.cookieStore);
                task.addParam("cmd", "moderation");
                task.addParam("threadid", String.valueOf(activity.threadId));
                task.addParam("do", "getforums");
                task.post(ThreadViewActivity.app.getForumInfo().get("forumURL")
                        + "/forumrunner/request.php");
                break;
            }
            // The spam-data check comes before the forum type here, unlike thread delete, so phpBB
            // and MyBB also fetch spam data when the flag is set.
            case 1: { // delete posts
                // flag 0x80 set: fetch spam data before deleting
                if ((activity.flags & 0x80) == 128) {
                    DeletePostsResultHandler handler = new DeletePostsResultHandler(this, d);
                    activity.showDialog(1);
                    HttpRequestTask task = new HttpRequestTask(handler, ThreadViewActivity.app.cookieStore);
                    task.addParam("cmd", "get_spam_data");
                    // Selected ids are joined with commas, and the first one gets no leading
                    // comma. For example, 5, 9, 12 gives "5,9,12", and an empty selection sends
                    // "".
                    String postids = "";
                    int i = 0;
                    for (Integer x : activity.selectedPostIds) {
                        if (i++ != 0) {
                            postids += ",";
                        }

                        postids += x;
                    }

                    task.addParam("postids", postids);
                    task.post(ThreadViewActivity.app.getForumInfo().get("forumURL")
                            + "/forumrunner/request.php");
                } else {
                    // Without the flag, phpBB and MyBB confirm with the number of selected posts,
                    // and every other forum type deletes at once.
                    if (ThreadViewActivity.app.isPhpBB()
                            || ThreadViewActivity.app.isMyBB()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(((AlertDialog) d).getContext());
                        builder.setMessage(MessageFormat.format(ThreadViewActivity.app.getResources().getString(
                                R.string.deletepostsconfirm), activity.selectedPostIds.size()));
                        builder.setTitle(R.string.deleteposts);
                        builder.setPositiveButton(activity.getString(R.string.yes),
                                new DeletePostsClickListener(this));
                        builder.setNegativeButton(activity.getString(R.string.no), new CancelClickListener(this));
                        builder.show();
                    } else
                        ThreadViewActivity.performDelete(activity, true, d,
                                null);
                }
                break;
            }
            // These five codes share one moderation request. Only the "do" value, and for undelete
            // the post ids, vary by code and forum type.
            case 256: // undelete posts
            case 32: // lock
            case 16: // unlock
            case 2: // stick
            case 4: { // unstick
                activity.showDialog(1);
                ThreadStateChangeHandler handler = new ThreadStateChangeHandler(this);
                HttpRequestTask task = new HttpRequestTask(handler, ThreadViewActivity.app.cookieStore);
                task.addParam("cmd", "moderation");
                task.addParam("threadid", Integer.toString(activity.threadId));
                // vBulletin sends one command for both lock and unlock ("openclosethread") and one
                // for both stick and unstick ("stick").
                if (ThreadViewActivity.app.isVBulletin()) {
                    switch (action) {
                        case 32:
                        case 16:
                            task.addParam("do", "openclosethread");
                            break;
                        case 2:
                        case 4:
                            task.addParam("do", "stick");
                            break;
                        case 256: {
                            String ids = "";
                            int i = 0;
                            for (Integer x : activity.selectedPostIds) {
                                if (i++ != 0) {
                                    ids += ",";
                                }
                                ids += x;
                            }
                            task.addParam("do", "undeleteposts");
                            task.addParam("postids", ids);
                            // The selection is cleared as soon as the ids are added, before the
                            // request is even posted.
                            activity.selectedPostIds.clear();
                            activity.selectedPosts.clear();
                            break;
                        }
                    }
                } else if (ThreadViewActivity.app.isPhpBB()
                        || ThreadViewActivity.app.isXenForo()
                        || ThreadViewActivity.app.isMyBB()
                        || ThreadViewActivity.app.isIPB()) {
                    switch (action) {
                        case 32:
                            task.addParam("do", "lock");
                            break;
                        case 16:
                            task.addParam("do", "unlock");
                            break;
                        case 2:
                            task.addParam("do", "stick");
                            break;
                        case 4:
                            task.addParam("do", "unstick");
                            break;
                        case 256: {
                            // On phpBB and MyBB, undelete adds neither a "do" nor a "postids"
                            // parameter and keeps the selection.
                            if (!ThreadViewActivity.app.isXenForo()
                                    && !ThreadViewActivity.app.isIPB()) {
                                break;
                            }
                            String ids = "";
                            int i = 0;
                            for (Integer x : activity.selectedPostIds) {
                                if (i++ != 0) {
                                    ids += ",";
                                }
                                ids += x;
                            }
                            task.addParam("do", "undeleteposts");
                            task.addParam("postids", ids);
                            activity.selectedPostIds.clear();
                            activity.selectedPosts.clear();
                            break;
                        }
                    }
                }

                // Posted for every code in this group. Where no branch added parameters, only cmd
                // and threadid are sent.
                task.post(ThreadViewActivity.app.getForumInfo().get("forumURL")
                        + "/forumrunner/request.php");
                break;
            }
        }
    }
}
