package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Closes the owning activity once a request reports what == 2, returning success to the caller.
 */
final class FinishHandler extends Handler {

    private DeleteThreadClickListener holder;

    FinishHandler(DeleteThreadClickListener holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
        case 2:
            try {
                // The dialog may already be gone, and the resulting exception must not stop the
                // finish below.
                this.holder.parent.activity.dismissDialog(1);
            } catch (Exception e) { e.printStackTrace(); }
            Intent i = new Intent();
            i.putExtra("success", true);
            // The result code is RESULT_CANCELED; the caller reads the "success" extra, not the code.
            this.holder.parent.activity.setResult(Activity.RESULT_CANCELED, i);
            this.holder.parent.activity.finish();
            break;
        }

    }
}

// kate: encoding utf-8; indent-width: 4; replace-tabs on;
