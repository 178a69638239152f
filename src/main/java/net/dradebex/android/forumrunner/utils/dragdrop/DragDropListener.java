package net.dradebex.android.forumrunner.utils.dragdrop;

public interface DragDropListener {

    /**
     * from and to are adapter positions, both valid; they may be equal.
     */
    void onDrop(int from, int to);
    
}
