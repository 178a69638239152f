// Stand-in for the ad library the app was built against: an ad size in density-independent pixels.
package com.google.ads;

public final class AdSize {
	/** The standard banner. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
