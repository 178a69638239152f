/*
 * Drag callbacks for the MenuReorderActivity list: while a row is dragged it is hidden, given the
 * highlight background and its dragger handle is hidden; on stop all three are restored.
 */
package net.dradebex.android.forumrunner.activity;

import android.view.View;
import android.widget.ImageView;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.dragdrop.DragCallback;

final class MenuReorderDragListener
    implements DragCallback
{
    private int savedBackground;
    private MenuReorderActivity activity;
    /**
     * ARGB color applied to the dragged row, with alpha 0x99.
     */
    private int highlightColor;
    
    MenuReorderDragListener(MenuReorderActivity activity)
    {
        this.activity = activity;
        this.highlightColor = 0x99444444;
    }
    
    @Override
    public final void onStartDrag(View dragEl)
    {
        dragEl.setVisibility(View.INVISIBLE);
        // The background is saved here so onStopDrag can put it back. Start and end must come in
        // pairs, or the saved color is replaced.
        this.savedBackground = dragEl.getDrawingCacheBackgroundColor();
        dragEl.setBackgroundColor(this.highlightColor);
        ImageView dragger = ((ImageView) dragEl.findViewById(R.id.dragger));
        // Rows without a dragger view are still dragged; only the handle step is skipped.
        if (dragger != null)
            dragger.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onStopDrag(View dragEl)
    {
        dragEl.setVisibility(View.VISIBLE);
        dragEl.setBackgroundColor(this.savedBackground);
        ImageView dragger = ((ImageView) dragEl.findViewById(R.id.dragger));
        if (dragger != null)
            dragger.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean canDrag(int pos)
    {
        // Every position may be dragged.
        return true;
    }
}
