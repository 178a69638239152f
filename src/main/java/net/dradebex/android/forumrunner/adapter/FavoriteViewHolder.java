/*
 * Holds the child views of one FavoritesAdapter row as its tag; only fields for that row's type
 * are set.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class FavoriteViewHolder {
	public TextView name;
	public ImageView icon;
	public TextView notices;
	public Button button; 
	public TextView line1;
	public TextView line2;
	public ProgressBar spinner;
}
