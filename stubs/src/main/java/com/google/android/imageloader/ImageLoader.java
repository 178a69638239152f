// Stand-in for the image loading library the app was built against: the image loader. It loads an
// image URL on a background thread (java.net.HttpURLConnection, so the default ResponseCache, the
// app's ForumImageCache, serves and stores it), decodes it, and sets it into the view on the main
// thread, or calls the error callback. Decoded images are kept in a small in-memory map.
// BindResult is the result of binding a URL to a view; Callback is called when an image cannot be
// loaded, and puts a placeholder into the view.
package com.google.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImageLoader {
	public enum BindResult {
		OK,
		LOADING,
		ERROR
	}

	public interface Callback {
		void onImageError(ImageView view);
	}

	private static final int MAX_BITMAPS = 32;

	private static ImageLoader instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	// Touched on the main thread only: binds come from the UI and results are posted to it.
	private final Map<String, Bitmap> bitmaps = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > MAX_BITMAPS;
		}
	};
	private final HashSet<String> errors = new HashSet<String>();
	private final WeakHashMap<ImageView, String> bound = new WeakHashMap<ImageView, String>();

	private ImageLoader() {
	}

	public static synchronized ImageLoader get(Context context) {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public BindResult bind(final ImageView view, final String url, final Callback callback, final String cookieHeader) {
		this.bound.put(view, url);

		if (url == null)
			return fail(view, callback);

		Bitmap bitmap = this.bitmaps.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return BindResult.OK;
		}

		if (this.errors.contains(url))
			return fail(view, callback);

		final URL target;
		try {
			target = new URL(url);
		} catch (MalformedURLException e) {
			this.errors.add(url);
			return fail(view, callback);
		}

		view.setImageDrawable(null);

		Thread thread = new Thread(new Runnable() {
			public void run() {
				final Bitmap result = load(target, cookieHeader);
				handler.post(new Runnable() {
					public void run() {
						deliver(view, url, result, callback);
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();

		return BindResult.LOADING;
	}

	/**
	 * Forgets the images held in memory and the URLs that failed before.
	 */
	public void clearCache() {
		this.bitmaps.clear();
		this.errors.clear();
	}

	private static BindResult fail(ImageView view, Callback callback) {
		if (callback != null)
			callback.onImageError(view);
		return BindResult.ERROR;
	}

	private static Bitmap load(URL url, String cookieHeader) {
		try {
			URLConnection conn = url.openConnection();
			if (cookieHeader != null)
				conn.setRequestProperty("Cookie", cookieHeader);
			if (conn instanceof HttpURLConnection && ((HttpURLConnection)conn).getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;

			// Read to the end, so the response cache keeps a whole copy.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				in.close();
			}

			byte[] data = out.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private void deliver(ImageView view, String url, Bitmap bitmap, Callback callback) {
		if (bitmap != null)
			this.bitmaps.put(url, bitmap);
		else
			this.errors.add(url);

		// The view may have been recycled for another URL meanwhile.
		if (!url.equals(this.bound.get(view)))
			return;

		if (bitmap != null)
			view.setImageBitmap(bitmap);
		else if (callback != null)
			callback.onImageError(view);
	}
}
