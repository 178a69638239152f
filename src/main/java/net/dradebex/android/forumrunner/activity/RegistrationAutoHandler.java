package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the result of a registration request. The true flag tells the response code it came from
 * the auto path.
 */
final class RegistrationAutoHandler extends Handler {
    private RegistrationActivity activity;

    RegistrationAutoHandler(RegistrationActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Dismissing throws if dialog 1 was never shown. That error is logged so the response is
        // still handled.
        try {
            activity.dismissDialog(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (msg.what) {
            case 2:
                String jsonString = (String) msg.obj;
                RegistrationActivity.processResponse(activity, jsonString, true);
                break;
        }
    }
}
