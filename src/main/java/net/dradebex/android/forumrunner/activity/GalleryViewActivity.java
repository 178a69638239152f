package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.imageloader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

/**
 * Shows a post's images full size, with the post's thumbnails in a strip below. "Save" writes the
 * shown image to external storage and has the media scanner add it to the device's gallery.
 */
public class GalleryViewActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	static volatile ForumRunnerApplication app;
	ImageLoader imageLoader;
	Handler handler;
	private ImageView image;
	private MediaScannerConnection scanner;
	private String savedPath;
	private int shownPosition;

	/**
	 * Loads the full image at url into the large view, with the cookie header the thumbnails use.
	 */
	private void showImage(String url) {
		// If the URL does not parse, the header stays null and the image loads without cookies.
		String cookieHeader = null;
		try {
			cookieHeader = app.cookieStore.buildCookieHeader(new URI(url));
		} catch (Exception e) { e.printStackTrace(); }
		imageLoader.bind(image, url, null, cookieHeader);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(savedInstanceState);

		app = (ForumRunnerApplication) getApplicationContext();
		imageLoader = ImageLoader.get(this);
		handler = new Handler();

		setContentView(R.layout.galleryview);
		image = (ImageView) findViewById(R.id.galleryimage);

		String selectedImage = getIntent().getStringExtra("selectedImage");
		ArrayList images = (ArrayList) getIntent().getSerializableExtra("frImages");

		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new GalleryAdapter(this, this, images));
		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
		// This is the strip's starting position, so that the first selection callback does not
		// load the image twice.
		shownPosition = gallery.getSelectedItemPosition();

		// The tapped image may have no thumbnail mapping; it is then shown on its own.
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				if (((HashMap) images.get(i)).get("img").equals(selectedImage)) {
					gallery.setSelection(i);
					shownPosition = i;
					break;
				}
			}
		}
		showImage(selectedImage);
	}

	/**
	 * This runs both for a tap and, through onItemSelected, for a change of selection.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		showImage((String) ((HashMap) parent.getItemAtPosition(position)).get("img"));
	}

	/**
	 * Next and previous (a fling or the arrow keys on the strip) show the newly selected image.
	 */
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The guard skips the callback that setSelection and the first layout fire for the image
		// already shown.
		if (position == shownPosition) return;
		shownPosition = position;
		onItemClick(parent, view, position, id);
	}

	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gallery, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save:
			// Only an image that has finished loading can be saved.
			Drawable d = image.getDrawable();
			if (!(d instanceof BitmapDrawable)) return true;
			try {
				// The file name carries the save time in milliseconds, so each save gets a new
				// file.
				File file = new File(Environment.getExternalStorageDirectory(), "ForumRunner_" + System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				((BitmapDrawable) d).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// The path is kept because the scan only starts later, in the connection callback.
				savedPath = file.getAbsolutePath();
				scanner = new MediaScannerConnection(this, new MediaScanListener(this));
				scanner.connect();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.imagenotsaved), Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return false;
	}

	/**
	 * The scanner is connected: scan the saved file.
	 */
	final void refreshGallery() {
		scanner.scanFile(savedPath, "image/jpeg");
	}

	/**
	 * The saved file is in the media store: tell the user and open it there.
	 */
	final void showScannedImage(String path, Uri uri) {
		// Disconnecting here ends the connection that was opened for this single save.
		scanner.disconnect();
		Toast.makeText(this, getString(R.string.imagesaved) + " " + path, Toast.LENGTH_SHORT).show();
		// A null uri means the scan did not add the file, so there is nothing to open.
		if (uri != null)
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
