// Stand-in for the Market licensing library the app was built against: the licence checker. No
// licensing service or key exists here, so every check is refused.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context) {
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		this.handler.post(new Runnable() {
			public void run() {
				callback.dontAllow();
			}
		});
	}
}
