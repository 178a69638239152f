/*
 * Switches the login form of NotificationSettingsActivity between plain login and account creation
 * whenever the compound button's checked state changes.
 */
package net.dradebex.android.forumrunner.activity;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import net.dradebex.android.forumrunner.R;

final class CreateAccountToggleListener 
    implements CompoundButton.OnCheckedChangeListener
{
    private NotificationSettingsActivity activity;
    
    CreateAccountToggleListener(NotificationSettingsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // Checked shows the email field, labels the button as create account and gives the
        // password field a Next action, as email is now shown; unchecked hides email with GONE so
        // it takes no space, restores the login label and sets Done.
        if(isChecked)
        {
            ((TextView)this.activity.findViewById(R.id.email)).setVisibility(View.VISIBLE);
            ((Button)this.activity.findViewById(R.id.login)).setText(this.activity.getString(R.string.createaccount));
            ((EditText)this.activity.findViewById(R.id.password)).setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        else
        {
            ((TextView)this.activity.findViewById(R.id.email)).setVisibility(View.GONE);
            ((Button)this.activity.findViewById(R.id.login)).setText(this.activity.getString(R.string.login));
            ((EditText)this.activity.findViewById(R.id.password)).setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }
}
