/*
 * Pairs a row's icon view with its text label.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class IconTextHolder {
    public ImageView icon;
    public TextView label;
}
