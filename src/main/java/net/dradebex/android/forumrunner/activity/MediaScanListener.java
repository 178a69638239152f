/*
 * Receives media scanner callbacks and posts follow-up work to the gallery activity's handler, so
 * that work runs on the handler's thread rather than the callback's.
 */
package net.dradebex.android.forumrunner.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

final class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

    final GalleryViewActivity activity;

    MediaScanListener(GalleryViewActivity activity) {
        this.activity = activity;
    }

    /* BEGIN MediaScannerConnection.MediaScannerConnectionClient implementation */
    @Override
    public final void onMediaScannerConnected() {
        Log.i("FR", "MediaScannerConnectionClient.onMediaScannerConnected...");
        // Once the scanner is connected, a GalleryRefreshRunnable wrapping this listener is
        // queued.
        this.activity.handler.post(new GalleryRefreshRunnable(this));
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Log.i("FR", "MediaScannerConnectionClient.onScanCompleted: path " + path + ", uri " + uri);
        // Each finished scan queues a GalleryImageRunnable that carries the scanned file path and
        // its content URI.
        this.activity.handler.post(new GalleryImageRunnable(this, path, uri));
    }
    /* END */
}

// kate: encoding utf-8; indent-width: 4; replace-tabs on;
