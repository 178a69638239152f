package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Fetches private messages again when it gets message code 2.
 */
final class PMRefreshHandler extends Handler {
    private PMActivity activity;

    PMRefreshHandler(PMActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.fetchPms();
                break;
        }
    }
}
