// Stand-in for the ad library the app was built against: an ad request.
package com.google.ads;

public final class AdRequest {
	public AdRequest() {
	}
}
