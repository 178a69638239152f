/*
 * Output stream filter that passes each write through and then gives the listener the total number
 * of bytes written so far.
 */
package net.dradebex.android.forumrunner.utils.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ProgressOutputStream extends FilterOutputStream {
	
	private final ProgressListener listener;
	private long bytesWritten;
	
	public ProgressOutputStream(final OutputStream stream, final ProgressListener listener) {
	    super(stream);
	    this.listener = listener;
	    bytesWritten = 0;
	}

	/**
	 * Counts one byte per call; bytes written through the array overload don't pass through here.
	 */
	@Override
	public final void write(final int oneByte) throws IOException {
	    out.write(oneByte);
	    bytesWritten++;
	    listener.onProgress(bytesWritten);
	}

	/**
	 * Overridden so a chunk is written and counted once; FilterOutputStream's own version would
	 * write it byte by byte through write(int).
	 */
	@Override
	public final void write(final byte[] buffer, final int offset, final int length)
			throws IOException {
	    out.write(buffer, offset, length);
	    bytesWritten += length;
	    listener.onProgress(bytesWritten);
	}
}
