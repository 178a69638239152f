/*
 * Multipart request body that reports upload progress: writeTo wraps the target stream in a
 * ProgressOutputStream, so every byte the parent writes, framing included, reaches the listener as
 * a running total.
 */
package net.dradebex.android.forumrunner.utils.network;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public final class ProgressMultipartEntity extends MultipartEntity {
	
	private final ProgressListener listener;
	
	public ProgressMultipartEntity(final ProgressListener listener) {
	    super();
	    this.listener = listener;
	}

	@Override
	public final void writeTo(final OutputStream outstream) throws IOException {
	    super.writeTo(new ProgressOutputStream(outstream, listener));
	}
}
