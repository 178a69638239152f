// Stand-in for the push messaging (C2DM) library the app was built against: registration. With no
// push service to ask, it makes a registration id itself and hands it to the app's own receiver
// through the REGISTRATION broadcast the service would send.
package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class C2DMessaging {
	private C2DMessaging() {
	}

	public static void register(Context ctx, String senderId) {
		String pkg = ctx.getPackageName();
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setPackage(pkg);
		intent.addCategory(pkg);
		intent.putExtra("registration_id", senderId + ":" + pkg + ":" + UUID.randomUUID());
		ctx.sendBroadcast(intent);
	}
}
