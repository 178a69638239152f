/*
 * Plain holder of public view references for one list row; callers fill only the fields their
 * layout has.
 */
package net.dradebex.android.forumrunner.adapter;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

public final class ViewHolder {
	public ImageView avatarView;
	public TextView authorView;
	public TextView timeView;
	public TextView dateView;
	public TextView linkView;
	public TextView infoView;
	public WebView webView;
	public TextView countView;
	public Button button;
	public TabHost tabHost;

	public LinearLayout layout;

	public TextView statsView;
	public TextView titleView;
	public TextView subtitleView;

	/**
	 * Starts as three null slots that callers must fill before reading them.
	 */
	public ImageView[] images = new ImageView[3];
	public ImageView iconView;
}
