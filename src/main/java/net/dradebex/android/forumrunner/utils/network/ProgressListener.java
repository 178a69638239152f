package net.dradebex.android.forumrunner.utils.network;

/**
 * Callback that receives the running total of bytes written, not the size of each write.
 */
public interface ProgressListener {
	void onProgress(long transferred);
}
