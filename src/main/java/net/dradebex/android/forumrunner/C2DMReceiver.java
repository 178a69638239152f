/*
 * Handles the two push broadcasts this receiver gets. A registration reply stores its id in the
 * application's pushToken. A received message becomes a notification that opens ForumActivity for
 * the forum named in the "forumid" extra.
 */
package net.dradebex.android.forumrunner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import net.dradebex.android.forumrunner.activity.ForumActivity;

/**
 * Push messaging: keeps the registration id the push service hands out, and shows each pushed
 * message as a notification that opens its forum.
 */
public class C2DMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ForumRunnerApplication app = (ForumRunnerApplication) context.getApplicationContext();

		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			// Only a reply that carries an id replaces the stored token, so a reply without one
			// keeps the earlier token.
			if (intent.getStringExtra("registration_id") != null)
				app.pushToken = intent.getStringExtra("registration_id");
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			String message = intent.getStringExtra("message");
			int forumID = 0;
			try {
				// parseInt throws NumberFormatException for a missing or non-numeric extra, so
				// forumID then stays 0.
				forumID = Integer.parseInt(intent.getStringExtra("forumid"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			Intent open = new Intent(app, ForumActivity.class);
			open.putExtra("fromNotification", true);
			open.putExtra("forumID", forumID);
			open.putExtra("forumName", (String) app.accountStore.getForum(forumID).get("forumName"));
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The forum id is the request code, so FLAG_UPDATE_CURRENT refreshes the extras of the
			// same forum's pending intent and keeps each forum's intent apart from the others.
			PendingIntent pending = PendingIntent.getActivity(app, forumID, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From Android O a notification needs a channel, and creating "push" again on
				// later messages changes nothing.
				nm.createNotificationChannel(new NotificationChannel("push", app.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(app, "push");
			} else {
				builder = new Notification.Builder(app);
			}
			builder.setSmallIcon(R.drawable.icon)
					.setContentTitle(app.getString(R.string.app_name))
					.setContentText(message)
					.setContentIntent(pending)
					.setAutoCancel(true);
			// Using the forum id as the notification id means a new message from a forum replaces
			// that forum's earlier notification.
			nm.notify(forumID, builder.getNotification());
		}
	}
}
