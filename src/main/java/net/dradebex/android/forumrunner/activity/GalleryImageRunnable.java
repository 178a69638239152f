/*
 * Runnable that carries one scanned image's path and uri, fixed at construction, to the scan
 * listener's activity through showScannedImage when run.
 */
package net.dradebex.android.forumrunner.activity;

import android.net.Uri;

final class GalleryImageRunnable implements Runnable {

	private MediaScanListener scanListener;
	private String imagePath;
	private Uri imageUri;
	
	GalleryImageRunnable(MediaScanListener scanListener, String imagePath, Uri imageUri) {
		this.scanListener = scanListener;
		this.imagePath = imagePath;
		this.imageUri = imageUri;
	}

	public final void run() {
		scanListener.activity.showScannedImage(imagePath, imageUri);
	}

}
