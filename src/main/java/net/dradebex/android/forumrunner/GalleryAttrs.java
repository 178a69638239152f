package net.dradebex.android.forumrunner;

/**
 * Theme attributes read by the gallery's thumbnail adapter; index 0 is the gallery item background.
 */
public final class GalleryAttrs {
	/**
	 * obtainStyledAttributes returns each value at the index its attribute has in this array.
	 */
	public static final int[] galleryItemAttrs = { android.R.attr.galleryItemBackground };
}
