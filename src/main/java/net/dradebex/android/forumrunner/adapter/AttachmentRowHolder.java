/*
 * Public fields that cache the image, text, button and progress widgets of one attachment row, so
 * a view's children are looked up once and reused.
 */
package net.dradebex.android.forumrunner.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class AttachmentRowHolder {
    public ImageView thumbnail;
    public TextView text;
    public TextView topText;
    public TextView bottomText;
    public Button deleteButton;
    public Button inlineButton;
    public Button addButton;
    public ProgressBar progress;
}
