/*
 * Opens the forum rules screen and passes the rules text given at construction as the "rules"
 * extra. The screen is started from the clicked view's context, not through the held registration
 * activity.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.view.View;

final class ForumRulesClickListener implements View.OnClickListener {
    private RegistrationActivity activity;
    private String rules;

    ForumRulesClickListener (RegistrationActivity activity, String rules) {
        this.activity = activity;
        this.rules = rules;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(view.getContext(), ForumRulesActivity.class);
        intent.putExtra("rules", rules);
        view.getContext().startActivity(intent);
    }
}
