/*
 * Public fields holding one row's title, subtitle, icon, detail, action button, caption and footer
 * widgets.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class ButtonRowHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
    public TextView detail;
    public Button actionButton;
    public TextView caption;
    public TextView footer;
}
