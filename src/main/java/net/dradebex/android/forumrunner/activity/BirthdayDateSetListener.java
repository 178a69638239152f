/*
 * Takes the date chosen in the registration birthday picker and stores it on the activity as year,
 * 1-based month and day. It then writes the date into the birthday field as zero-padded
 * month/day/year text.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import net.dradebex.android.forumrunner.R;

final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    private RegistrationActivity activity;
    
    BirthdayDateSetListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.birthdayYear = year;
        // The picker's month is 0-based. January arrives as 0 and is stored as 1, so 3 March shows
        // as "03/03/…".
        activity.birthdayMonth = monthOfYear+1;
        activity.birthdayDay = dayOfMonth;

        ((EditText) activity.findViewById(R.id.birthday)).setText(String.format("%02d/%02d/%d",
                activity.birthdayMonth,
                activity.birthdayDay,
                activity.birthdayYear));
    }
}
