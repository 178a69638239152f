/*
 * Caches the icon and label widgets of one list row.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowHolder {
	public ImageView icon;
	public TextView label;
}
