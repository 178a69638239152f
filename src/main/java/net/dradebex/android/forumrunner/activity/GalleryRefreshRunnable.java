package net.dradebex.android.forumrunner.activity;

final class GalleryRefreshRunnable implements Runnable {
	private MediaScanListener galleryTask;
	
	GalleryRefreshRunnable(MediaScanListener galleryTask) {
		this.galleryTask = galleryTask;
	}

	/**
	 * Asks the listener's activity to refresh its gallery.
	 */
	public final void run() {
		galleryTask.activity.refreshGallery();
	}

}
