/*
 * Holds public references to the widgets of one inflated layout, so code that binds data can reach
 * them without searching the view tree again. Every field stays null until a caller assigns it.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * View holder holding references to a main layout's widgets. extraIcons has a fixed length of 3.
 */
public final class MainLayoutHolder {
	public TextView threadTitle;
	public TextView threadSummary;
	public TabHost tabHost;
	public ImageView firstPageIcon;
	public ImageView prevPageIcon;
	public ImageView nextPageIcon;
	public ImageView lastPageIcon;
	public TextView pageTextTop;
	public TextView pageTextBottom;
	public TextView postDate;
	public TextView posterName;
	public TextView postCount;
	public TextView sectionTitle;
	public Button pageButton;
	
	public ImageView avatar;
	public TextView title;
	public TextView subtitle;
	public TextView forumName;
	public TextView rowText;
	
	public ImageView icon;
	public Button button;
	/**
	 * The array is created with the holder, but each slot holds null until an ImageView is stored
	 * there.
	 */
	public ImageView[] extraIcons = new ImageView[3];
}
