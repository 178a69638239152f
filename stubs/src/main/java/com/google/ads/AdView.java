// Stand-in for the ad library the app was built against: the banner view. It takes the banner's
// room on screen and records the request it is given; it shows no ad and uses no network.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private final String publisherId;
	private AdRequest request;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		this.publisherId = publisherId;
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int)(size.width * density));
		setMinimumHeight((int)(size.height * density));
	}

	/**
	 * Records the request to load an ad.
	 */
	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
