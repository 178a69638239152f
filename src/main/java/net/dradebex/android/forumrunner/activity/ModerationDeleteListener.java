/*
 * Handles the confirm button of a delete dialog in the thread view. It collects the selected post
 * ids, reads the delete options from the dialog and from a separate layout, and sends one
 * moderation request to the forum's request.php. In multi-post mode the selected posts are
 * deleted; otherwise the whole thread is deleted. When spam deletion is enabled and checked, the
 * request becomes a spam delete that also carries the affected user ids and, optionally, ban
 * settings. A ModerationHandler receives the reply and closes dialog 1, which is shown here.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.Iterator;
import java.util.Set;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.network.HttpRequestTask;

final class ModerationDeleteListener implements DialogInterface.OnClickListener {

    /**
     * True deletes the selected posts; false deletes the thread given by the activity's threadId.
     */
    final boolean multiPost;
    /**
     * Layout holding the spam and ban controls, which are looked up here rather than in the
     * dialog.
     */
    private LinearLayout layout;
    final ThreadViewActivity activity;

    ModerationDeleteListener(
            ThreadViewActivity a,
            boolean multiPost,
            LinearLayout layout) {
        activity = a;
        this.multiPost = multiPost;
        this.layout = layout;
    }

    @Override
    public final void onClick(DialogInterface dInterface, int which) {
        final AlertDialog dialog = (AlertDialog) dInterface;
        // The handler is created inside onClick, so it is bound to the thread that runs onClick,
        // which is the dialog's UI thread.
        final Handler handler = new ModerationHandler(this);

        // Joins the selected ids with commas in the collection's iteration order. For example, ids
        // 12, 40 and 7 give "12,40,7", and an empty selection gives "".
        String ids = "";
        int i = 0;
        for (Integer id : this.activity.selectedPostIds) {
            if(i != 0)
                ids += ",";
            ids += id;
            i++;
        }
        // Both selections are cleared before the request is sent, so they are gone whatever the
        // reply turns out to be.
        this.activity.selectedPostIds.clear();
        this.activity.selectedPosts.clear();

        boolean spam = false;
        // Bit 0x80 of the activity flags gates the spam checkbox. Without that bit, spam stays
        // false and the checkbox is never read.
        if((this.activity.flags & 0x80) == 0x80) {
            if(((CheckBox) this.layout.findViewById(R.id.deleteasspam)).isChecked())
                spam = true;
        }

        // Dialog 1 stays up until ModerationHandler dismisses it when the reply arrives.
        this.activity.showDialog(1);
        final HttpRequestTask requestTask =
                new HttpRequestTask(
                        handler,
                        ThreadViewActivity.app.cookieStore);
        requestTask.addParam("cmd", "moderation");
        // Posts are addressed by the id list and a thread by its id. In both cases spam switches
        // the action to dodeletespam.
        if(multiPost) {
            requestTask.addParam("postids", ids);
            requestTask.addParam("do", spam ? "dodeletespam" : "dodeleteposts");
        } else {
            requestTask.addParam("threadid", Integer.toString(this.activity.threadId));
            requestTask.addParam("do", spam ? "dodeletespam" : "dodeletethread");
        }
        // The reason is sent even when it is empty, and keepattachments is always 1.
        requestTask.addParam("deletereason", ((EditText) dialog.findViewById(R.id.reason)).getText().toString());
        requestTask.addParam("keepattachments", "1");

        RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.deletehow);
        // Only the two known radio ids add deletetype. If neither button is checked, the parameter
        // is left out.
        switch(rg.getCheckedRadioButtonId()) {
        case R.id.softdelete:
            requestTask.addParam("deletetype", "1");
            break;
        case R.id.remove:
            requestTask.addParam("deletetype", "2");
            break;
        }

        // For spam deletes, type follows multiPost and deleteother is added only when its box is
        // checked.
        if(spam) {
            requestTask.addParam("type", multiPost ? "post" : "thread");
            if(((CheckBox) this.layout.findViewById(R.id.spamdeleteall)).isChecked())
                requestTask.addParam("deleteother", "1");
            // Joins the activity's userIds with commas. For example, users 3 and 15 give "3,15",
            // and an empty list sends userids as "".
            String uids = "";
            for (int i2 = 0; i2 < this.activity.userIds.size(); i2++) {
                if (i2 != 0)
                    uids += ",";
                uids += this.activity.userIds.get(i2);
            }
            requestTask.addParam("userids", uids);
            // Ban parameters are added only when the activity allows banning and the ban checkbox
            // is checked.
            if(this.activity.canBanUsers) {
                if(((CheckBox) this.layout.findViewById(R.id.banaffectedusers)).isChecked()) {
                    requestTask.addParam("banusers", "1");
                    // The target group, period and reason are added only when the app reports a
                    // vBulletin forum; on other forums only banusers is sent.
                    if(ThreadViewActivity.app.isVBulletin()) {
                        final String groupName = (String) ((Spinner) this.layout.findViewById(R.id.banwheretomove)).getSelectedItem();
                        final Set s = this.activity.userGroups.keySet();
                        // The spinner shows group names, so the group id is found by matching the
                        // selected name against the userGroups values. The first match wins, and
                        // no usergroupid is sent if nothing matches.
                        for (Iterator iter = s.iterator(); iter.hasNext();) {
                            Integer group = (Integer) iter.next();
                            if (this.activity.userGroups.get(group).equals(groupName)) {
                                requestTask.addParam("usergroupid", String.valueOf(group));
                                break;
                            }
                        }
                        String selected = (String) ((Spinner) this.layout.findViewById(R.id.banliftwhen)).getSelectedItem();
                        // The period spinner shows localized labels, so each label is compared
                        // with a string resource and mapped to a unit-and-count code. For example,
                        // the two-weeks label gives "D_14" and the one-year label gives "Y_1". Any
                        // label that matches none of them becomes "PERMANENT".
                        if (selected.equals(this.activity.getString(R.string.oneday)))
                            selected = "D_1";
                        else if (selected.equals(this.activity.getString(R.string.twodays)))
                            selected = "D_2";
                        else if (selected.equals(this.activity.getString(R.string.threedays)))
                            selected = "D_3";
                        else if (selected.equals(this.activity.getString(R.string.fourdays)))
                            selected = "D_4";
                        else if (selected.equals(this.activity.getString(R.string.fivedays)))
                            selected = "D_5";
                        else if (selected.equals(this.activity.getString(R.string.sixdays)))
                            selected = "D_6";
                        else if (selected.equals(this.activity.getString(R.string.sevendays)))
                            selected = "D_7";
                        else if (selected.equals(this.activity.getString(R.string.eightdays)))
                            selected = "D_8";
                        else if (selected.equals(this.activity.getString(R.string.tendays)))
                            selected = "D_10";
                        else if (selected.equals(this.activity.getString(R.string.twoweeks)))
                            selected = "D_14";
                        else if (selected.equals(this.activity.getString(R.string.threeweeks)))
                            selected = "D_21";
                        else if (selected.equals(this.activity.getString(R.string.onemonth)))
                            selected = "M_1";
                        else if (selected.equals(this.activity.getString(R.string.twomonths)))
                            selected = "M_2";
                        else if (selected.equals(this.activity.getString(R.string.threemonths)))
                            selected = "M_3";
                        else if (selected.equals(this.activity.getString(R.string.fourmonths)))
                            selected = "M_4";
                        else if (selected.equals(this.activity.getString(R.string.fivemonths)))
                            selected = "M_5";
                        else if (selected.equals(this.activity.getString(R.string.sixmonths)))
                            selected = "M_6";
                        else if (selected.equals(this.activity.getString(R.string.oneyear)))
                            selected = "Y_1";
                        else if (selected.equals(this.activity.getString(R.string.twoyears)))
                            selected = "Y_2";
                        else
                            selected = "PERMANENT";
                        requestTask.addParam("period", selected);
                        requestTask.addParam("reason", ((EditText) this.layout.findViewById(R.id.banreason)).getText().toString());
                    }
                }
            }

        }

        // The request is posted to forumrunner/request.php under the forum's stored forumURL, and
        // the reply comes back through the handler created above.
        requestTask.post(ThreadViewActivity.app.getForumInfo().get("forumURL") + "/forumrunner/request.php");
    }
}

/* vim: tabstop=4: shiftwidth=4: expandtab: */
// kate: encoding utf-8;
// kate: indent-width 4;
// kate: replace-tabs on;
