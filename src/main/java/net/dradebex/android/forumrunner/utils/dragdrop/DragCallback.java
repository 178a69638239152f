package net.dradebex.android.forumrunner.utils.dragdrop;

import android.view.View;

public interface DragCallback {

    /**
     * i is a visible child index, not adapter position; false cancels.
     */
    public abstract boolean canDrag(int i);

    public abstract void onStartDrag(View itemView);

    public abstract void onStopDrag(View itemView);

}
