/*
 * Handles a what-2 reply to a moderation delete by closing dialog 1. After a post delete it then
 * reloads the thread; after a thread delete it finishes the thread activity with a result that
 * carries a "success" extra.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class ModerationHandler extends Handler {

    private ModerationDeleteListener owner;

    ModerationHandler(ModerationDeleteListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
        case 2:
            try {
                // dismissDialog throws if the dialog was never shown, so the exception is caught
                // and printed and handling continues.
                owner.activity.dismissDialog(1);
            } catch (Exception e) { e.printStackTrace(); }
            if(owner.multiPost) {
                ThreadViewActivity.refreshThread(owner.activity);
            } else {
                Intent i = new Intent();
                i.putExtra("success", true);
                // RESULT_CANCELED with the "success" extra tells the caller the thread was deleted.
                owner.activity.setResult(Activity.RESULT_CANCELED, i);
                owner.activity.finish();
            }
            break;
        }

    }
}

// kate: encoding utf-8; indent-width: 4; replace-tabs on;
