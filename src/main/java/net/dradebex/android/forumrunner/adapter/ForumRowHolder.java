/*
 * Caches the widgets of one ForumListAdapter row, stored as the inflated view's tag so recycled
 * views skip the lookups. getView fills only the fields for that row's kind (forum, thread,
 * button, section, tab or ad); extraImages has three slots for a thread row's badges.
 */
package net.dradebex.android.forumrunner.adapter;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

public final class ForumRowHolder {
    public ImageView threadAvatar;
    public TextView posterName;
    public TextView postDate;
    public TextView threadTitle;
    public TextView threadSummary;
    public LinearLayout postTextLayout;
    public LinearLayout headerBar;
    public TextView forumName;
    public TextView postCount;
    public ImageView lastPageIcon;
    public ImageView nextPageIcon;
    public ImageView prevPageIcon;
    public ImageView forumIcon;
    public ImageView[] extraImages = new ImageView[3];
    public TextView sectionTitle;
    public TabHost tabHost;

    public TextView title;
    public TextView subtitle;
    public Button actionButton;
    
    public WebView adWebView;
    public LinearLayout adLayout;
    
    public int sectionIndex;
    public TextView infoText;
}
