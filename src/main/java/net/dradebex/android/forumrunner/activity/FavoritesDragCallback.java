package net.dradebex.android.forumrunner.activity;

import android.view.View;
import android.widget.ImageView;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.ForumDetails;
import net.dradebex.android.forumrunner.utils.dragdrop.DragCallback;

/**
 * Drag callback for favorites: it hides the dragged row and tints its background while dragging.
 */
final class FavoritesDragCallback implements DragCallback {

    private FavoritesBrowserActivity activity;
    // semi-transparent grey shown behind the dragged row
    private int dragColor = 0x99444444;
    private int originalColor;

    FavoritesDragCallback(FavoritesBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStartDrag(View row) {
        row.setVisibility(View.INVISIBLE);
        // The original color is saved here so onStopDrag can put it back; only one drag can be in
        // progress at a time.
        originalColor = row.getDrawingCacheBackgroundColor();
        row.setBackgroundColor(dragColor);
        final ImageView iv = (ImageView) row.findViewById(R.id.dragger);
        if (iv != null)
            iv.setVisibility(View.INVISIBLE);
    }

    @Override
    public final boolean canDrag(int i) {
        ForumDetails fd = (ForumDetails) this.activity.adapter.getItem(i);
        // Only top-level favorites (subforumId -1) can be dragged; subforum entries stay fixed.
        if (fd.subforumId == -1)
            return true;
        return false;
    }

    @Override
    public final void onStopDrag(View row) {
        // Reverses every change from onStartDrag, including the drag handle icon.
        row.setVisibility(View.VISIBLE);
        row.setBackgroundColor(originalColor);
        final ImageView iv = (ImageView) row.findViewById(R.id.dragger);
        if (iv != null)
            iv.setVisibility(View.VISIBLE);
    }
}

// kate: encoding utf-8; 
// kate: indent-width: 4; 
// kate: replace-tabs on;
