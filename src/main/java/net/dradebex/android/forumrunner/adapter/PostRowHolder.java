/*
 * Keeps a post row's reply button, avatar and text views together so they can be reused when the
 * row view is recycled.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class PostRowHolder
{
	public Button replyButton;

	public ImageView avatar;

	public TextView authorText;
	public TextView countText;
	public TextView dateText;
	public TextView titleText;
	public TextView subtitleText;
}
