/*
 * Handler that receives a finished private-message request and passes the reply text to the
 * activity's response parser.
 */
package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class PMMessageHandler extends Handler {
    private PMActivity activity;

    PMMessageHandler(PMActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String jsonString;
        // Only message code 2 is handled, and its obj must be a String. Any other code is dropped
        // silently.
        switch (msg.what) {
            case 2:
                jsonString = (String) msg.obj;
                activity.handlePmResponse(jsonString);
                break;
        }
    }
}
