/*
 * Turns running byte counts from an upload into percentage messages (what=3) that carry the file
 * name, sent to the task's handler.
 */
package net.dradebex.android.forumrunner.utils.network;

import android.os.Bundle;
import android.os.Message;

class UploadProgressListener implements ProgressListener {
	private HttpRequestTask task;
	private long totalBytes;
	
	UploadProgressListener(final HttpRequestTask task, final long totalBytes) {
		this.task = task;
		this.totalBytes = totalBytes;
	}
	
	@Override
	public final void onProgress(final long transferred) {
		// Clamped because multipart framing makes the total exceed the file size: 512 of 1024
		// bytes gives 50, anything past 1024 gives 100. An empty file gives 0/0, which is NaN, and
		// Math.round turns that into 0.
		long actualTransferred = (transferred > totalBytes) ? totalBytes : transferred;
		long percentage = Math.round(actualTransferred * 1.0 / (totalBytes * 1.0) * 100.0);
		
		Bundle progressData = new Bundle();
		progressData.putLong("percentage", percentage);
		progressData.putString("filename", task.payload);
		
		Message updateMsg = Message.obtain(task.handler, 3, progressData);
		this.task.handler.sendMessage(updateMsg);
	}
}
