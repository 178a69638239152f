/*
 * Groups references to a row's action button, icons, text views and tab host so they can be kept
 * on a reused row view and read back without looking each one up by id again.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public final class MultiViewHolder
{
	public Button actionButton;

	public ImageView avatarIcon;
	public ImageView badgeIcon;
	public ImageView nextPageIcon;
	public ImageView lastPageIcon;
	public ImageView firstPageIcon;
	public ImageView prevPageIcon;

	public TextView titleText;
	public TextView subtitleText;
	public TextView topText;
	public TextView middleText;
	public TextView bottomText;
	public TextView footerText;

	public TabHost tabHost;
}
