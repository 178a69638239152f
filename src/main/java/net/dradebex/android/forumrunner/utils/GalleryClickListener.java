/*
 * Opens GalleryViewActivity when a post image is tapped, passing the tapped image's tag and the
 * renderer's thumbMappings.
 */
package net.dradebex.android.forumrunner.utils;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import net.dradebex.android.forumrunner.activity.GalleryViewActivity;

final class GalleryClickListener
implements View.OnClickListener
{
	private HtmlPostRenderer holder;
	GalleryClickListener(HtmlPostRenderer holder)
	{
		this.holder = holder;
	}
	/**
	 * The view must be an ImageView whose tag is a String, or the casts throw.
	 */
	public final void onClick(View view)
	{
		ImageView imageview = (ImageView)view;
		Intent intent = new Intent(imageview.getContext(), GalleryViewActivity.class);
		intent.putExtra("selectedImage", (String)imageview.getTag() );
		intent.putExtra("frImages", this.holder.thumbMappings);
		imageview.getContext().startActivity(intent);
	}
}
