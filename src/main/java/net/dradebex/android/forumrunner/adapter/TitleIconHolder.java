/*
 * Keeps a row's icon and title views together for reuse on later binds.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class TitleIconHolder
{
	public ImageView icon;
	public TextView titleText;
}
