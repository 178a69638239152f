/*
 * Shows or hides the spam controls section in a thread moderation dialog as a checkbox toggles.
 * When the section is shown, the delete-all option is adapted to the forum type and the dialog
 * scrolls to its bottom. Ban options, with the affected user count, appear only when the activity
 * allows banning.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.MessageFormat;

import net.dradebex.android.forumrunner.R;

final class SpamControlsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ScrollView scrollView;
    private LinearLayout layout;
    final DialogInterface dialog;
    final ThreadViewActivity activity;
    
    SpamControlsCheckListener(
            ThreadViewActivity activity,
            LinearLayout layout,
            ScrollView scrollView,
            DialogInterface dialog) {
        this.activity = activity;
        this.layout = layout;
        this.scrollView = scrollView;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LinearLayout spamcontrols = (LinearLayout) layout.findViewById(R.id.spamcontrols);

        if (isChecked) {
            spamcontrols.setVisibility(View.VISIBLE);
            // On XenForo the delete-all checkbox is hidden and its label shows the XenForo spam
            // text. Other forums show the checkbox with the label from the layout.
            if (ThreadViewActivity.app.isXenForo()) {
                ((TextView) spamcontrols.findViewById(R.id.spamdeletealltext)).setText(activity.getString(R.string.xenforospam));
                ((CheckBox) spamcontrols.findViewById(R.id.spamdeleteall)).setVisibility(View.GONE);
            } else {
                ((CheckBox) spamcontrols.findViewById(R.id.spamdeleteall)).setVisibility(View.VISIBLE);
            }
            // The scroll is posted to run later on the UI thread, after this change has been laid
            // out, so it can reach the newly visible controls.
            scrollView.post(new ScrollToBottomRunnable(this));

            LinearLayout banoptions = (LinearLayout) spamcontrols.findViewById(R.id.banusers);

            // When banning is allowed, affectedUsers fills the first placeholder of the
            // affectedusers string, via MessageFormat.
            if (activity.canBanUsers) {
                banoptions.setVisibility(View.VISIBLE);
                ((TextView) banoptions.findViewById(R.id.affectedusers)).setText(MessageFormat.format(
                        activity.getString(R.string.affectedusers),
                        activity.affectedUsers
                ));
                CheckBox banusers = ((CheckBox) banoptions.findViewById(R.id.banaffectedusers));
                banusers.setVisibility(View.VISIBLE);
                // A new ban listener is attached on each check and replaces the one set before.
                banusers.setOnCheckedChangeListener(new BanOptionsCheckedListener(this, banoptions));
            } else {
                banoptions.setVisibility(View.GONE);
            }
        } else {
            // Unchecking hides the whole section, including the ban options, but leaves their
            // check states unchanged.
            spamcontrols.setVisibility(View.GONE);
        }
    }
}
