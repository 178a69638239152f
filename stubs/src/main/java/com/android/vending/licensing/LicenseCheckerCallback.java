// Stand-in for the Market licensing library the app was built against: the callback told the
// result of a licence check.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	/** The licence is valid. */
	void allow();

	/** The licence is not valid. */
	void dontAllow();

	/** The check could not be made (application error). */
	void c();
}
