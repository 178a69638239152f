package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;

import com.google.android.a.a;

import net.dradebex.android.forumrunner.R;

/**
 * Callback that puts the default folder image into the ImageView it receives.
 */
final class FolderIconCallback implements a {
	private CategoryAdapter adapter;
	
	FolderIconCallback(CategoryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void a(ImageView imageView) {
		imageView.setImageResource(R.drawable.folder);
	}
}
