/*
 * Runnable that asks the scan listener's activity to refresh its gallery each time it is run.
 */
package net.dradebex.android.forumrunner.activity;

final class GalleryRefreshRunnable implements Runnable {
	private MediaScanListener scanListener;
	
	GalleryRefreshRunnable(MediaScanListener scanListener) {
		this.scanListener = scanListener;
	}

	public final void run() {
		scanListener.activity.refreshGallery();
	}

}
