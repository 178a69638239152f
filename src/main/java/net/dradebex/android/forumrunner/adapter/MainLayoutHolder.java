package net.dradebex.android.forumrunner.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * View holder holding references to a main layout's widgets. tabIcons has a fixed length of 3.
 */
public final class MainLayoutHolder {
	public TextView topText;
	public TextView bottomText;
	public TabHost tabHost;
	public ImageView tabIconOne;
	public ImageView tabIconTwo;
	public ImageView tabIconThree;
	public ImageView tabIconFour;
	public TextView textTabOne;
	public TextView textTabTwo;
	public TextView firstPageText;
	public TextView prevPageText;
	public TextView nextPageText;
	public TextView lastPageText;
	public Button pageButton;
	
	public ImageView image;
	public TextView title;
	public TextView subtitle;
	public TextView date;
	public TextView corner;
	
	public ImageView icon;
	public Button button;
	public ImageView[] tabIcons = new ImageView[3];
}
