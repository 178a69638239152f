// Stand-in for the file cache library the app was built against: a java.net.ResponseCache that
// keeps each GET response in a file the subclass names (getFile(URI)), and serves it back while the
// subclass does not call it stale (isStale(File, URI, String, Map, Object)).
package com.google.android.filecache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FileResponseCache extends ResponseCache {

	/**
	 * The file that holds the cached response for the URI, or null if it is not cached.
	 */
	protected abstract File getFile(URI uri);

	/**
	 * Whether the cached file may no longer be served. Files do not expire here.
	 */
	protected boolean isStale(File file, URI uri, String requestMethod, Map requestHeaders, Object cookie) {
		return false;
	}

	@Override
	public CacheResponse get(URI uri, String requestMethod, Map<String, List<String>> requestHeaders) throws IOException {
		if (!"GET".equals(requestMethod))
			return null;

		final File file = getFile(uri);
		if (file == null || !file.isFile() || isStale(file, uri, requestMethod, requestHeaders, null))
			return null;

		final FileInputStream in;
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return null;
		}

		return new CacheResponse() {
			@Override
			public Map<String, List<String>> getHeaders() {
				Map<String, List<String>> headers = new HashMap<String, List<String>>();
				headers.put(null, Collections.singletonList("HTTP/1.1 200 OK"));
				headers.put("Content-Length", Collections.singletonList(String.valueOf(file.length())));
				return headers;
			}

			@Override
			public InputStream getBody() {
				return in;
			}
		};
	}

	@Override
	public CacheRequest put(URI uri, URLConnection conn) throws IOException {
		if (!(conn instanceof HttpURLConnection))
			return null;
		HttpURLConnection http = (HttpURLConnection)conn;
		if (!"GET".equals(http.getRequestMethod()) || http.getResponseCode() != HttpURLConnection.HTTP_OK)
			return null;

		final File file = getFile(uri);
		if (file == null)
			return null;
		file.getParentFile().mkdirs();
		final File temp = new File(file.getPath() + ".tmp");
		final OutputStream out = new FileOutputStream(temp);

		return new CacheRequest() {
			@Override
			public OutputStream getBody() {
				return new java.io.FilterOutputStream(out) {
					@Override
					public void write(byte[] buf, int off, int len) throws IOException {
						out.write(buf, off, len);
					}

					@Override
					public void close() throws IOException {
						out.close();
						if (!temp.renameTo(file))
							temp.delete();
					}
				};
			}

			@Override
			public void abort() {
				try {
					out.close();
				} catch (IOException e) {
				}
				temp.delete();
			}
		};
	}
}
