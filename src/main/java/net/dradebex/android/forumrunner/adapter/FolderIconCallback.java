/*
 * ImageLoader callback that shows the bundled folder image in the ImageView when loading a
 * category icon fails.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;

import net.dradebex.android.forumrunner.R;

final class FolderIconCallback implements ImageLoader.Callback {
	private CategoryAdapter adapter;
	
	FolderIconCallback(CategoryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageError(ImageView imageView) {
		imageView.setImageResource(R.drawable.folder);
	}
}
